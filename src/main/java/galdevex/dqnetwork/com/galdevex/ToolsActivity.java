/*
 * Static helpers with no instance state: alarm rescheduling, text for alarm modes and durations,
 * ringtone lookup, status bar styling and working-day checks. afterAlarmWork moves an alarm's time
 * forward by calling getDayCountAlarmNeedAdd. Both of those rely on isWorkingDate, which reads the
 * working_dates and holiday_dates string arrays. Both date checks match those arrays against the
 * same unpadded year-month-day string built in the device's default time zone.
 */
package galdevex.dqnetwork.com.galdevex;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import galdevex.dqnetwork.com.galdevex.Alarm.AlarmInfo;
import galdevex.dqnetwork.com.galdevex.RingtoneLayout.RingtoneInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 工具函数集合
 */

public class ToolsActivity extends Activity {

    /**
     * 描述：闹钟触发之后的处理函数，推算下次触发时间
     */
    public static void afterAlarmWork(AlarmInfo curAlarm, Context context) {
        // The alarm time is compared with now. A past time is pushed forward until it is strictly
        // after now. A future time is moved only when its day does not fit a repeat mode.
        Calendar calendarCur = Calendar.getInstance();
        Calendar calendarAlarm = Calendar.getInstance();
        calendarAlarm.setTimeInMillis(curAlarm.nTime);
        //1、当前时间大于闹钟定时时间，所以定时时间向后推移
        if (calendarCur.getTimeInMillis() >= calendarAlarm.getTimeInMillis()) {
            // Example: an EVERY_DAY alarm set for 08:00 two days back, checked at 10:00. Each pass
            // adds one day, so the alarm goes to yesterday, then today (still past), then tomorrow
            // at 08:00, where the loop stops.
            while (calendarCur.getTimeInMillis() >= calendarAlarm.getTimeInMillis()) {
                if (curAlarm.nType == AlarmInfo.ALARM) {//每天定时，就按模式向后推移若干天
                    int nDayToAdd = getDayCountAlarmNeedAdd(curAlarm, context);
                    calendarAlarm.set(Calendar.DAY_OF_YEAR, calendarAlarm.get(Calendar.DAY_OF_YEAR) + nDayToAdd);
                    curAlarm.setTime(calendarAlarm.getTimeInMillis());
                } else if (curAlarm.nType == AlarmInfo.REMIND) {//只定时一次，就把年份改到后一年
                    // A one-off reminder keeps its month, day and clock time and moves forward a
                    // year at a time.
                    calendarAlarm.set(Calendar.YEAR, calendarAlarm.get(Calendar.YEAR) + 1);
                    curAlarm.setTime(calendarAlarm.getTimeInMillis());
                }
            }
        } else {//2、当前时间小于闹钟定时时间，但是如果是每天定时，那么还有可能要向后推移一定的天数
            //3、如果不是每天定时，就不需要动了
            if (curAlarm.nType == AlarmInfo.ALARM && curAlarm.nMode != AlarmInfo.EVERY_DAY) {
                // The alarm's own day is checked first, so only a day that breaks the mode gets
                // moved.
                boolean bNeedAdapt = true;
                //当天已符合模式则不需要调整
                if (curAlarm.nMode == AlarmInfo.CUSTOME) {
                    int nDayOfWeek = calendarAlarm.get(Calendar.DAY_OF_WEEK);
                    for (int i = 0; i < curAlarm.listDay.size(); i++) {
                        // listDay uses 0 for Sunday up to 6 for Saturday. Adding 1 gives
                        // Calendar.DAY_OF_WEEK, where Sunday is 1.
                        if ((curAlarm.listDay.get(i) + 1) == nDayOfWeek) {
                            bNeedAdapt = false;
                            break;
                        }
                    }
                } else if (curAlarm.nMode == AlarmInfo.EVERY_WORK_DAY) {
                    // Working-day mode also honours the holiday and extra-working-date lists, not
                    // just Monday to Friday.
                    if (ToolsActivity.isWorkingDate(curAlarm.nTime, context)) {
                        bNeedAdapt = false;
                    }
                }
                //调整日期
                if (bNeedAdapt) {
                    // The count is measured from nTime and names the next matching day after it.
                    // For example, a Saturday alarm in working-day mode gets 2 and lands on Monday
                    // when that Monday is an ordinary working date.
                    int nDayToAdd = getDayCountAlarmNeedAdd(curAlarm, context);
                    calendarAlarm.set(Calendar.DAY_OF_YEAR, calendarAlarm.get(Calendar.DAY_OF_YEAR) + nDayToAdd);
                    curAlarm.setTime(calendarAlarm.getTimeInMillis());
                }
            }
        }

    }

