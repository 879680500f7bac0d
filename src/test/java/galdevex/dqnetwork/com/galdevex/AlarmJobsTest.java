/*
 * Runs the alarm tab of MainActivity as a user would under Robolectric: buttons are clicked,
 * pickers turned and dialogs confirmed, and after each step the main looper is idled for 800 ms so
 * posted work lands. A screen opened for a result is followed by hand in a fixed order. started
 * reads and checks the recorded intent, show builds that screen from it, and returned asserts it
 * is finishing and feeds its result code and intent back to the caller's onActivityResult. Effects
 * are checked in three places: list rows built fresh from the adapter, the alarm JSON set in the
 * alarm_file preferences, and the alarms held by the shadow AlarmManager, matched to each alarm's
 * nID by request code.
 */
package galdevex.dqnetwork.com.galdevex;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;

import galdevex.dqnetwork.com.galdevex.Alarm.AlarmActivity;
import galdevex.dqnetwork.com.galdevex.Alarm.AlarmInfo;
import galdevex.dqnetwork.com.galdevex.AlarmLayout.AlarmLayoutActivity;
import galdevex.dqnetwork.com.galdevex.AlarmLayout.AlarmReviseActivity;
import galdevex.dqnetwork.com.galdevex.RemindLayout.RemindLayoutActivity;
import galdevex.dqnetwork.com.galdevex.RemindLayout.RemindReviseActivity;
import galdevex.dqnetwork.com.galdevex.RingtoneLayout.LocalRingFragment;
import galdevex.dqnetwork.com.galdevex.RingtoneLayout.RingtoneActivity;
import galdevex.dqnetwork.com.galdevex.RingtoneLayout.SystemRingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2, 3, 4 and 8, each from MainActivity's 闹钟 tab as a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {
    /**
     * Day check boxes of the mode dialog, indexed like AlarmInfo.DAY_TITLE and like
     * Calendar.DAY_OF_WEEK - 1, so index 0 is Sunday.
     */
    private static final int[] DAY_BOXES = {R.id.cbox_1, R.id.cbox_2, R.id.cbox_3, R.id.cbox_4, R.id.cbox_5,
            R.id.cbox_6, R.id.cbox_7};

    private MainActivity main;
    private AlarmManager alarmManager;

    @Before
    public void start() {
        TestDevice.install();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        alarmManager = main.getSystemService(AlarmManager.class);
        // Lets the work MainActivity posts while starting run before any test step.
        idle();
    }

    @Test
    public void addSwitchEditAndDeleteAlarms() throws Exception {
        // With no alarm stored the empty-list image shows; it turns INVISIBLE once a row exists.
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_noalarm).getVisibility());
        // the option buttons hide themselves 2 s after the page shows; + brings them back
        Thread.sleep(3000);
        idle();
        // Alpha 0 is the hidden state of the option buttons; the + button brings both back to
        // alpha 1.
        assertEquals(0f, main.findViewById(R.id.btn_alarm).getAlpha(), 0.01f);
        click(main, R.id.btn_add_alarm);
        assertEquals(1f, main.findViewById(R.id.btn_alarm).getAlpha(), 0.01f);
        assertEquals(1f, main.findViewById(R.id.btn_remind).getAlpha(), 0.01f);

        click(main, R.id.btn_alarm);
        IntentForResult request = started(main, AlarmLayoutActivity.class);
        AlarmLayoutActivity editor = show(request, AlarmLayoutActivity.class);
        // The remaining text is computed both before and after the picks, so the check holds even
        // if the clock crosses a minute between the two reads.
        String remainBefore = remaining(7, 30);
        pick(editor.getWindow().getDecorView(), R.id.alarm_hour_picker, "07");
        pick(editor.getWindow().getDecorView(), R.id.alarm_minute_picker, "30");
        String remain = text(editor, R.id.text_remain_time);
        assertTrue(remain, remain.equals(remainBefore) || remain.equals(remaining(7, 30)));

        // Day index with Sunday as 0; first and second are the days two and four ahead, ordered by
        // index because the mode text lists days that way. Today index 5 gives 7 % 7 = 0 and 9 % 7
        // = 2.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        int first = Math.min((today + 2) % 7, (today + 4) % 7);
        int second = Math.max((today + 2) % 7, (today + 4) % 7);
        click(editor, R.id.linear_mode);
        Dialog mode = ShadowDialog.getLatestDialog();
        // The dialog opens with every day ticked, so clicking the other five boxes leaves only
        // first and second ticked.
        for (int i = 0; i < 7; i++) {
            if (i != first && i != second) {
                mode.findViewById(DAY_BOXES[i]).performClick();
            }
        }
        click(mode.getWindow().getDecorView(), R.id.btn_alarm_mode_confirm);
        // The expected mode text is the day prefix followed by the two DAY_TITLE entries joined by
        // the list separator, in index order.
        String modeText = "周" + AlarmInfo.DAY_TITLE[first] + "、" + AlarmInfo.DAY_TITLE[second];
        assertEquals(modeText, text(editor, R.id.text_mode));

        click(editor, R.id.linear_remark);
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.input_alarm_remark)).setText("每周两次的晨跑提醒不要迟到哦");
        click(remark.getWindow().getDecorView(), R.id.btn_alarm_remark_confirm);
        // The 14-character remark is shown as its first 12 characters plus an ellipsis, both on
        // the editor and on the row.
        assertEquals("每周两次的晨跑提醒不要迟...", text(editor, R.id.text_remark));

        click(editor, R.id.btn_confirm_alarm);
        returned(main, request, editor);
        View row = row(0);
        assertEquals("07:30", text(row, R.id.text_alarm_time));
        assertEquals("每周两次的晨跑提醒不要迟...", text(row, R.id.text_remark_alarm));
        assertEquals(modeText, text(row, R.id.text_mode_alarm));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.img_noalarm).getVisibility());
        AlarmInfo morning = stored().get(0);
        // Today plus two is the nearer chosen day whatever the week wrap, and today is never
        // chosen, so the next ring is that day at 07:30:00.000.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_YEAR, 2);
        next.set(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH), 7, 30, 0);
        next.set(Calendar.MILLISECOND, 0);
        assertEquals(next.getTimeInMillis(), morning.nTime);
        // The alarm is armed at exactly nTime, found through its nID used as the PendingIntent
        // request code.
        assertEquals(morning.nTime, armed(morning.nID).triggerAtTime);

        // a second alarm with the editor's defaults; then an edit left through the cancel dialog
        click(main, R.id.btn_alarm);
        request = started(main, AlarmLayoutActivity.class);
        editor = show(request, AlarmLayoutActivity.class);
        // Confirming without changes keeps the editor defaults, including the default remark that
        // row 0 shows below.
        click(editor, R.id.btn_confirm_alarm);
        returned(main, request, editor);
        click(main, R.id.btn_alarm);
        request = started(main, AlarmLayoutActivity.class);
        editor = show(request, AlarmLayoutActivity.class);
        // Leaving through cancel needs a confirm in the message dialog; the count of 2 afterwards
        // shows that its result added no alarm.
        click(editor, R.id.btn_cancel_alarm);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_message_dialog_confirm);
        returned(main, request, editor);
        ListView list = main.findViewById(R.id.list_alarms);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("起床啦", text(row(0), R.id.text_remark_alarm));
        // stored() reads a set, so its order is not fixed; this picks whichever nID is not the
        // 07:30 alarm's.
        int other = stored().get(0).nID == morning.nID ? stored().get(1).nID : stored().get(0).nID;
        // Both saved alarms are armed; the abandoned edit armed nothing more.
        assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());

        // the switch of the 07:30 row (now second) cancels that alarm alone, and arms it again
        row(1).findViewById(R.id.switch_alarm).performClick();
        assertNull(armed(morning.nID));
        assertTrue(armed(other) != null);
        row(1).findViewById(R.id.switch_alarm).performClick();
        assertEquals(morning.nTime, armed(morning.nID).triggerAtTime);

        // a tap on the row edits that slot
        list.performItemClick(row(1), 1, 1);
        request = started(main, AlarmReviseActivity.class);
        AlarmReviseActivity revise = show(request, AlarmReviseActivity.class);
        assertEquals(modeText, text(revise, R.id.text_mode));
        pick(revise.getWindow().getDecorView(), R.id.alarm_minute_picker, "45");
        click(revise, R.id.btn_confirm_alarm);
        // The alarm revise screen finishes with result code 1 for this save.
        assertEquals(1, shadowOf(revise).getResultCode());
        returned(main, request, revise);
        assertEquals("07:45", text(row(1), R.id.text_alarm_time));
        assertEquals(2, list.getAdapter().getCount());
        // Moving the minutes from 30 to 45 shifts the armed time by 15 × 60000 = 900000 ms from
        // the earlier nTime.
        assertEquals(morning.nTime + 15 * 60000, armed(morning.nID).triggerAtTime);

        // left is the count that should remain: 1 after the first delete and 0 after the second.
        for (int left = 1; left >= 0; left--) {
            row(0).findViewById(R.id.btn_delete).performClick();
            // The delete button is clicked directly rather than through click(), so this idle lets
            // its confirm dialog appear before getLatestDialog reads it.
            idle();
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_message_dialog_confirm);
            assertEquals(left, list.getAdapter().getCount());
            assertEquals(left, stored().size());
        }
        // Deleting the last alarm also clears its AlarmManager entry and brings the empty image
        // back.
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_noalarm).getVisibility());
    }

    @Test
    public void addAndEditReminder() {
        click(main, R.id.btn_remind);
        IntentForResult request = started(main, RemindLayoutActivity.class);
        RemindLayoutActivity remind = show(request, RemindLayoutActivity.class);
        View page = remind.getWindow().getDecorView();
        pick(page, R.id.remind_year_picker, "2024");
        pick(page, R.id.remind_month_picker, "1");
        pick(page, R.id.remind_day_picker, "31");

        click(remind, R.id.linear_remind_time);
        // Read once the time dialog is open, as the baseline that cancelling the dialog must leave
        // unchanged.
        String before = text(remind, R.id.text_remind_time);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        pick(dialog, R.id.dialog_picker_hour, "08");
        pick(dialog, R.id.dialog_picker_minute, "05");
        click(dialog, R.id.btn_remind_time_cancel);
        assertEquals(before, text(remind, R.id.text_remind_time));
        click(remind, R.id.linear_remind_time);
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        pick(dialog, R.id.dialog_picker_hour, "08");
        pick(dialog, R.id.dialog_picker_minute, "05");
        click(dialog, R.id.btn_remind_time_confirm);
        assertEquals("08:05", text(remind, R.id.text_remind_time));

        click(remind, R.id.linear_remind_remark);
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The remark dialog is shared with alarms; opened from a reminder it shows the title
        // checked here.
        assertEquals("纪念日名称", text(dialog, R.id.text_remark_dialog_title));
        ((EditText) dialog.findViewById(R.id.input_alarm_remark)).setText("结婚纪念日");
        click(dialog, R.id.btn_alarm_remark_confirm);
        click(remind, R.id.btn_confirm_remind);
        returned(main, request, remind);
        View row = row(0);
        // A reminder row shows the type image and fills the remind text fields rather than the
        // alarm ones.
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_alarm_type).getVisibility());
        assertEquals("结婚纪念日", text(row, R.id.text_remark_remind));
        // Row time is year-month-day and hour:minute, with month and day zero-padded.
        assertEquals("2024-01-31 08:05", text(row, R.id.text_time_remind));

        // editing it: February of the leap year has 29 days, and the 31st becomes the 29th; in
        // 2025 it becomes the 28th
        ListView list = main.findViewById(R.id.list_alarms);
        // Position 0 holds the reminder, so the click opens RemindReviseActivity rather than the
        // alarm editor.
        list.performItemClick(row, 0, 0);
        request = started(main, RemindReviseActivity.class);
        RemindReviseActivity revise = show(request, RemindReviseActivity.class);
        page = revise.getWindow().getDecorView();
        pick(page, R.id.remind_month_picker, "2");
        // Picker values are indexes into the displayed labels, so a 29-day month has max 28 and a
        // 28-day month max 27; the day picked as 31 is clamped to the last index each time.
        NumberPicker day = page.findViewById(R.id.remind_day_picker);
        assertEquals(28, day.getMaxValue());
        assertEquals(28, day.getValue());
        // Changing only the year re-clamps the day, because the month kept is February.
        pick(page, R.id.remind_year_picker, "2025");
        assertEquals(27, day.getMaxValue());
        assertEquals(27, day.getValue());
        click(revise, R.id.btn_confirm_remind);
        // The reminder revise finishes with result code 3, where the alarm revise gave 1.
        assertEquals(3, shadowOf(revise).getResultCode());
        returned(main, request, revise);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("2025-02-28 08:05", text(row(0), R.id.text_time_remind));
    }

    @Test
    public void alarmRingsSnoozesClosesAndHomeCloses() throws Exception {
        // an every-day alarm at this minute (the editor's default), snooze on
        click(main, R.id.btn_alarm);
        IntentForResult request = started(main, AlarmLayoutActivity.class);
        AlarmLayoutActivity editor = show(request, AlarmLayoutActivity.class);
        click(editor, R.id.btn_confirm_alarm);
        returned(main, request, editor);
        // Only one alarm is stored, so index 0 is it.
        AlarmInfo alarm = stored().get(0);
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(alarm.nTime);
        String hhmm = String.format("%02d:%02d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));

        // the clock reaches the alarm: AlarmManager delivers its PendingIntent
        time.add(Calendar.DAY_OF_YEAR, -1);
        alarm.nTime = time.getTimeInMillis();
        save(alarm);
        // Sending the armed PendingIntent does what AlarmManager would at trigger time.
        AlarmActivity ring = ring(armed(alarm.nID).operation);
        assertEquals("起床啦", text(ring, R.id.text_alarm_remark_title));
        assertEquals(hhmm, text(ring, R.id.text_alarm_time));
        // The snooze row is shown because the editor's default has snooze on.
        assertEquals(View.VISIBLE, ring.findViewById(R.id.linear_alarm_loop).getVisibility());
        // The player is read through reflection to check that the tone plays and loops until the
        // user acts.
        MediaPlayer player = ReflectionHelpers.getField(ring, "mMediaPlayer");
        assertTrue(player.isPlaying() && player.isLooping());
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        // Ringing also posts notification id 1, whose text is the remark.
        assertEquals("起床啦", shadowOf(shadowOf(notifications).getNotification(1)).getContentText());

        // The snooze is due ten minutes after the click, so its trigger must lie between ten
        // minutes after the time taken before the click and ten minutes after now.
        long before = System.currentTimeMillis();
        click(ring, R.id.btn_alarm_loop);
        long snooze = armed(alarm.nID).triggerAtTime;
        assertTrue(ring.isFinishing() && !player.isPlaying());
        assertTrue(snooze >= before + 10 * 60000 && snooze <= System.currentTimeMillis() + 10 * 60000);
        // Snoozing only re-arms; the stored next time stays as it was.
        assertEquals(alarm.nTime, stored().get(0).nTime);

        // The snooze PendingIntent rings again; close moves the backdated nTime on by one day to
        // the next ring and arms it there.
        ring = ring(armed(alarm.nID).operation);
        click(ring, R.id.btn_alarm_close);
        assertTrue(ring.isFinishing());
        time.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(time.getTimeInMillis(), stored().get(0).nTime);
        assertEquals(time.getTimeInMillis(), armed(alarm.nID).triggerAtTime);

        ring = ring(armed(alarm.nID).operation);
        // The system-dialogs broadcast with reason homekey, the one sent for the Home key, also
        // finishes the ringing screen.
        main.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertTrue(ring.isFinishing());

        // an id that no stored alarm has rings a stand-alone alarm, closed by its confirm button
        main.sendBroadcast(new Intent("alarm_action").putExtra("alarm_data", 4242));
        ring = opened();
        assertEquals("起床啦", text(ring, R.id.text_alarm_remark_title));
        // A stand-alone ring shows its own confirm button, and that button finishes the screen.
        assertEquals(View.VISIBLE, ring.findViewById(R.id.btn_alarm_confirm).getVisibility());
        click(ring, R.id.btn_alarm_confirm);
        assertTrue(ring.isFinishing());

        // a tone that can no longer be played: the alarm still shows and closes
        alarm = stored().get(0);
        alarm.strSound = "file:///sdcard/Ringtones/removed.mp3";
        save(alarm);
        // ShadowMediaPlayer makes setting this URI as the data source throw IOException, as a tone
        // file that is gone would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(main, Uri.parse(alarm.strSound)), new IOException());
        ring = ring(armed(alarm.nID).operation);
        assertEquals(hhmm, text(ring, R.id.text_alarm_time));
        click(ring, R.id.btn_alarm_close);
        assertTrue(ring.isFinishing());
    }

    @Test
    public void ringtoneChooserHandsChoiceToAlarmAndReminder() {
        click(main, R.id.btn_alarm);
        IntentForResult request = started(main, AlarmLayoutActivity.class);
        AlarmLayoutActivity editor = show(request, AlarmLayoutActivity.class);
        click(editor, R.id.linear_ring_alarm);
        IntentForResult choose = started(editor, RingtoneActivity.class);
        RingtoneActivity chooser = show(choose, RingtoneActivity.class);
        TabLayout tabs = chooser.findViewById(R.id.tab_ringtones);
        assertEquals("系统铃声", tabs.getTabAt(0).getText().toString());
        assertEquals("本地铃声", tabs.getTabAt(1).getText().toString());
        // ringList finds each tab's list by fragment class, so both lists can be read without
        // switching tabs.
        ListView system = ringList(chooser, SystemRingFragment.class);
        ListView local = ringList(chooser, LocalRingFragment.class);
        // The system tab lists the tones in TestDevice.RINGTONES; the local tab lists 17 bundled
        // tones named by R.array.local_ring_name.
        assertEquals(TestDevice.RINGTONES.length, system.getAdapter().getCount());
        assertEquals(TestDevice.RINGTONES[1], text(system.getAdapter().getView(1, null, system), R.id.text_ringtone_name));
        assertEquals(17, local.getAdapter().getCount());
        String[] names = chooser.getResources().getStringArray(R.array.local_ring_name);
        assertEquals(names[16], text(local.getAdapter().getView(16, null, local), R.id.text_ringtone_name));

        // each tap previews the tone; the last one is the choice
        system.performItemClick(null, 1, 1);
        // The chooser's preview player is read through reflection right after a system tone is
        // tapped.
        MediaPlayer preview = ReflectionHelpers.getField(chooser, "mMediaPlayer");
        assertTrue(preview.isPlaying());
        tabs.getTabAt(1).select();
        // Tapping a local tone stops the preview of the system tone.
        local.performItemClick(null, 4, 4);
        assertFalse(preview.isPlaying());
        // The back button hands the last tapped tone to the editor, which shows it by its bundled
        // name.
        click(chooser, R.id.btn_ringtone_back);
        returned(editor, choose, chooser);
        assertEquals(names[4], text(editor, R.id.text_ring));
        click(editor, R.id.btn_confirm_alarm);
        returned(main, request, editor);
        // Local position 4 is saved as the android.resource URI of R.raw.bgm5.
        assertEquals("android.resource://" + main.getPackageName() + "/" + R.raw.bgm5, stored().get(0).strSound);

        click(main, R.id.btn_remind);
        request = started(main, RemindLayoutActivity.class);
        RemindLayoutActivity remind = show(request, RemindLayoutActivity.class);
        click(remind, R.id.linear_ring_remind);
        choose = started(remind, RingtoneActivity.class);
        chooser = show(choose, RingtoneActivity.class);
        system = ringList(chooser, SystemRingFragment.class);
        system.performItemClick(null, 2, 2);
        // The system back key returns the choice the same way the back button does.
        chooser.onBackPressed();
        returned(remind, choose, chooser);
        assertEquals(TestDevice.RINGTONES[2], text(remind, R.id.text_ring_remind));
    }

    private static void idle() {
        // Advances the paused main looper by 800 ms of looper time, running every message due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    private static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /**
     * Each click is followed by an idle, so the listener's posted work and any dialog it opens are
     * ready for the next step.
     */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Turns the picker to the label, as a user's scroll ends. */
    private static void pick(View root, int id, String label) {
        NumberPicker picker = root.findViewById(id);
        int old = picker.getValue();
        // Values are indexes into the displayed labels; setValue does not call the change
        // listener, so the next line calls it with the old and new values, as a scroll would.
        picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf(label));
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, picker.getValue());
        idle();
    }

    /** What the editor shows for hour:minute from now. */
    private static String remaining(int hour, int minute) {
        Calendar now = Calendar.getInstance();
        // Minutes from now to hour:minute; a result of zero or less wraps by a day, so the current
        // minute reads as 24 hours. At 06:10, 7:30 gives 80 minutes, shown as 1 and 20.
        int differ = hour * 60 + minute - now.get(Calendar.HOUR_OF_DAY) * 60 - now.get(Calendar.MINUTE);
        differ = differ <= 0 ? differ + 24 * 60 : differ;
        return String.format("%d时%d分后响铃", differ / 60, differ % 60);
    }

    private static IntentForResult started(Activity from, Class<?> screen) {
        // Takes the next start recorded on the shadow, so calls must follow the order in which the
        // screen started others.
        IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), request.intent.getComponent().getClassName());
        return request;
    }

    private static <T extends Activity> T show(IntentForResult request, Class<T> screen) {
        // setup takes the screen through create, start and resume with the intent it was started
        // with, so that intent's extras reach it.
        T activity = Robolectric.buildActivity(screen, request.intent).setup().get();
        idle();
        return activity;
    }

    private static void returned(Activity to, IntentForResult request, Activity from) {
        // The screen must have called finish, or it has no final result to hand to the caller
        // under the original request code.
        assertTrue(from.isFinishing());
        shadowOf(to).callOnActivityResult(request.requestCode, shadowOf(from).getResultCode(),
                shadowOf(from).getResultIntent());
        idle();
    }

    private View row(int position) {
        ListView list = main.findViewById(R.id.list_alarms);
        // A fresh view bound to the adapter's current data at that position; it is not the view
        // shown on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private List<AlarmInfo> stored() {
        // Reads the JSON strings saved under alarm_key; the key must be present, even as an empty
        // set, because values is iterated without a null check.
        Set<String> values = prefs().getStringSet("alarm_key", null);
        List<AlarmInfo> alarms = new ArrayList<>();
        for (String json : values) {
            alarms.add(new Gson().fromJson(json, AlarmInfo.class));
        }
        return alarms;
    }

    private void save(AlarmInfo alarm) {
        // Overwrites the whole set with this one alarm, which only works while the test stores a
        // single alarm; commit writes before the next read.
        Set<String> values = new HashSet<>();
        values.add(new Gson().toJson(alarm));
        prefs().edit().putStringSet("alarm_key", values).commit();
    }

    private SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return main.getSharedPreferences("alarm_file", 0);
    }

    private ScheduledAlarm armed(int id) {
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // Each alarm is armed with its nID as the PendingIntent request code; null means
            // nothing is armed for that id.
            if (shadowOf(alarm.operation).getRequestCode() == id) {
                return alarm;
            }
        }
        return null;
    }

    private static AlarmActivity ring(PendingIntent operation) throws Exception {
        // send() delivers the intent the alarm would at its trigger time, without moving the
        // clock.
        operation.send();
        return opened();
    }

    private static AlarmActivity opened() {
        idle();
        // Reads the next start recorded on the application's shadow and checks that it targets
        // AlarmActivity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), intent.getComponent().getClassName());
        // Wraps the intent with request code 0 so show can build the screen from it.
        return show(new IntentForResult(intent, 0, null), AlarmActivity.class);
    }

    private static ListView ringList(RingtoneActivity chooser, Class<? extends Fragment> page) {
        for (Fragment fragment : chooser.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                // Each ring fragment's root view is its ListView.
                return (ListView) fragment.getView();
            }
        }
        // Fails the test when the chooser holds no fragment of that class.
        throw new AssertionError(page);
    }
}
