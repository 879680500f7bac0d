/*
 * Drives three of MainActivity's tab pages, the countdown, the stopwatch and the world clock,
 * through Robolectric, opening each one from the splash screen via launch(tab). Time passes
 * through real sleeps followed by draining the main looper. Screens that are opened for a result
 * are built from the intent MainActivity recorded, and their result is handed back through
 * receiveResult. Every MediaPlayer the app creates is collected with its shadow so tests can
 * inspect the latest one, and the default time zone is pinned for each test and restored
 * afterwards.
 */
package galdevex.dqnetwork.com.galdevex.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import galdevex.dqnetwork.com.galdevex.MainActivity;
import galdevex.dqnetwork.com.galdevex.R;
import galdevex.dqnetwork.com.galdevex.RingtoneLayout.LocalRingFragment;
import galdevex.dqnetwork.com.galdevex.RingtoneLayout.RingtoneActivity;
import galdevex.dqnetwork.com.galdevex.RingtoneLayout.RingtoneInfo;
import galdevex.dqnetwork.com.galdevex.Scheduler.CircleSeekBar;
import galdevex.dqnetwork.com.galdevex.Scheduler.SchedulerActivity;
import galdevex.dqnetwork.com.galdevex.SplashActivity;
import galdevex.dqnetwork.com.galdevex.TestDevice;
import galdevex.dqnetwork.com.galdevex.ToolsActivity;
import galdevex.dqnetwork.com.galdevex.WorldTimeLayout.WorldTimeLayoutActivity;
import galdevex.dqnetwork.com.galdevex.WorldTimeSearch.SideIndexBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Jobs 5, 6 and 7 from the app's start: tabs 倒计时, 秒表 and 世界时间 of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class TimePagesTest {
    /**
     * Filled in creation order by the create listener; the last entry is the player behind the
     * most recent ring.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private final List<ShadowMediaPlayer> shadows = new ArrayList<>();
    private TimeZone deviceZone;

    @Before
    public void setUp() {
        TestDevice.install();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            shadows.add(shadow);
        });
        deviceZone = TimeZone.getDefault();
        // Pinning UTC+8 fixes the expected offsets: Tokyo at UTC+9 is exactly 1.0 hour ahead, and
        // New York at UTC−5 or UTC−4 is 13 or 12 hours behind.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        // Restores the saved zone so later tests in the same JVM see the device default again.
        TimeZone.setDefault(deviceZone);
    }

    @Test
    public void countdownRunsRingsAndHandsOverToTheSystemAlarm() throws Exception {
        // Tab index 1 holds the countdown page.
        ActivityController<MainActivity> controller = launch(1);
        MainActivity main = controller.get();
        click(main, R.id.btn_start_scheduler);
        // Starting with no time set shows a toast instead of beginning a run.
        assertEquals("请先设置时间", ShadowToast.getTextOfLatestToast());

        CircleSeekBar ring = main.findViewById(R.id.scheduler_seekbar);
        // A touch directly right of the ring's centre is a quarter turn, which the page shows as
        // 15 minutes; the later touch at the bottom edge is half a turn, or 30 minutes.
        drag(ring, ring.getWidth() - 30, ring.getHeight() / 2f);
        assertEquals("00:15:00", text(main, R.id.text_scheduler));

        click(main, R.id.btn_start_scheduler);
        run(1500);
        // Zero-padded HH:MM:SS strings sort like the times they show, so a smaller string means
        // the countdown has moved.
        assertTrue(text(main, R.id.text_scheduler).compareTo("00:15:00") < 0);
        click(main, R.id.btn_pause_scheduler);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_continue_scheduler).getVisibility());
        click(main, R.id.btn_continue_scheduler);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_pause_scheduler).getVisibility());
        click(main, R.id.btn_reset_scheduler);
        assertEquals("00:00:00", text(main, R.id.text_scheduler));
        assertTrue(ring.isSeekBarEnable() && ring.getProgress() == 0);

        // the sound, through the ringtone chooser: tab 本地铃声, third tone
        click(main, R.id.btn_sound_scheduler);
        // The sound button starts the chooser for a result, and its recorded intent is used to
        // build a real RingtoneActivity.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        RingtoneActivity chooser = Robolectric.buildActivity(RingtoneActivity.class, asked.intent).setup().get();
        ((TabLayout) chooser.findViewById(R.id.tab_ringtones)).getTabAt(1).select();
        idle();
        ListView tones = null;
        for (Fragment f : chooser.getSupportFragmentManager().getFragments()) {
            if (f instanceof LocalRingFragment) {
                tones = f.getView().findViewById(R.id.ringtone_list);
            }
        }
        // Position 2 is the third tone. Back then sets the chosen tone as the result, which is
        // handed to MainActivity as if the chooser had closed.
        tones.performItemClick(null, 2, 2);
        chooser.onBackPressed();
        Intent chosen = shadowOf(chooser).getResultIntent();
        shadowOf(main).receiveResult(asked.intent, shadowOf(chooser).getResultCode(), chosen);
        // The chosen tone's path is kept so the test can check which source each later player was
        // given.
        Uri tone = Uri.parse(chosen.<RingtoneInfo>getParcelableExtra("ringtone_data").strPath);

        // running when the page stops: the system alarm takes over, then rings in SchedulerActivity
        drag(ring, ring.getWidth() / 2f, ring.getHeight() - 30);
        click(main, R.id.btn_start_scheduler);
        long stoppedAt = System.currentTimeMillis();
        // Stopping the page while a 30-minute run is active must leave an alarm due 1800 s after
        // the stop, checked within 1.5 s.
        controller.pause().stop();
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(stoppedAt + 1800 * 1000, alarm.triggerAtTime, 1500);
        // Firing the alarm's PendingIntent by hand leads to the ringing screen, and the started
        // intent is read from the application's shadow rather than MainActivity's.
        alarm.operation.send();
        idle();
        Intent ringing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SchedulerActivity.class.getName(), ringing.getComponent().getClassName());
        SchedulerActivity schedulerActivity = Robolectric.buildActivity(SchedulerActivity.class, ringing).setup().get();
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(main, tone), shadows.get(shadows.size() - 1).getDataSource());
        click(schedulerActivity, R.id.btn_scheduler_close);
        assertTrue(schedulerActivity.isFinishing());
        assertFalse(player.isPlaying());
        // Closing the ringing screen also clears the saved countdown time to 0.
        assertEquals(0, prefs(main).getInt(SchedulerFragment.SCHEDULER_TIME, -1));

        // back before then: the alarm is cancelled and the time that passed is gone
        run(1100);
        // Returning 1.1 s after the stop cancels the alarm. The remaining time then lies strictly
        // between 29:50 and 30:00, so the time spent away has been counted off.
        controller.start().resume();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        String left = text(main, R.id.text_scheduler);
        assertTrue(left, left.compareTo("00:30:00") < 0 && left.compareTo("00:29:50") > 0);
        click(main, R.id.btn_reset_scheduler);

        // a run saved with one second left comes back paused; at zero the dialog and the tone
        prefs(main).edit().putInt(SchedulerFragment.SCHEDULER_TIME, 1).commit();
        MainActivity again = launch(1).get();
        assertEquals("00:00:01", text(again, R.id.text_scheduler));
        click(again, R.id.btn_continue_scheduler);
        run(2500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(main, tone), shadows.get(shadows.size() - 1).getDataSource());
        dialog.findViewById(R.id.btn_scheduler_close).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(player.isPlaying());
        assertEquals("00:00:00", text(again, R.id.text_scheduler));

        // the tone can no longer be played: the ring screen and the page's dialog still come
        ShadowMediaPlayer.addException(DataSource.toDataSource(main, tone), new IOException());
        schedulerActivity = Robolectric.buildActivity(SchedulerActivity.class, ringing).setup().get();
        click(schedulerActivity, R.id.btn_scheduler_close);
        assertTrue(schedulerActivity.isFinishing());
        prefs(main).edit().putInt(SchedulerFragment.SCHEDULER_TIME, 1).commit();
        again = launch(1).get();
        click(again, R.id.btn_continue_scheduler);
        run(2500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("00:00:00", text(again, R.id.text_scheduler));
    }

    @Test
    public void leavingTheAppStopsThePageTimers() throws Exception {
        ActivityController<MainActivity> controller = launch(3);
        TextView localTime = controller.get().findViewById(R.id.text_local_time);
        // After destroy, the page's timers must not write to the old view: text cleared by the
        // test stays empty over 5.5 s.
        controller.pause().stop().destroy();
        localTime.setText("");
        run(5500);
        assertEquals("", localTime.getText().toString());
    }

    @Test
    public void stopwatchLapsPausesResetsAndAddsTheHiddenSpan() throws Exception {
        ActivityController<MainActivity> controller = launch(2);
        MainActivity main = controller.get();
        ListView laps = main.findViewById(R.id.list_clock);
        click(main, R.id.btn_start_clock);
        // The two laps are taken 120 ms apart. The list shows the newest lap first, so row 0 is
        // lap 2, with the larger total.
        run(120);
        click(main, R.id.btn_getcount_clock);
        run(120);
        click(main, R.id.btn_getcount_clock);
        assertEquals(2, laps.getCount());
        assertEquals("2", rowText(laps, 0, R.id.text_index_clockitem));
        assertEquals("1", rowText(laps, 1, R.id.text_index_clockitem));
        assertTrue(msec(rowText(laps, 0, R.id.text_total_time_clockitem))
                > msec(rowText(laps, 1, R.id.text_total_time_clockitem)));
        assertTrue(msec(rowText(laps, 0, R.id.text_interval_clockitem)) > 0);

        click(main, R.id.btn_pause_clock);
        // While paused, the shown total must not move over 100 ms.
        run(30);
        String paused = text(main, R.id.text_totaltime_clock);
        run(100);
        assertEquals(paused, text(main, R.id.text_totaltime_clock));
        click(main, R.id.btn_continue_clock);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_pause_clock).getVisibility());
        click(main, R.id.btn_pause_clock);
        run(30);
        click(main, R.id.btn_reset_clock);
        assertEquals(0, laps.getCount());
        assertEquals("00:00:00", text(main, R.id.text_totaltime_clock));

        click(main, R.id.btn_start_clock);
        run(50);
        click(main, R.id.btn_getcount_clock);
        // Stopping the page for 600 ms must not pause the stopwatch: on return the total has grown
        // by at least that span, and the pause button still shows.
        int before = msec(text(main, R.id.text_totaltime_clock));
        controller.pause().stop();
        Thread.sleep(600);
        controller.start().resume();
        assertTrue(msec(text(main, R.id.text_totaltime_clock)) >= before + 600);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_pause_clock).getVisibility());

        // the app started again: the saved run comes back paused with its laps in order
        click(main, R.id.btn_getcount_clock);
        click(main, R.id.btn_pause_clock);
        // Pausing saves the total in milliseconds under CLOCK_TIME. A new launch restores it
        // paused, with continue shown, start hidden and the same two laps.
        int saved = main.getSharedPreferences(ClockFragment.CLOCK_FILE, 0).getInt(ClockFragment.CLOCK_TIME, 0);
        assertTrue(saved >= before + 600);
        MainActivity again = launch(2).get();
        ListView restored = again.findViewById(R.id.list_clock);
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_continue_clock).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.btn_start_clock).getVisibility());
        assertEquals(ToolsActivity.getTimeStringByMsec(saved), text(again, R.id.text_totaltime_clock));
        assertEquals(2, restored.getCount());
        for (int i = 0; i < 2; i++) {
            // Laps come back newest first, with totals equal to the rows of the first instance.
            assertEquals(String.valueOf(2 - i), rowText(restored, i, R.id.text_index_clockitem));
            assertEquals(rowText(laps, i, R.id.text_total_time_clockitem), rowText(restored, i, R.id.text_total_time_clockitem));
        }
    }

    @Test
    public void worldTimeAddsSearchedCitiesAndDeletesThem() throws Exception {
        MainActivity main = launch(3).get();
        // The local clock follows the pinned default zone.
        assertClock(TimeZone.getDefault(), text(main, R.id.text_local_time));

        WorldTimeLayoutActivity cities = openCityList(main);
        RecyclerView list = cities.findViewById(R.id.list_world_city);
        RecyclerView.LayoutManager rows = list.getLayoutManager();
        int header = cities.getResources().getDimensionPixelSize(R.dimen.cp_section_height);
        // Rows 0 and 2 are expected to carry a header decoration one section high, and row 1,
        // which shares row 0's group, to carry none.
        assertEquals("安克雷奇", cityAt(list, 0));
        assertEquals(header, rows.getTopDecorationHeight(rows.getChildAt(0)));
        assertEquals("奥克兰", cityAt(list, 1));
        assertEquals(0, rows.getTopDecorationHeight(rows.getChildAt(1)));
        assertEquals("巴黎", cityAt(list, 2));
        assertEquals(header, rows.getTopDecorationHeight(rows.getChildAt(2)));

        SideIndexBar index = cities.findViewById(R.id.list_index_world_city);
        // 24.5 / 27 of the bar's height is the middle of the 25th of 27 equal bands, where the
        // test expects the letter X.
        float y = index.getHeight() * 24.5f / 27;
        touch(index, MotionEvent.ACTION_DOWN, index.getWidth() / 2f, y);
        assertEquals("X", text(cities, R.id.text_index));
        assertEquals(View.VISIBLE, cities.findViewById(R.id.text_index).getVisibility());
        idle();
        // Touch down shows the letter and scrolls the list to that letter's cities; touch up hides
        // the letter again.
        int first = ((LinearLayoutManager) rows).findFirstVisibleItemPosition();
        assertEquals("香港", cityAt(list, first));
        touch(index, MotionEvent.ACTION_UP, index.getWidth() / 2f, y);
        assertEquals(View.GONE, cities.findViewById(R.id.text_index).getVisibility());

        EditText search = cities.findViewById(R.id.edit_city_search);
        search.setText("东");
        idle();
        // Typing filters the list to matching cities, three here. An unmatched name and an empty
        // search each show a toast.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("东莞 东京 东营", cityAt(list, 0) + " " + cityAt(list, 1) + " " + cityAt(list, 2));
        search.setText("火星");
        click(cities, R.id.btn_search_city);
        assertEquals("没有找到该城市", ShadowToast.getTextOfLatestToast());
        search.setText("");
        int toasts = ShadowToast.shownToastCount();
        click(cities, R.id.btn_search_city);
        // Counting toasts proves that the empty search adds exactly one new toast, rather than
        // leaving the earlier toast as the latest.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("请输入城市名", ShadowToast.getTextOfLatestToast());

        pickCity(main, cities, "东京");
        pickCity(main, openCityList(main), "纽约");
        ListView shown = main.findViewById(R.id.list_world_time);
        // Each pick adds one row, in the order of the picks.
        assertEquals(2, shown.getChildCount());
        assertClock(TimeZone.getTimeZone("Asia/Tokyo"), rowText(shown, 0, R.id.text_world_time));
        assertEquals("比当前快1.0小时", rowText(shown, 0, R.id.text_world_time_interval));
        assertEquals("纽约", rowText(shown, 1, R.id.text_area));
        String behind = rowText(shown, 1, R.id.text_world_time_interval);
        assertTrue(behind, behind.matches("比当前慢1[23]\\.0小时"));
        // Characters 4 and 5 hold the hour count after the four-character prefix. For 13 the
        // expected New York clock uses a fixed zone at 8 − 13 = UTC−5.
        int hours = Integer.parseInt(behind.substring(4, 6));
        assertClock(new SimpleTimeZone(TimeZone.getDefault().getRawOffset() - hours * 3600000, "label"),
                rowText(shown, 1, R.id.text_world_time));

        shown.getChildAt(0).findViewById(R.id.btn_delete_world_time).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除世界时钟【东京】吗？", ((TextView) confirm.findViewById(R.id.text_normal_message)).getText().toString());
        // Confirming removes the row and shows a toast. A fresh launch then shows only the
        // remaining city, so the deletion is stored.
        confirm.findViewById(R.id.btn_message_dialog_confirm).performClick();
        idle();
        assertEquals(1, shown.getCount());
        assertEquals("世界时钟【东京】删除成功", ShadowToast.getTextOfLatestToast());

        ListView restarted = launch(3).get().findViewById(R.id.list_world_time);
        assertEquals(1, restarted.getCount());
        assertEquals("纽约", rowText(restarted, 0, R.id.text_area));
    }

    /** The time shown now in the zone, or a minute ago if the minute turned meanwhile. */
    private static void assertClock(TimeZone zone, String shown) {
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        hhmm.setTimeZone(zone);
        long now = System.currentTimeMillis();
        assertTrue(shown, shown.equals(hhmm.format(new Date(now))) || shown.equals(hhmm.format(new Date(now - 60000))));
    }

    private static WorldTimeLayoutActivity openCityList(MainActivity main) {
        click(main, R.id.btn_add_world_time);
        // peek leaves the request queued, so pickCity can later take it with
        // getNextStartedActivityForResult and pass the result back.
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        WorldTimeLayoutActivity cities = Robolectric.buildActivity(WorldTimeLayoutActivity.class, intent).setup().get();
        idle();
        return cities;
    }

    private static void pickCity(MainActivity main, WorldTimeLayoutActivity cities, String name) {
        ((EditText) cities.findViewById(R.id.edit_city_search)).setText(name);
        idle();
        ((RecyclerView) cities.findViewById(R.id.list_world_city)).getChildAt(0).performClick();
        assertTrue(cities.isFinishing());
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(asked.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        idle();
    }

    private static String cityAt(RecyclerView list, int position) {
        // A null holder means the row is not laid out; the assertion names the position instead of
        // failing on a null.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return ((TextView) holder.itemView.findViewById(R.id.cp_list_item_name)).getText().toString();
    }

    private static ActivityController<MainActivity> launch(int tab) {
        // Each launch goes through a new splash screen, so saved state is read as on a real start.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        TabLayout tabs = controller.get().findViewById(R.id.tab_titles);
        // The title is checked before selecting, so a shifted tab order fails here rather than on
        // the page's views.
        assertEquals(MainActivity.TITLE[tab], tabs.getTabAt(tab).getText().toString());
        tabs.getTabAt(tab).select();
        idle();
        return controller;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SchedulerFragment.SCHEDULER_FILE, Context.MODE_PRIVATE);
    }

    private static int msec(String mmsscc) {
        String[] p = mmsscc.split(":");
        // Parses mm:ss:cc with the last part in hundredths: 01:02:34 gives (60 + 2) × 1000 + 340 =
        // 62340 ms.
        return (Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1])) * 1000 + Integer.parseInt(p[2]) * 10;
    }

    private static String rowText(ListView list, int row, int id) {
        // A child that is laid out is read in place; otherwise the adapter builds the row's view,
        // so rows off screen can still be read.
        View view = list.getChildCount() > row ? list.getChildAt(row) : list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void drag(View ring, float x, float y) {
        touch(ring, MotionEvent.ACTION_DOWN, x, y);
        touch(ring, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool after dispatch.
        event.recycle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void run(long millis) throws InterruptedException {
        // Real time passes first, then the main looper runs whatever is queued.
        Thread.sleep(millis);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
