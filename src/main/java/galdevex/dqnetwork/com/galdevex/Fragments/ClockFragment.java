/*
 * A stopwatch page. While running, a java.util.Timer fires every 10 ms and posts to the UI thread,
 * where it adds 10 to a total and an interval count in milliseconds and redraws the text and two
 * rotating hands. mState (none, running or paused) decides which buttons show, and the click
 * handlers move between these states. The total, the interval and the lap list go to
 * SharedPreferences on pause, reset, lap and resume. They are read back when the view is created.
 * Leaving the page while running records the wall-clock time, and returning adds the gap, so
 * counting carries on while the page is stopped.
 */
package galdevex.dqnetwork.com.galdevex.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import galdevex.dqnetwork.com.galdevex.Clock.ClockInfo;
import galdevex.dqnetwork.com.galdevex.ClockList.ClockListAdapter;
import galdevex.dqnetwork.com.galdevex.MainActivity;
import galdevex.dqnetwork.com.galdevex.R;
import galdevex.dqnetwork.com.galdevex.ToolsActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class ClockFragment extends Fragment implements View.OnClickListener {
    /**
     * Preference file and keys. Each lap is stored under CLOCK_ITEM plus its index, for example
     * "clock_item0".
     */
    public static final String CLOCK_FILE = "clock_file";
    public static final String CLOCK_TIME = "clock_time";
    public static final String CLOCK_INTERVAL = "clock_interval";
    public static final String CLOCK_COUNT = "clock_count";
    public static final String CLOCK_ITEM = "clock_item";

    /**
     * Values of mState, which drives button visibility and the onStop/onStart handling.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_START = 1;
    public static final int STATE_PAUSE = 2;

    private MainActivity mActivity;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private int mState;
    /**
     * Number of laps; getClockTime increments it to number each new lap, and saveClockData resyncs
     * it to the list size.
     */
    private int mClickCount;
    /**
     * Elapsed milliseconds, advanced by 10 per timer tick rather than read from the clock.
     */
    private int mTotalTime;
    /**
     * Milliseconds since the last lap, or since start if there is none.
     */
    private int mIntervalTime;
    /**
     * Wall-clock milliseconds when onStop interrupted a running clock; 0 means there is no gap to
     * add on return.
     */
    private long mPauseTime;
    /**
     * Newest lap first, because getClockTime inserts at index 0.
     */
    private ArrayList<ClockInfo> mClockList;
    private ClockListAdapter mClockAdapter;
    private TextView mTextTotalTime;
    private TextView mTextIntervalTime;
    private ImageButton mBtnStart;
    private ImageButton mBtnPause;
    private ImageButton mBtnReset;
    private ImageButton mBtnGetCount;
    private ImageButton mBtnContinue;
    private ListView mListClock;
    private FrameLayout mFrameMinute;
    private FrameLayout mFrameSecond;

    /**
     * Factory that attaches an empty arguments bundle.
     */
    public static ClockFragment newInstance() {
        Bundle args = new Bundle();
        ClockFragment fragment = new ClockFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ClockFragment() {
        mState = STATE_NONE;
        mClickCount = 0;
        mTotalTime = 0;
        mIntervalTime = 0;
        mPauseTime = 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View clockView = inflater.inflate(R.layout.clock_page, null);
        // Data must load first, because initClockView builds the adapter over mClockList and shows
        // buttons for mState.
        initClockData();
        initClockView(clockView);
        return clockView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // An idle clock has nothing to pause or save.
        if (mState == STATE_NONE) {
            return;
        }

        // Only a running clock records a pause time. A clock the user already paused keeps 0, so
        // onStart leaves it paused.
        if (mState == STATE_START) {
            mPauseTime = Calendar.getInstance().getTimeInMillis();
        }

        // Stops the timer, sets the state to paused and saves.
        pauseClock();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mState == STATE_NONE) {
            return;
        }

        // Example: total 10,000 ms at stop, back 5,000 ms later; the total becomes 15,000 and
        // ticking restarts.
        if (mPauseTime > 0) {
            long time = Calendar.getInstance().getTimeInMillis() - mPauseTime;
            // The compound assignment narrows the long gap to int. A very long gap can wrap the
            // total or the interval below zero, and that case resets the clock.
            mTotalTime += time;
            mIntervalTime += time;
            if (mTotalTime < 0 || mIntervalTime < 0) {
                resetClock();
            } else {
                updateClockTime();
                saveClockData();
                startClock();
            }
            // Cleared so a later onStart does not add the same gap again.
            mPauseTime = 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_clock:
                startClock();
                break;
            case R.id.btn_pause_clock:
                pauseClock();
                break;
            case R.id.btn_reset_clock:
                resetClock();
                break;
            case R.id.btn_getcount_clock:
                getClockTime();
                break;
            case R.id.btn_continue_clock:
                continueClock();
                break;
        }
    }

    public void initClockData() {
        // The host must be a MainActivity, or the cast throws ClassCastException.
        mActivity = (MainActivity) getContext();
        mClockList = new ArrayList<>();
        // getClockData reads through mActivity and appends to mClockList, so both must be set
        // before this call.
        getClockData();
        // A saved nonzero total reopens paused, offering Continue or Reset; a zero total reopens
        // idle.
        if (mTotalTime > 0) {
            mState = STATE_PAUSE;
        } else {
            mState = STATE_NONE;
        }
    }

    public void initClockView(View view) {
        mTextTotalTime = (TextView) view.findViewById(R.id.text_totaltime_clock);
        mTextIntervalTime = (TextView) view.findViewById(R.id.text_interval_clock);

        mBtnStart = (ImageButton) view.findViewById(R.id.btn_start_clock);
        mBtnPause = (ImageButton) view.findViewById(R.id.btn_pause_clock);
        mBtnReset = (ImageButton) view.findViewById(R.id.btn_reset_clock);
        mBtnGetCount = (ImageButton) view.findViewById(R.id.btn_getcount_clock);
        mBtnContinue = (ImageButton) view.findViewById(R.id.btn_continue_clock);
        mListClock = (ListView) view.findViewById(R.id.list_clock);

        mFrameMinute = (FrameLayout) view.findViewById(R.id.layout_clock_minute);
        mFrameSecond = (FrameLayout) view.findViewById(R.id.layout_clock_second);

        mBtnStart.setOnClickListener(this);
        mBtnPause.setOnClickListener(this);
        mBtnReset.setOnClickListener(this);
        mBtnGetCount.setOnClickListener(this);
        mBtnContinue.setOnClickListener(this);

        mClockAdapter = new ClockListAdapter(mClockList, this);
        mListClock.setAdapter(mClockAdapter);

        updateOptionButtons();
        updateClockTime();
    }

    public void updateOptionButtons() {
        // Idle shows Start; running shows Pause and the lap button; paused shows Reset and
        // Continue.
        switch (mState) {
            case STATE_NONE:
                mBtnStart.setVisibility(View.VISIBLE);
                mBtnPause.setVisibility(View.GONE);
                mBtnReset.setVisibility(View.GONE);
                mBtnGetCount.setVisibility(View.GONE);
                mBtnContinue.setVisibility(View.GONE);
                break;
            case STATE_START:
                mBtnStart.setVisibility(View.GONE);
                mBtnPause.setVisibility(View.VISIBLE);
                mBtnReset.setVisibility(View.GONE);
                mBtnGetCount.setVisibility(View.VISIBLE);
                mBtnContinue.setVisibility(View.GONE);
                break;
            case STATE_PAUSE:
                mBtnStart.setVisibility(View.GONE);
                mBtnPause.setVisibility(View.GONE);
                mBtnReset.setVisibility(View.VISIBLE);
                mBtnGetCount.setVisibility(View.GONE);
                mBtnContinue.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void updateClockTime() {
        String total = ToolsActivity.getTimeStringByMsec(mTotalTime);
        String interval = ToolsActivity.getTimeStringByMsec(mIntervalTime);
        mTextTotalTime.setText(total);
        mTextIntervalTime.setText(interval);

        // Example: total 90,500 ms gives sec 90.5, so the second hand is at (30.5/60)*360 = 183°,
        // and min 1.508, so the minute hand is at 9.05°.
        float sec = (mTotalTime / 1000.0f);
        float min = (mTotalTime / 60000.0f);
        float secPos = (sec % 60) / 60 * 360;
        float minPos = min / 60 * 360;
        mFrameSecond.setRotation(secPos);
        mFrameMinute.setRotation(minPos);
    }

    public void saveClockData() {
        // Keeps the count equal to the list size, so the loop writes exactly one entry per lap;
        // after a reset it becomes 0.
        if (mClickCount != mClockList.size()) {
            mClickCount = mClockList.size();
        }
        SharedPreferences sp = mActivity.getSharedPreferences(CLOCK_FILE, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(CLOCK_TIME, mTotalTime);
        editor.putInt(CLOCK_INTERVAL, mIntervalTime);
        editor.putInt(CLOCK_COUNT, mClickCount);
        // Index 0 holds the newest lap, and getClockData appends in index order, so the on-screen
        // order survives a reload.
        for (int i = 0; i < mClickCount; i++) {
            ClockInfo info = mClockList.get(i);
            Gson gson = new Gson();
            String infoJson = gson.toJson(info);
            editor.putString(CLOCK_ITEM + i, infoJson);
        }
        // commit writes synchronously before returning.
        editor.commit();
    }

    public void getClockData() {
        SharedPreferences sp = mActivity.getSharedPreferences(CLOCK_FILE, Context.MODE_MULTI_PROCESS);
        mTotalTime = sp.getInt(CLOCK_TIME, 0);
        mIntervalTime = sp.getInt(CLOCK_INTERVAL, 0);
        mClickCount = sp.getInt(CLOCK_COUNT, 0);
        // Missing or empty entries are skipped, so the list can end up shorter than the count; the
        // next save resyncs the count.
        for (int i = 0; i < mClickCount; i++) {
            String infoJson = sp.getString(CLOCK_ITEM + i, "");
            if (!"".equals(infoJson)) {
                Gson gson = new Gson();
                ClockInfo info = gson.fromJson(infoJson, ClockInfo.class);
                mClockList.add(info);
            }
        }
    }

    public void startClock() {
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The tick body runs on the UI thread because it touches views and shares fields
                // with the click handlers.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTotalTime += 10;
                        mIntervalTime += 10;
                        updateClockTime();
                    }
                });
            }
        };

        // Cancels any earlier timer so two cannot tick at once. A cancelled Timer cannot be
        // rescheduled, so a new one is made each time.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // First tick at once, then every 10 ms.
        mTimer.schedule(mTimerTask, 0, 10);

        mState = STATE_START;
        updateOptionButtons();
    }

    public void pauseClock() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mState = STATE_PAUSE;
        updateOptionButtons();

        saveClockData();
    }

    public void resetClock() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTotalTime = 0;
        mIntervalTime = 0;
        // Builds a fresh list and adapter instead of clearing, because the old adapter holds the
        // old list.
        mClockList = new ArrayList<>();
        mClockAdapter = new ClockListAdapter(mClockList, this);
        mListClock.setAdapter(mClockAdapter);
        mState = STATE_NONE;
        updateOptionButtons();
        updateClockTime();

        // Saving resyncs the lap count to 0 and stores zeros, so the next launch opens idle.
        saveClockData();
    }

    public void getClockTime() {
        // Example: count 2, total 12,000 and interval 3,200 give lap 3 with those values at the
        // top. The interval restarts from 0 while the total keeps going.
        mClickCount++;
        ClockInfo clockInfo = new ClockInfo(mClickCount, mTotalTime, mIntervalTime);
        mClockList.add(0, clockInfo);
        mClockAdapter.notifyDataSetChanged();
        mIntervalTime = 0;
        updateClockTime();

        saveClockData();
    }

    public void continueClock() {
        // Resumes from the current totals, since startClock does not zero them.
        startClock();
    }
}
