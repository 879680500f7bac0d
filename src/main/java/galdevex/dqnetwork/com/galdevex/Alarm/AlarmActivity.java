/*
 * Runs the full-screen ringing screen for one alarm, started by AlarmBroadcastReceiver with the
 * alarm's ID in its extras. onCreate loads every stored alarm from the "alarm_file" preferences as
 * Gson JSON and picks the one with that ID, or builds a fallback. It then shows the dialog, starts
 * the looping ringtone with a timeout, and posts a notification. The close and confirm buttons,
 * the Home key and the timeout all go through closeAlarmClock, which saves the list and re-arms or
 * cancels the AlarmManager broadcast. The snooze button goes through continueAlarmClock, which
 * schedules the same broadcast nLoopDelay minutes ahead; both then finish the activity.
 */
package galdevex.dqnetwork.com.galdevex.Alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import galdevex.dqnetwork.com.galdevex.R;
import galdevex.dqnetwork.com.galdevex.ToolsActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmActivity extends Activity {

    public static final String TAG = "TestHome";

    /**
     * The alarm being shown. When found by ID it is the same object as the entry in mAlarmList, so
     * whatever saveLocalAlarmList applies to list entries also applies here.
     */
    private AlarmInfo mAlarmInfo;
    private HomeListener mHomeListen = null;
    /**
     * Every stored alarm, read once in onCreate and written back by saveLocalAlarmList.
     */
    private ArrayList<AlarmInfo> mAlarmList;
    /**
     * Null when nothing is playing; set back to null after release, so a later stop or close does
     * not release it twice.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Fires closeAlarmClock after nMaxTime minutes; cancelled by both closeAlarmClock and
     * continueAlarmClock.
     */
    private Timer mTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        KeyguardManager tKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

        // A locked device gets the LockAlarm theme; setTheme only takes effect before
        // setContentView, so it must stay above it.
        if (tKeyguardManager.isKeyguardLocked()) {
            setTheme(R.style.LockAlarm);
        }

        // These flags turn the screen on, show the window above the lock screen and keep the
        // screen on while the alarm rings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.alarm_layout);

        mAlarmList = new ArrayList<>();
        // Must run before getAlarmInfoByID, which searches only this list.
        mAlarmList = getLocalAlarmList();

        Bundle tExtras = getIntent().getExtras();
        // A missing key reads as 0, which then only matches an alarm whose ID is 0.
        int tID = tExtras.getInt(AlarmInfo.ALARM_DATA);

        mAlarmInfo = getAlarmInfoByID(tID);

        // No stored alarm has this ID, so it rings with a fallback: now, every-day mode, a
        // one-minute maximum, a fixed remark and the default alarm ringtone. Its nOpen stays 0
        // from the constructor, so closeAlarmClock cancels its broadcast rather than re-arming it.
        if (mAlarmInfo == null) {
            Calendar tCalendar = Calendar.getInstance();

            mAlarmInfo = new AlarmInfo();
            mAlarmInfo.setTime(tCalendar.getTimeInMillis());
            mAlarmInfo.setMode(AlarmInfo.EVERY_DAY);
            mAlarmInfo.setMaxTime(1);
            mAlarmInfo.setRemark("\u8d77\u5e8a\u5566");
            mAlarmInfo.setRingtonePath(ToolsActivity.getDefaultRingtoneUri(AlarmActivity.this,
                    RingtoneManager.TYPE_ALARM).toString());
        }

        mHomeListen = new HomeListener(this);
        // Pressing Home dismisses the alarm like the close button; recent-apps and long-press only
        // log.
        mHomeListen.setInterface(new HomeListener.KeyFun() {
            @Override
            public void recent() {
                Log.d(TAG, "recent");
            }

            @Override
            public void longHome() {
                Log.d(TAG, "longHome");
            }

            @Override
            public void home() {
                Log.d(TAG, "home");
                closeAlarmClock();
            }
        });

        // mAlarmInfo must be resolved first, because all three calls read it.
        showAlarmDialog();
        startAlarmClock();
        notifyAlarmClock();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Home listener is active only while the activity is visible, between onStart and
        // onStop.
        mHomeListen.startListen();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHomeListen.stopListen();
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed, so the alarm can only end through the buttons, the Home key or the
        // timeout.
        return;
    }

    @Override
    public void finish() {
        super.finish();

        //屏蔽APP自带的切换效果
        overridePendingTransition(0, 0);
    }

    /**
     * 通过ID获取闹钟信息
     */
    public AlarmInfo getAlarmInfoByID(int nID) {
        // Linear search that returns the first match, so with duplicate IDs the earlier entry in
        // list order wins; returns null when none matches.
        for (int i = 0; i < mAlarmList.size(); i++){
            AlarmInfo tAlarmInfo = mAlarmList.get(i);

            if (tAlarmInfo.nID == nID) {
                return tAlarmInfo;
            }
        }

        return null;
    }

    /**
     * 设置自定义闹钟对话框属性
     */
    public void showAlarmDialog(){
        TextView mTextRemarkTitle;
        TextView mTextTime;

        LinearLayout mLinearLoop;
        ImageButton mImageBtnClose;
        ImageButton mImageBtnLoop;
        ImageButton mImageBtnConfirm;

        mTextRemarkTitle = (TextView)findViewById(R.id.text_alarm_remark_title);
        mTextTime = (TextView)findViewById(R.id.text_alarm_time);
        mLinearLoop = (LinearLayout)findViewById(R.id.linear_alarm_loop);
        mImageBtnClose = (ImageButton)findViewById(R.id.btn_alarm_close);
        mImageBtnLoop = (ImageButton)findViewById(R.id.btn_alarm_loop);
        mImageBtnConfirm = (ImageButton)findViewById(R.id.btn_alarm_confirm);

        mTextRemarkTitle.setText(mAlarmInfo.strRemark);

        // A looping alarm shows the snooze row and hides confirm. INVISIBLE keeps each view's
        // space, so the layout does not shift between the two cases.
        if (mAlarmInfo.nLoop == AlarmInfo.TRUE) {
            mLinearLoop.setVisibility(View.VISIBLE);
            mImageBtnConfirm.setVisibility(View.INVISIBLE);
        }
        else {
            mLinearLoop.setVisibility(View.INVISIBLE);
            mImageBtnConfirm.setVisibility(View.VISIBLE);
        }

        Calendar tCalendar = Calendar.getInstance();
        tCalendar.setTimeInMillis(mAlarmInfo.nTime);

        // HOUR_OF_DAY is 0–23, so 7:05 pm displays as 19:05.
        int tHour = tCalendar.get(Calendar.HOUR_OF_DAY);
        int tMinute = tCalendar.get(Calendar.MINUTE);

        mTextTime.setText(ToolsActivity.formatTimeString(tHour) + ":" + ToolsActivity.formatTimeString(tMinute));//时间补零

        mImageBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAlarmClock();
            }
        });

        mImageBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAlarmClock();
            }
        });

        // Snooze: stops ringing and reschedules instead of closing.
        mImageBtnLoop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueAlarmClock();
            }
        });
    }

    /**
     * 开始播放铃声
     */
    public void startAlarmClock() {
        // Any earlier player is stopped and released before it is replaced, so two ringtones never
        // overlap.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }

        // MediaPlayer.create returns null when strSound cannot be played, e.g. the file was
        // removed; the alarm screen then still shows, without its ringtone.
        mMediaPlayer = MediaPlayer.create(this, Uri.parse(mAlarmInfo.strSound));
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            mMediaPlayer.setLooping(true);
        }

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                closeAlarmClock();
            }
        };

        mTimer = new Timer();
        // nMaxTime is in minutes: 1 gives 1 × 1000 × 60 = 60000 ms, so the fallback alarm rings
        // for at most one minute.
        mTimer.schedule(task, (mAlarmInfo.nMaxTime * 1000 * 60)); // 最大响应时间
    }

    /**
     * 关闭闹钟
     */
    public void closeAlarmClock() {
        // Cancelling the timer first keeps the timeout from running another close after the screen
        // is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        // Saving happens before nOpen, nType and nTime are read below, so those checks see each
        // entry after afterAlarmWork has run on it.
        saveLocalAlarmList();

        Intent tIntent = new Intent();
        // Same action and ID extra that AlarmBroadcastReceiver expects, so the next ring finds
        // this alarm again.
        tIntent.setAction(AlarmBroadcastReceiver.ALARM_ACTION);

        Bundle tBundle = new Bundle();
        tBundle.putInt(AlarmInfo.ALARM_DATA, mAlarmInfo.nID);
        tIntent.putExtras(tBundle);

        //创建延时意图
        final PendingIntent mTimerPendingIntent = PendingIntent.getBroadcast(this,
                mAlarmInfo.nID,
                tIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        //获取闹钟管理器
        AlarmManager tAlarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);

        // The PendingIntent uses the alarm ID as request code, so set or cancel acts on this
        // alarm's own broadcast, and FLAG_UPDATE_CURRENT replaces its extras. An open alarm that
        // is not a REMIND is re-armed for nTime. A closed alarm or a reminder has its pending
        // broadcast cancelled. AlarmManager fires at once when nTime is already past.
        if (mAlarmInfo.nOpen != AlarmInfo.FALSE && mAlarmInfo.nType != AlarmInfo.REMIND) {
            tAlarmManager.set(AlarmManager.RTC_WAKEUP, mAlarmInfo.nTime, mTimerPendingIntent);
        }
        else {
            tAlarmManager.cancel(mTimerPendingIntent);
        }

        // The overridden finish also suppresses the exit animation.
        finish();
    }

    /**
     * 继续闹钟(稍后)
     */
    public void continueAlarmClock() {
        // Same teardown as closeAlarmClock, except that the alarm list is not saved.
        if (mTimer != null) {
            mTimer.cancel();
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        // Same action, ID extra and request code as closeAlarmClock, so snoozing replaces this
        // alarm's pending broadcast instead of adding a second one.
        Intent tIntent = new Intent();
        tIntent.setAction(AlarmBroadcastReceiver.ALARM_ACTION);

        Bundle tBundle = new Bundle();
        tBundle.putInt(AlarmInfo.ALARM_DATA, mAlarmInfo.nID);
        tIntent.putExtras(tBundle);

        //创建延时意图
        final PendingIntent mTimerPendingIntent = PendingIntent.getBroadcast(this,
                mAlarmInfo.nID,
                tIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        //获取闹钟管理器
        AlarmManager tAlarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);

        Calendar tCalendar = Calendar.getInstance();

        // Calendar rolls an out-of-range minute over into hours and days: at 23:58 with a 5-minute
        // delay, minute 63 becomes 00:03 the next day. Seconds are kept, so it fires exactly
        // nLoopDelay minutes from now.
        tCalendar.set(Calendar.MINUTE, tCalendar.get(Calendar.MINUTE) + mAlarmInfo.nLoopDelay);
        tAlarmManager.set(AlarmManager.RTC_WAKEUP, tCalendar.getTimeInMillis(), mTimerPendingIntent);

        finish();
    }

    /**
     * 推送闹钟通知
     */
    public void notifyAlarmClock() {
        //获取NotificationManager实例
        NotificationManager tNotifyManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        //实例化NotificationCompat.Builde并设置相关属性
        NotificationCompat.Builder tBuilder = new NotificationCompat.Builder(this);

        //设置震动，提示灯，声音
        tBuilder.setDefaults(Notification.DEFAULT_ALL);

        //设置小图标
        tBuilder.setSmallIcon(R.mipmap.ic_launcher_round);

        tBuilder.setContentTitle(getResources().getString(R.string.app_name));
        // The body shows this alarm's remark. The notification is always posted under one fixed
        // id, so each ring replaces the previous alarm's notification rather than stacking.
        tBuilder.setContentText(mAlarmInfo.strRemark);


        //通过builder.build()方法生成Notification对象,并发送通知，id=1
        tNotifyManager.notify(1, tBuilder.build());

        //取消通知
        tNotifyManager.cancel(0);
    }

    /**
     * 保存闹钟列表
     */
    public void saveLocalAlarmList() {
        // Insertion-ordered, but two alarms whose JSON is identical, ID included, collapse into
        // one stored entry.
        Set<String> tSetInfo = new LinkedHashSet<>();

        for (int i = 0; i < mAlarmList.size(); i++) {
            AlarmInfo tAlarmInfo = mAlarmList.get(i);

            ToolsActivity.afterAlarmWork(tAlarmInfo, this);

            // Gson writes fields under their Java names, so renaming an AlarmInfo field leaves it
            // unfilled when older saved data is read back.
            String tJson = new Gson().toJson(tAlarmInfo);

            tSetInfo.add(tJson);
        }

        // Same file and key as getLocalAlarmList. commit writes synchronously, so the list is
        // stored before closeAlarmClock schedules the next ring.
        SharedPreferences.Editor tEditor = getSharedPreferences("alarm_file", MODE_MULTI_PROCESS).edit();
        tEditor.putStringSet("alarm_key", tSetInfo);
        tEditor.commit();
    }

    /**
     * 获取闹钟列表
     */
    public ArrayList<AlarmInfo> getLocalAlarmList() {

        SharedPreferences tSharedPreferences = getSharedPreferences("alarm_file", MODE_MULTI_PROCESS);
        // On first run the key is absent and the list comes back empty, so every ID lookup falls
        // through to the fallback alarm.
        Set<String> tDefaultValues = new LinkedHashSet<>();
        List<String> tSetInfo = new ArrayList<>();

        // Copied into a list so it can be indexed; the set returned by preferences is never
        // modified.
        tSetInfo.addAll(tSharedPreferences.getStringSet("alarm_key", tDefaultValues));

        ArrayList<AlarmInfo> tList = new ArrayList<>();
        for (int i = 0; i < tSetInfo.size(); i++) {

            String tJson = tSetInfo.get(i);
            // AlarmInfo has a no-argument constructor, so fields missing from the JSON keep its
            // defaults; a missing nID would get a new random value.
            AlarmInfo tAlarmInfo = new Gson().fromJson(tJson, AlarmInfo.class);

            // The same afterAlarmWork step runs on load as on save, so entries are processed
            // before any lookup.
            ToolsActivity.afterAlarmWork(tAlarmInfo, this);

            tList.add(tAlarmInfo);
        }

        return tList;
    }
}
