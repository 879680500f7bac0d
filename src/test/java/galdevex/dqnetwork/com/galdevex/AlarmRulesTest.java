/*
 * Calls the static rule methods of ToolsActivity directly on AlarmInfo values built by alarm(),
 * with times made by at() in the default time zone, and checks the days and next ring times they
 * compute. afterAlarmWork rewrites nTime in place, so each case reads the same object back. Past
 * times move to their first valid slot after now, while future ones move only off the days their
 * mode skips. Expected times for past alarms come from firstAfterNow, which walks forward one day
 * at a time from today.
 */
package galdevex.dqnetwork.com.galdevex;

import android.content.Context;
import android.os.Parcel;

import com.google.gson.Gson;

import galdevex.dqnetwork.com.galdevex.Alarm.AlarmInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the alarm jobs rest on: next ring time per mode, work days, mode text, storage. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void workDaysSkipHolidaysAndTakeMadeUpWorkingDays() {
        // isWorkingDate looks beyond the weekday: a holiday weekday is off, a made-up weekend day
        // is a work day, and ordinary weekend days stay off.
        assertFalse(ToolsActivity.isWorkingDate(at(2024, 10, 1, 7, 0), context));
        assertTrue(ToolsActivity.isWorkingDate(at(2024, 10, 12, 7, 0), context));
        assertFalse(ToolsActivity.isWorkingDate(at(2024, 10, 13, 7, 0), context));
        assertTrue(ToolsActivity.isWorkingDate(at(2024, 10, 14, 7, 0), context));
        // from the eve of National Day the next work day is 10-8; from 10-11 it is Saturday 10-12
        assertEquals(8, ToolsActivity.getDayCountAlarmNeedAdd(alarm(1, at(2024, 9, 30, 7, 0)), context));
        assertEquals(1, ToolsActivity.getDayCountAlarmNeedAdd(alarm(1, at(2024, 10, 11, 7, 0)), context));
        assertEquals(2, ToolsActivity.getDayCountAlarmNeedAdd(alarm(1, at(2024, 10, 12, 7, 0)), context));
    }

    @Test
    public void missedAlarmsMoveToTheirFirstTimeAfterNow() {
        AlarmInfo everyDay = alarm(0, at(2024, 10, 14, 7, 0));
        // Mode 0 moves a past alarm to the next 07:00 after now, on any day.
        ToolsActivity.afterAlarmWork(everyDay, context);
        assertEquals(firstAfterNow(7, 0, 0, 1, 2, 3, 4, 5, 6), everyDay.nTime);

        // Mode 2 with days 1 and 3 (Monday and Wednesday, with 0 as Sunday) lands on the first of
        // those days after now.
        AlarmInfo mondayWednesday = alarm(2, at(2024, 10, 14, 7, 0), 1, 3);
        ToolsActivity.afterAlarmWork(mondayWednesday, context);
        assertEquals(firstAfterNow(7, 0, 1, 3), mondayWednesday.nTime);

        // A REMIND-type alarm keeps its month, day and time and moves by whole years: the year it
        // reaches is the first in which it lies after now, and the year before does not.
        AlarmInfo reminder = alarm(3, at(2020, 5, 20, 8, 0)).setType(AlarmInfo.REMIND);
        ToolsActivity.afterAlarmWork(reminder, context);
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(reminder.nTime);
        assertEquals(at(next.get(Calendar.YEAR), 5, 20, 8, 0), reminder.nTime);
        assertTrue(reminder.nTime > System.currentTimeMillis());
        next.add(Calendar.YEAR, -1);
        assertTrue(next.getTimeInMillis() <= System.currentTimeMillis());
    }

    @Test
    public void comingAlarmsMoveOnlyOffDaysTheirModeSkips() {
        // 2099-1-3 is a Saturday, 1-5 a Monday
        AlarmInfo everyDay = alarm(0, at(2099, 1, 3, 7, 0));
        ToolsActivity.afterAlarmWork(everyDay, context);
        // A future alarm on a day its mode allows is left as it is; mode 1 moves the Saturday to
        // the Monday after, and mode 2 with day 3 moves Monday on to Wednesday, two days later.
        assertEquals(at(2099, 1, 3, 7, 0), everyDay.nTime);
        AlarmInfo workDay = alarm(1, at(2099, 1, 3, 7, 0));
        ToolsActivity.afterAlarmWork(workDay, context);
        assertEquals(at(2099, 1, 5, 7, 0), workDay.nTime);
        AlarmInfo wednesday = alarm(2, at(2099, 1, 5, 7, 0), 3);
        ToolsActivity.afterAlarmWork(wednesday, context);
        assertEquals(at(2099, 1, 7, 7, 0), wednesday.nTime);
        AlarmInfo monday = alarm(2, at(2099, 1, 5, 7, 0), 1, 3);
        ToolsActivity.afterAlarmWork(monday, context);
        // Monday is one of days 1 and 3, so this alarm stays.
        assertEquals(at(2099, 1, 5, 7, 0), monday.nTime);
    }

    @Test
    public void modeTextNamesTheModeOrTheDaysCutPast12Chars() {
        // Modes 0, 1 and 3 have fixed names; mode 2 lists its days after the day prefix.
        assertEquals("每天", ToolsActivity.getAlarmModeString(alarm(0, 0)));
        assertEquals("法定工作日", ToolsActivity.getAlarmModeString(alarm(1, 0)));
        assertEquals("只响一次", ToolsActivity.getAlarmModeString(alarm(3, 0)));
        assertEquals("周一、三", ToolsActivity.getAlarmModeString(alarm(2, 0, 1, 3)));
        // Six days make exactly 12 characters and stay whole; seven make 14, which are cut to the
        // first 12 plus an ellipsis.
        assertEquals("周日、一、二、三、四、五", ToolsActivity.getAlarmModeString(alarm(2, 0, 0, 1, 2, 3, 4, 5)));
        assertEquals("周日、一、二、三、四、五...", ToolsActivity.getAlarmModeString(alarm(2, 0, 0, 1, 2, 3, 4, 5, 6)));
    }

    @Test
    public void alarmSurvivesParcelAndJsonWithItsRingtoneNameCut() {
        AlarmInfo alarm = alarm(2, at(2024, 10, 14, 7, 30), 1, 3).setSetTime(12345L).setRemark("晨跑")
                .setLoop(1).setLoopDelay(5).setMaxTime(10).setShake(1).setAutoRemove(1).setOpen(1)
                .setRingtoneName("Morning Breeze").setRingtonePath("android.resource://x/1");
        // setRingtoneName keeps the first 10 characters plus an ellipsis: the 14-character name
        // becomes Morning Br....
        assertEquals("Morning Br...", alarm.strName);
        Gson gson = new Gson();
        String json = gson.toJson(alarm);
        // Gson writes fields under their Java names, so nID and listDay appear as such.
        assertTrue(json, json.contains("\"nID\":" + alarm.nID) && json.contains("\"listDay\":[1,3]"));

        Parcel parcel = Parcel.obtain();
        alarm.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the start of what writeToParcel wrote.
        parcel.setDataPosition(0);
        // Parcel and JSON round trips must both reproduce the same JSON, so every field set above
        // has to survive each of them.
        assertEquals(json, gson.toJson(AlarmInfo.CREATOR.createFromParcel(parcel)));
        parcel.recycle();
        assertEquals(json, gson.toJson(gson.fromJson(json, AlarmInfo.class)));
    }

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds so times compare exactly; month is 1-based here
        // but 0-based in Calendar, hence month - 1.
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    private static AlarmInfo alarm(int mode, long time, Integer... days) {
        // Days go into a mutable ArrayList; mode numbers match the mode texts: 0 every day, 1 work
        // days, 2 the listed days, 3 once.
        return new AlarmInfo().setMode(mode).setTime(time).setListDay(new ArrayList<>(Arrays.asList(days)));
    }

    /** The first hour:minute after now on one of the days (0 = Sunday). */
    private static long firstAfterNow(int hour, int minute, Integer... days) {
        List<Integer> chosen = Arrays.asList(days);
        Calendar calendar = Calendar.getInstance();
        // Starts today at hour:minute; the MONTH + 1 undoes the - 1 inside at().
        calendar.setTimeInMillis(at(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), hour, minute));
        // Steps a day at a time until the time is strictly after now and falls on a chosen day.
        // For days 1 and 3 at Wednesday 08:00, today's 07:00 has passed, Thursday to Sunday are
        // skipped, and Monday 07:00 is returned.
        while (calendar.getTimeInMillis() <= System.currentTimeMillis()
                || !chosen.contains(calendar.get(Calendar.DAY_OF_WEEK) - 1)) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return calendar.getTimeInMillis();
    }
}
