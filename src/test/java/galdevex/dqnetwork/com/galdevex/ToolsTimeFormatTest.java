/*
 * Checks the static text helpers of ToolsActivity against fixed inputs: three clock formats, and
 * the label saying how many hours a city's zone is ahead of or behind the device zone. The
 * daylight-saving cases pick their expected text from the current date.
 */
package galdevex.dqnetwork.com.galdevex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.TimeZone;

/** The time texts of the countdown, the stopwatch and the world clock. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTimeFormatTest {

    @Test
    public void formatsSecondsMillisecondsAndMinutes() {
        // Seconds split into hours, minutes and seconds: 3725 is 1 h, 2 min and 5 s.
        assertEquals("00:00:00", ToolsActivity.getTimeStringBySecond(0));
        assertEquals("00:15:00", ToolsActivity.getTimeStringBySecond(900));
        assertEquals("01:02:05", ToolsActivity.getTimeStringBySecond(3725));
        // Milliseconds become minutes, seconds and hundredths: 61230 is 1 min, 1 s and 23
        // hundredths. Minutes past 59 are not folded into hours, so 3660090 gives 61.
        assertEquals("00:01:00", ToolsActivity.getTimeStringByMsec(1000));
        assertEquals("01:01:23", ToolsActivity.getTimeStringByMsec(61230));
        assertEquals("61:00:09", ToolsActivity.getTimeStringByMsec(3660090));
        // Minutes of the day become hours and minutes: 785 is 13 h and 5 min.
        assertEquals("00:00", ToolsActivity.getTimeStringByMinute(0));
        assertEquals("13:05", ToolsActivity.getTimeStringByMinute(785));
        assertEquals("23:59", ToolsActivity.getTimeStringByMinute(1439));
    }

    @Test
    public void timezoneIntervalSaysHowFarAheadOrBehindTheCityIs() {
        TimeZone shanghai = TimeZone.getTimeZone("Asia/Shanghai");
        TimeZone utc = TimeZone.getTimeZone("UTC");
        // Tokyo is UTC+9 and Shanghai UTC+8, so the city is 1 hour ahead (快). A city behind gets
        // 慢. Whole hours keep their .0, and 5.75 is printed in full.
        assertEquals("比当前快1.0小时", interval("Asia/Tokyo", shanghai));
        assertEquals("比当前慢2.5小时", interval("Asia/Kolkata", shanghai));
        assertEquals("比当前慢13.0小时", interval("America/Bogota", shanghai));
        assertEquals("比当前快5.75小时", interval("Asia/Kathmandu", utc));
        assertEquals("比当前慢9.5小时", interval("Pacific/Marquesas", utc));
        // On any date Sydney or New York keeps summer time, and the label follows it.
        Date now = new Date();
        // Sydney is UTC+10 in standard time and UTC+11 in summer time, so the label can only be
        // checked against the offset in force right now.
        boolean sydneySummer = TimeZone.getTimeZone("Australia/Sydney").inDaylightTime(now);
        assertEquals(sydneySummer ? "比当前快11.0小时" : "比当前快10.0小时", interval("Australia/Sydney", utc));
        boolean newYorkSummer = TimeZone.getTimeZone("America/New_York").inDaylightTime(now);
        assertEquals(newYorkSummer ? "比当前慢4.0小时" : "比当前慢5.0小时", interval("America/New_York", utc));
        // The same zone gives a difference of zero, labelled as ahead.
        assertEquals("比当前快0.0小时", interval("Asia/Shanghai", shanghai));
    }

    /**
     * The city's zone is compared with the zone passed in as the device's, not with the JVM
     * default.
     */
    private static String interval(String city, TimeZone device) {
        return ToolsActivity.getTimezoneInterval(TimeZone.getTimeZone(city), device);
    }
}
