/*
 * A countdown page. The user drags a circular seek bar to set up to MAX_TIME seconds. While
 * running, a Timer ticks each second on the UI thread, decrementing mTime until zero, when a
 * dialog shows and the chosen tone loops. mState (none, running or paused) controls the buttons
 * and whether the bar edits the time. Remaining seconds and ringtone info (Gson JSON) are saved to
 * SharedPreferences on each state change and loaded when the view is created. While the page is
 * stopped mid-countdown, an AlarmManager broadcast covers the remaining time, and the elapsed
 * seconds are subtracted on return.
 */
package galdevex.dqnetwork.com.galdevex.Fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;

import galdevex.dqnetwork.com.galdevex.MainActivity;
import galdevex.dqnetwork.com.galdevex.R;
import galdevex.dqnetwork.com.galdevex.RingtoneLayout.RingtoneActivity;
import galdevex.dqnetwork.com.galdevex.RingtoneLayout.RingtoneInfo;
import galdevex.dqnetwork.com.galdevex.Scheduler.CircleSeekBar;
import galdevex.dqnetwork.com.galdevex.ToolsActivity;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class SchedulerFragment extends Fragment implements View.OnClickListener {
    /**
     * Preference file and keys for the remaining seconds and the ringtone JSON.
     */
    public static final String SCHEDULER_FILE = "scheduler_file";
    public static final String SCHEDULER_TIME = "scheduler_time";
    public static final String SCHEDULER_SOUND_INFO = "scheduler_sound_info";
    /**
     * Seconds in a full dial, one hour; the seek bar and the minute frame both scale against it.
     */
    public static final float MAX_TIME = 3600.0f;

    public static final int STATE_NONE = 0;
    public static final int STATE_START = 1;
    public static final int STATE_PAUSE = 2;

    private CircleSeekBar mTimeBar;
    private TextView mTextTime;
    private ImageButton mBtnStart;
    private ImageButton mBtnSound;
    private ImageButton mBtnPause;
    private ImageButton mBtnContinue;
    private ImageButton mBtnReset;
    private TimePicker mTimePicker;
    private FrameLayout mFrameMinute;

    private MainActivity mActivity;
    private AlarmManager mSchedulerManager;
    private PendingIntent mPendingIntent;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * One-shot timer that stops the ringing after a minute.
     */
    private Timer mTimerRing;
    private TimerTask mTaskRing;

    /**
     * Remaining seconds.
     */
    private int mTime;
    private int mState;
    /**
     * Wall-clock milliseconds when onStop interrupted a running countdown; otherwise 0.
     */
    private long mPauseTime;
    private RingtoneInfo mRingInfo;
    private MediaPlayer mMediaPlayer;

    public SchedulerFragment() {
        mTime = 0;
        mState = STATE_NONE;
        mPauseTime = 0;
    }

    public static SchedulerFragment newInstance() {
        Bundle args = new Bundle();
        SchedulerFragment fragment = new SchedulerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any ringing stops whenever the page stops.
        closeSchedulerRing();

        if (mState == STATE_NONE) {
            return;
        }

        // A running countdown records the time and arms a system alarm for the remaining seconds,
        // since the in-page timer is then cancelled by pauseTimer.
        if (mState == STATE_START) {
            mPauseTime = Calendar.getInstance().getTimeInMillis();
            startSchedulerAlarm();
        }

        pauseTimer();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs before any state check, cancelling the alarm armed in onStop now that the in-page
        // timer takes over again.
        stopSchedulerAlarm();

        if (mPauseTime > 0) {
            // Elapsed whole seconds, truncated. Example: 300 s left and back after 125,900 ms
            // gives 125, leaving 175 s and restarting; a gap at least as long as the remaining
            // time resets instead.
            long time = (Calendar.getInstance().getTimeInMillis() - mPauseTime) / 1000;
            mTime -= time;

            if (mTime > 0) {
                saveSchedulerData();
                updateTextTime();
                startTimer();
            } else {
                resetTimer();
            }

            // Cleared so the gap is not subtracted twice.
            mPauseTime = 0;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View schedulerView = inflater.inflate(R.layout.scheduler_page, null);
        initSchedulerData();
        initSchedulerView(schedulerView);
        return schedulerView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The current ringtone is kept when the result has no "ringtone_data" extra.
        if (requestCode == RingtoneActivity.RINGTONE_ACTIVITY) {
            RingtoneInfo info = data.getParcelableExtra("ringtone_data");
            if (info != null) {
                mRingInfo = info;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_scheduler:
                startTimer();
                break;
            case R.id.btn_continue_scheduler:
                continueTimer();
                break;
            case R.id.btn_pause_scheduler:
                pauseTimer();
                break;
            case R.id.btn_reset_scheduler:
                resetTimer();
                break;
            case R.id.btn_sound_scheduler:
                chooseSound();
                break;
            default:
                break;
        }
    }

    public void initSchedulerData() {
        mActivity = (MainActivity) getContext();
        // Used by startSchedulerAlarm and stopSchedulerAlarm.
        mSchedulerManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);

        getSchedulerData();

        // With nothing saved, the default alarm ringtone's title and URI are used and saved at
        // once, so later loads find them.
        if (mRingInfo == null) {
            mRingInfo = new RingtoneInfo();
            Ringtone ringtone = ToolsActivity.getDefaultRingtone(mActivity, RingtoneManager.TYPE_ALARM);
            String name = ringtone.getTitle(mActivity);
            Uri defRingtoneUri = ToolsActivity.getDefaultRingtoneUri(mActivity, RingtoneManager.TYPE_ALARM);
            mRingInfo.strName = name;
            mRingInfo.strPath = defRingtoneUri.toString();
            saveSchedulerData();
        }

        // A saved nonzero time reopens paused; zero reopens idle.
        if (mTime > 0) {
            mState = STATE_PAUSE;
        } else {
            mState = STATE_NONE;
        }
    }

    public void initSchedulerView(View view) {
        mTimePicker = (TimePicker) view.findViewById(R.id.time_picker_scheduler);
        mTimeBar = (CircleSeekBar) view.findViewById(R.id.scheduler_seekbar);
        mFrameMinute = (FrameLayout) view.findViewById(R.id.frame_scheduler_minute);
        mTextTime = (TextView) view.findViewById(R.id.text_scheduler);
        mBtnStart = (ImageButton) view.findViewById(R.id.btn_start_scheduler);
        mBtnSound = (ImageButton) view.findViewById(R.id.btn_sound_scheduler);
        mBtnPause = (ImageButton) view.findViewById(R.id.btn_pause_scheduler);
        mBtnContinue = (ImageButton) view.findViewById(R.id.btn_continue_scheduler);
        mBtnReset = (ImageButton) view.findViewById(R.id.btn_reset_scheduler);

        mBtnStart.setOnClickListener(this);
        mBtnSound.setOnClickListener(this);
        mBtnPause.setOnClickListener(this);
        mBtnContinue.setOnClickListener(this);
        mBtnReset.setOnClickListener(this);

        // 120 steps over MAX_TIME, so each step is 30 s. Example: progress 10 gives 10/120*3600 =
        // 300 s.
        mTimeBar.setMaxProgress(120);
        // Restores the bar position from the saved time.
        mTimeBar.setStartProgress((mTime / MAX_TIME) * mTimeBar.getMaxProgress());
        mTimeBar.setSeekBarChangeListener(new CircleSeekBar.OnSeekChangeListener() {
            @Override
            public void onProgressChange(CircleSeekBar view, int newProgress) {
                // Dragging sets the time only while idle; in other states the bar just follows the
                // countdown.
                if (mState == STATE_NONE) {
                    mTime = (int) ((newProgress / (float)mTimeBar.getMaxProgress()) * MAX_TIME);
                    updateTextTime();
                }
            }
        });

        updateTextTime();
        updateOptionButtons();
    }

    public void startTimer() {
        // With no time set, only a short toast is shown and nothing starts.
        if (mTime <= 0) {
            Toast.makeText(mActivity, "请先设置时间", Toast.LENGTH_SHORT).show();
            return;
        }

        // Locks the bar so drags cannot change the time while counting.
        mTimeBar.setSeekBarEnable(false);
        updateTextTime();

        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The zero check comes before the decrement. With 3 s left, ticks at 1, 2
                        // and 3 s show 2, 1 and 0, and the tick at 4 s calls timeOver.
                        if (mTime <= 0) {
                            timeOver();
                        } else {
                            mTime--;
                            updateTextTime();
                        }
                    }
                });
            }
        };

        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // First tick after one second, then every second.
        mTimer.schedule(mTimerTask, 1000, 1000);

        mState = STATE_START;
        updateOptionButtons();
        // Saved so the remaining time survives a restart.
        saveSchedulerData();
    }

    public void pauseTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mState = STATE_PAUSE;
        updateOptionButtons();
        saveSchedulerData();
    }

    public void continueTimer() {
        startTimer();
    }

    public void resetTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTime = 0;
        mState = STATE_NONE;
        // Re-enables editing and returns the bar to zero.
        mTimeBar.setSeekBarEnable(true);
        mTimeBar.setSeekBarProgress(0.0f);
        updateTextTime();
        updateOptionButtons();
        saveSchedulerData();
    }

    public void timeOver() {
        // The dialog and tone appear only when ringtone info exists; the reset always runs and
        // cancels the countdown timer.
        if (mRingInfo != null) {
            showSchedulerDialog();
            startSchedulerRing();
        }

        resetTimer();
    }

    public void chooseSound() {
        Intent intent = new Intent(mActivity, RingtoneActivity.class);
        // The current ringtone goes to the chooser, and the result comes back to onActivityResult
        // under RINGTONE_ACTIVITY.
        intent.putExtra("ringtone_data", mRingInfo);
        startActivityForResult(intent, RingtoneActivity.RINGTONE_ACTIVITY);
        mActivity.overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
    }

    public void updateTextTime() {
        String totalTime = ToolsActivity.getTimeStringBySecond(mTime);
        mTextTime.setText(totalTime);

        // Example: 900 s left puts the minute frame at 90°.
        float minutePos = (mTime / MAX_TIME) * 360;
        mFrameMinute.setRotation(minutePos);
        // While idle the bar is the user's input, so the display does not move it.
        if (mState != STATE_NONE) {
            mTimeBar.setSeekBarProgress((mTime / MAX_TIME) * mTimeBar.getMaxProgress());
        }
    }

    public void updateOptionButtons() {
        // INVISIBLE keeps each hidden button's layout space.
        switch (mState) {
            case STATE_NONE:
                mBtnStart.setVisibility(View.VISIBLE);
                mBtnSound.setVisibility(View.VISIBLE);
                mBtnPause.setVisibility(View.INVISIBLE);
                mBtnContinue.setVisibility(View.INVISIBLE);
                mBtnReset.setVisibility(View.INVISIBLE);
                break;
            case STATE_START:
                mBtnStart.setVisibility(View.INVISIBLE);
                mBtnSound.setVisibility(View.INVISIBLE);
                mBtnPause.setVisibility(View.VISIBLE);
                mBtnContinue.setVisibility(View.INVISIBLE);
                mBtnReset.setVisibility(View.VISIBLE);
                break;
            case STATE_PAUSE:
                mBtnStart.setVisibility(View.INVISIBLE);
                mBtnSound.setVisibility(View.INVISIBLE);
                mBtnPause.setVisibility(View.INVISIBLE);
                mBtnContinue.setVisibility(View.VISIBLE);
                mBtnReset.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void getSchedulerData() {
        SharedPreferences sp = mActivity.getSharedPreferences(SCHEDULER_FILE, Context.MODE_MULTI_PROCESS);
        mTime = sp.getInt(SCHEDULER_TIME, 0);
        String infoJson = sp.getString(SCHEDULER_SOUND_INFO, "");
        // An empty string means no saved sound, leaving mRingInfo null for initSchedulerData to
        // fill.
        if (!"".equals(infoJson)) {
            Gson gson = new Gson();
            mRingInfo = gson.fromJson(infoJson, RingtoneInfo.class);
        }
    }

    public void saveSchedulerData() {
        SharedPreferences sp = mActivity.getSharedPreferences(SCHEDULER_FILE, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SCHEDULER_TIME, mTime);
        // With no ringtone info, any JSON saved earlier is left as it is.
        if (mRingInfo != null) {
            Gson gson = new Gson();
            String infoJson = gson.toJson(mRingInfo);
            editor.putString(SCHEDULER_SOUND_INFO, infoJson);
        }
        editor.commit();
    }

    /**
     * Any earlier player is stopped and released before a new one is made. The looping tone is
     * stopped after 60,000 ms by a one-shot Timer, which calls closeSchedulerRing on that Timer's
     * thread. A tone that cannot be played (create returns null) leaves only the dialog.
     */
    public void startSchedulerRing() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        Uri uri = Uri.parse(mRingInfo.strPath);
        mMediaPlayer = MediaPlayer.create(mActivity, uri);
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            mMediaPlayer.setLooping(true);
        }

        mTaskRing = new TimerTask() {
            @Override
            public void run() {
                closeSchedulerRing();
            }
        };
        mTimerRing = new Timer();
        mTimerRing.schedule(mTaskRing, 60000);
    }

    public void closeSchedulerRing() {
        // Nulled after release, so later calls from the ring timer, the dialog or onStop do
        // nothing.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        // Cancels the pending one-minute stop; calling cancel again on the same Timer has no
        // effect.
        if (mTimerRing != null) {
            mTimerRing.cancel();
        }
    }

    public void showSchedulerDialog() {
        View view = LayoutInflater.
                from(mActivity).
                inflate(R.layout.scheduler_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // Cancelling the dialog with back or an outside tap also stops the ringing.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closeSchedulerRing();
            }
        });
        // Creates and shows the dialog. Its window content is then replaced by the custom layout
        // over a transparent background.
        final AlertDialog dialog = builder.show();

        Window window = dialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        // 270 dp in pixels. For example, density 2.75 gives 742 px.
        params.width = (int) (dm.density * 270);
        window.setAttributes(params);

        ImageButton button = (ImageButton) view.findViewById(R.id.btn_scheduler_close);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the tone before dismissing.
                closeSchedulerRing();
                dialog.dismiss();
            }
        });
    }

    public void startSchedulerAlarm() {
        // Example: 175 s left gives a trigger time of now + 175,000 ms; one hour is 3,600,000,
        // which fits in an int.
        long triggerAtMillis = Calendar.getInstance().getTimeInMillis() + mTime * 1000;

        Intent intent = new Intent();
        intent.setAction("scheduler_action");
        // Request code 0 with FLAG_UPDATE_CURRENT yields a matching PendingIntent each time, so a
        // newer alarm replaces the older one.
        mPendingIntent = PendingIntent.getBroadcast(mActivity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // RTC_WAKEUP fires at a wall-clock time and can wake the device.
        mSchedulerManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, mPendingIntent);
    }

    public void stopSchedulerAlarm() {
        // Cancels only an alarm this instance armed; nulling it makes a repeated call harmless.
        if (mPendingIntent != null) {
            mSchedulerManager.cancel(mPendingIntent);
            mPendingIntent = null;
        }
    }
}
