/*
 * Tests WorldTimeInfo's section letter and sort order, the bundled timezones XML resource, and the
 * live search of WorldTimeLayoutActivity. The first two tests work on objects and the resource
 * directly. The search test starts the activity, feeds onQueryTextChange, and reads the rows the
 * RecyclerView has laid out.
 */
package galdevex.dqnetwork.com.galdevex.WorldTimeLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import galdevex.dqnetwork.com.galdevex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/** The city list: its sections, its pinyin order, timezones.xml and the search filter. */
@RunWith(RobolectricTestRunner.class)
public class CitySearchTest {

    @Test
    public void sectionIsTheFirstPinyinLetterAndCitiesSortByPinyin() {
        // The section is the upper-case first letter of the pinyin. An empty pinyin, or one
        // starting with a digit, falls into "#".
        assertEquals("B", city("北京", "beijing").getSection());
        assertEquals("#", city("无名", "").getSection());
        assertEquals("#", city("一号", "1hao").getSection());
        // Sorting goes by pinyin, not by the Chinese name: "bali" comes before "beijing" because a
        // < e at the second letter.
        List<WorldTimeInfo> cities = new ArrayList<>(Arrays.asList(
                city("东京", "dongjing"), city("巴黎", "bali"), city("北京", "beijing"), city("奥克兰", "aokelan")));
        Collections.sort(cities);
        assertEquals("奥克兰 巴黎 北京 东京", names(cities));
    }

    @Test
    public void everyCityInTimezonesXmlHasAKnownZoneAndALowerCasePinyin() throws Exception {
        XmlResourceParser xml = RuntimeEnvironment.getApplication().getResources().getXml(R.xml.timezones);
        List<Integer> offsets = new ArrayList<>();
        for (int e = xml.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
            if (e == XmlPullParser.START_TAG && xml.getName().equals("timezone")) {
                // Attributes are read by position: index 0 must be the zone ID and index 2 the
                // pinyin, so reordering them in the XML breaks this test.
                String id = xml.getAttributeValue(0);
                // TimeZone.getTimeZone answers an unknown ID with GMT, so the ID only round-trips
                // when the zone is known.
                assertEquals(id, TimeZone.getTimeZone(id).getID());
                assertTrue(xml.getAttributeValue(2), xml.getAttributeValue(2).matches("[a-z]+"));
                // The raw offset leaves out summer time, so each city counts under its standard
                // offset in minutes.
                offsets.add(TimeZone.getTimeZone(id).getRawOffset() / 60000);
            }
        }
        // At least one city is needed for each whole-hour offset from UTC-11 to UTC+14, which is
        // 26 offsets.
        for (int hours = -11; hours <= 14; hours++) {
            assertTrue("UTC" + hours, offsets.contains(hours * 60));
        }
        // 330 minutes is UTC+5:30 and -210 is UTC-3:30, so the half-hour zones are covered too.
        assertTrue(offsets.contains(330) && offsets.contains(-210));
    }

    @Test
    public void searchKeepsTheCitiesWhoseNamesHoldTheTextAndEmptyBringsAllBack() {
        // setupActivity runs create, start and resume, so the list is filled before the full count
        // is taken.
        WorldTimeLayoutActivity activity = Robolectric.setupActivity(WorldTimeLayoutActivity.class);
        RecyclerView list = activity.findViewById(R.id.list_world_city);
        int all = list.getAdapter().getItemCount();
        // Both 北京 and 东京 contain 京. They appear in pinyin order.
        activity.onQueryTextChange("京");
        assertEquals("北京 东京", shown(list));
        // An English name matches none of the city names, so the list empties.
        activity.onQueryTextChange("Tokyo");
        assertEquals(0, list.getAdapter().getItemCount());
        // The empty query is sent twice so that a repeated empty query, not only the first return
        // to empty, still gives the full list.
        activity.onQueryTextChange("");
        activity.onQueryTextChange("");
        assertEquals(all, list.getAdapter().getItemCount());
    }

    /**
     * Every test city shares one zone, since only the name and pinyin matter here.
     */
    private static WorldTimeInfo city(String name, String pinyin) {
        return new WorldTimeInfo("Asia/Shanghai", name, pinyin);
    }

    private static String names(List<WorldTimeInfo> cities) {
        StringBuilder out = new StringBuilder();
        for (WorldTimeInfo info : cities) {
            out.append(out.length() == 0 ? "" : " ").append(info.strCity);
        }
        return out.toString();
    }

    private static String shown(RecyclerView list) {
        // The main looper is run until idle so that the adapter update and layout finish before
        // the child rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.cp_list_item_name);
            out.append(i == 0 ? "" : " ").append(name.getText());
        }
        return out.toString();
    }
}