    /**
     * 描述：获取闹钟触发时，下次触发需要增加的天数，这个函数的目的就是跳过不符合模式的间隔
     * 接口：无
     */
    public static int getDayCountAlarmNeedAdd(AlarmInfo curAlarm, Context context) {
        // This returns the days to add. Mode 0 gives 1. Mode 1 gives the days to the next working
        // date after nTime, or 1 if none is found. Mode 2 gives the days to the next chosen
        // weekday after nTime. Mode 3 gives 0, and any other mode gives 1.
        int nRet = 1;//默认为增加1天改变日期
        Calendar calendar = Calendar.getInstance();
        switch (curAlarm.nMode) {
            case AlarmInfo.EVERY_DAY:
                nRet = 1;
                break;
            case AlarmInfo.EVERY_WORK_DAY://只闹周一到周五，且不能在节假日，否则添加1天
                // Tries 1 through 13 days after nTime, and the first working date wins. If none
                // turns up, nRet keeps its default of 1.
                for (int i = 1; i < 14; i++) {//这里指定最多找14天
                    //增加i个
                    calendar.setTimeInMillis(curAlarm.nTime);
                    calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + i);
                    //是星期一-星期五但不在节假日表中
                    if (ToolsActivity.isWorkingDate(calendar.getTimeInMillis(), context)) {
                        nRet = i;
                        break;
                    }
                }
                break;
            case AlarmInfo.CUSTOME:
                calendar.setTimeInMillis(curAlarm.nTime);
                int nDayWeekCur = calendar.get(Calendar.DAY_OF_WEEK);
                //0为周日，1为周一；这里向后轮询7天。如果有重叠，那么才直接添加
                for (int i = 1; i <= 7; i++) {
                    // Walks the following seven weekdays, wrapping 7 back to 1. Example: nTime on
                    // a Wednesday (4) with listDay holding only Monday (1, tested as 2). The tests
                    // run 5, 6, 7, 1, 2, so the match comes at i=5, which is Monday.
                    int nDayTest = ((nDayWeekCur + i - 1) % 7) + 1;
                    boolean bDayExist = false;
                    for (int j = 0; j < curAlarm.listDay.size(); j++) {
                        if ((curAlarm.listDay.get(j) + 1) == nDayTest) {
                            bDayExist = true;
                            break;
                        }
                    }
                    // If listDay is empty, nothing matches and the result stays 1. If only the
                    // alarm's own weekday is chosen, the match comes at i=7, a full week ahead.
                    if (bDayExist) {//所在day存在与配置中，添加此天后就退出查找
                        nRet = i;
                        break;
                    }
                }
                break;
            case AlarmInfo.ONCE:
                nRet = 0;
                break;
            default:
                nRet = 1;
                break;
        }
        return nRet;
    }

    /**
     * @描述 ：获取AlarmInfo 闹钟信息的类型描述
     */
    public static String getAlarmModeString(AlarmInfo curAlarm) {
        // Custom mode joins the chosen day names in listDay order after a fixed prefix, with a
        // separator between them. Every other mode indexes MODE_TITLE by nMode, so nMode must be a
        // valid index there.
        String strRet = "";
        if (curAlarm.nMode == AlarmInfo.CUSTOME) {
            strRet = "周";
            for (int i = 0; i < curAlarm.listDay.size(); i++) {
                if (i > 0) {
                    strRet += "、" + AlarmInfo.DAY_TITLE[curAlarm.listDay.get(i)];
                } else {
                    strRet += AlarmInfo.DAY_TITLE[curAlarm.listDay.get(i)];
                }
            }
            //限定串的最大长度，防止超出显示的范围
            int MAX_LENGTH_WEEK_STRING = 12;
            // A string over 12 characters keeps its first 12 and gets an ellipsis, so the result
            // is at most 15 characters long.
            if (strRet.length() > MAX_LENGTH_WEEK_STRING) {
                strRet = strRet.substring(0, MAX_LENGTH_WEEK_STRING) + "...";
            }
        } else {
            strRet = AlarmInfo.MODE_TITLE[curAlarm.nMode];
        }
        return strRet;
    }

    /**
     * @描述 ：时间格式化0-99,两位的正整数。
     */
    public static String formatTimeString(int nTime) {
        // Pads with two zeros and keeps the last two characters. So 5 becomes "005" and then "05",
        // and 12 becomes "12". A value of 100 or more loses its leading digits, so 123 becomes
        // "23".
        String strRet;
        //前面补0，避免只有一位
        strRet = "00" + String.valueOf(nTime);
        //得到后两位，支持时间2位数字
        strRet = strRet.substring(strRet.length() - 2, strRet.length());
        return strRet;
    }

    /**
     * @描述 ：获取两个时区的时差描述
     */
    public static String getTimezoneInterval(TimeZone curTimeZone,TimeZone targeTimeZone) {
        String str = "";
        // Offsets now, daylight saving included. For example, current UTC+8 against target UTC+0
        // gives 8.0, printed as "8.0". Half-hour zones give values such as 5.5, and equal zones
        // take the first branch.
        long now = System.currentTimeMillis();
        float fv = (float)(curTimeZone.getOffset(now)) / (float)(1000 * 60 * 60);
        fv  = fv  - ((float)(targeTimeZone.getOffset(now)) / (float)(1000 * 60 * 60));
        // Only the sign of fv chooses between the two wordings. Both print its absolute value.
        if(fv >= 0){
            str = String.format("比当前快%s小时", String.valueOf(Math.abs(fv)));
        }else {
            str = String.format("比当前慢%s小时", String.valueOf(Math.abs(fv)));
        }
        return str;
    }

    /**
     * @描述 ：把分钟转换为标准格式时间。 1分钟-->00:01
     */
    public static String getTimeStringByMinute(int nMinuteTime) {
        // Example: 75 minutes gives 1 hour and 15 minutes, so "01:15". Hours do not wrap at 24, so
        // 1500 minutes gives "25:00".
        int nHourAll = nMinuteTime / 60;
        int nMinute = nMinuteTime % 60;
        String strMinute = formatTimeString(nMinute);
        String strHour = formatTimeString(nHourAll);
        return String.format("%s:%s", strHour, strMinute);
    }

    /**
     * @描述 ：把秒转换为标准格式时间。 60秒-->00:01:00
     */
    public static String getTimeStringBySecond(int nSecondTime) {
        // Example: 3725 seconds gives 5 seconds, 62 minutes in all, so 2 minutes and 1 hour, and
        // the result is "01:02:05".
        int nSecond = nSecondTime % 60;
        int nMinuteAll = (nSecondTime - nSecond) / 60;
        int nMinute = nMinuteAll % 60;
        int nHourAll = (nMinuteAll - nMinute) / 60;
        String strMinute = formatTimeString(nMinute);
        String strHour = formatTimeString(nHourAll);
        String strSecond = formatTimeString(nSecond);
        return String.format("%s:%s:%s", strHour, strMinute, strSecond);
    }

    /**
     * @描述 ：把毫秒转换为标准格式时间。 1000毫秒-->00:01:00
     */
    public static String getTimeStringByMsec(int nMsecondTime) {
        // Minutes are not folded into hours, and the last field holds the first two of the three
        // millisecond digits. Example: 61234 ms is 61 seconds, so 1 minute and 1 second. The 234
        // ms is padded to "000234", which keeps "23", giving "01:01:23".
        int nSecondTime = nMsecondTime / 1000;
        //秒
        int nSecond = nSecondTime % 60;
        //分钟
        int nMinuteAll = (nSecondTime - nSecond) / 60;
        int nMinute = nMinuteAll;
        //毫秒
        int nMillsecond = nMsecondTime % 1000;
        String strMinute = formatTimeString(nMinute);
        String strSecond = formatTimeString(nSecond);

        String strMillsecond = "000" + nMillsecond;
        strMillsecond = strMillsecond.substring(strMillsecond.length() - 3, strMillsecond.length() - 1);
        return String.format("%s:%s:%s", strMinute, strSecond, strMillsecond);
    }

    /**
     * @描述 ：获取默认Ringtone Uri
     */
    public static Uri getDefaultRingtoneUri(Context context, int type) {
        // The context is not used. type is one of the RingtoneManager type constants, such as
        // TYPE_ALARM.
        return RingtoneManager.getDefaultUri(type);
    }

    /**
     * @描述 ：获取默认Ringtone Object
     */
    public static Ringtone getDefaultRingtone(Context context, int type){
        return RingtoneManager.getRingtone(context, getDefaultRingtoneUri(context,type));
    }
    /**
     * @描述 ：获取系统铃声列表
     */
    public static ArrayList<RingtoneInfo> getSystemRingtoneList(Context context) {
        ArrayList<RingtoneInfo> pResult = new ArrayList<RingtoneInfo>();
        // All titles are read from the manager's cursor first. Then each index i is paired with
        // manager.getRingtoneUri(i), so titles and URIs line up by cursor position.
        RingtoneManager manager = new RingtoneManager(context);
        Cursor cursor = manager.getCursor();

        int nSize =  cursor.getCount();

        ArrayList<String> pNameString = new ArrayList<String>();
        while(cursor != null && cursor.moveToNext()){
            String name = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            pNameString.add(name);
        }
        for(int i = 0;i < nSize;i++){
            Uri pRingtoneUri =  manager.getRingtoneUri(i);
            RingtoneInfo pItem = new RingtoneInfo(pNameString.get(i),pRingtoneUri.toString());
            pResult.add(pItem);
        }
        return pResult;
    }

    public static Uri getLocalRingtoneUri(Context context,int resId){
        // Builds an android.resource URI from the name of the package that owns resId, followed by
        // the numeric id.
        Uri pResult = Uri.parse("android.resource://" + context.getResources().getResourcePackageName(resId) + "/" + resId);
        return pResult;
    }

    /**
     * @描述 ：Android Activity状态栏修改为白色
     */
    public static void setWindowStatusBarWhite(Activity pActivity){
        try
        {
            // The light status bar flag needs API 23, so older versions leave the window
            // unchanged. Clearing translucent status and enabling system bar drawing lets
            // setStatusBarColor take effect. The light flag then gives dark icons on the white
            // bar. Any exception is printed and swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                Window window = pActivity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.WHITE);//这里修改状态栏颜色为白色
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 描述：获取工作日期列表
     */
    public static String[] getWorkingDates(Context context){
        // Entries must use the same unpadded year-month-day form that isWorkingDate and
        // isHolidayDate build, or they never match.
        return context.getResources().getStringArray(R.array.working_dates);
    }

    /**
     * 描述：获取休假日期列表
     */
    public static String[] getHolidayDates(Context context){
        return context.getResources().getStringArray(R.array.holiday_dates);
    }

    /**
     *描述：看date是否在表pDatesList中
     */
    public static boolean canFindDateInDates(String[] pDatesList,String strDate){
        boolean bResult = false;
        int nSize = pDatesList.length;
        for(int i = 0;i < nSize;i ++){
            // A linear scan with exact string equality. An empty list always gives false.
            if(strDate.equals(pDatesList[i])){
                bResult = true;
                break;
            }
        }
        return bResult;
    }

    /**
     *描述：根据时间戳，判断是否为工作日
     */
    public static boolean isWorkingDate(long nTime,Context context){
        // Monday to Friday count as working unless listed as holidays. Saturday and Sunday count
        // only when listed as working dates. Both lists are read again from resources on every
        // call.
        boolean bResult = false;
        String[] pWorkingDates = ToolsActivity.getWorkingDates(context);
        String[] pHolidayDates = ToolsActivity.getHolidayDates(context);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nTime);
        //年
        int year = calendar.get(Calendar.YEAR);
        //月
        int month = calendar.get(Calendar.MONTH) + 1;
        //日
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        //标准星期
        int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // Month is shifted from Calendar's 0-based value, and no field is zero-padded.
        String date = String.format("%d-%d-%d",year,month,day);
        //处理
        if(dayWeek >= Calendar.MONDAY && dayWeek <= Calendar.FRIDAY){//周一到周五
            if(!canFindDateInDates(pHolidayDates,date)){
                bResult = true;
            }
        }else {//周日、周六
            if(canFindDateInDates(pWorkingDates,date)){
                bResult = true;
            }
        }
        return bResult;
    }

    /**
     *描述：根据时间戳，判断是否为休息日
     */
    public static boolean isHolidayDate(long nTime,Context context){
        // The exact complement of isWorkingDate for the same time and lists. A weekday is a
        // holiday only when listed, and a weekend day is one unless it is listed as a working
        // date.
        boolean bResult = false;
        String[] pWorkingDates = ToolsActivity.getWorkingDates(context);
        String[] pHolidayDates = ToolsActivity.getHolidayDates(context);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nTime);
        //年
        int year = calendar.get(Calendar.YEAR);
        //月
        int month = calendar.get(Calendar.MONTH) + 1;
        //日
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        //标准星期
        int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);

        String date = String.format("%d-%d-%d",year,month,day);
        //处理
        if(dayWeek >= Calendar.MONDAY && dayWeek <= Calendar.FRIDAY){//周一到周五
            if(canFindDateInDates(pHolidayDates,date)){
                bResult = true;
            }
        }else {//周日、周六
            if(!canFindDateInDates(pWorkingDates, date)){
                bResult = true;
            }
        }
        return bResult;
    }

}
