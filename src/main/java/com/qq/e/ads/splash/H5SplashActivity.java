/*
 * Hosts an H5 splash ad inside a host Activity whose lifecycle calls arrive through the
 * AdActivityListener methods. onEvent must supply the ids first, because onResumeWithState
 * finishes the Activity if either is empty; otherwise it builds a white full-screen layout with an
 * ad container and a countdown badge. onPauseWithState registers with SplashManager, whose state
 * callback either places its ad view in the container and starts loadAd, or finishes the Activity
 * on failure. Once the ad is presented, a 5.5 s timer drives the badge text, and tapping the badge
 * closes the Activity only after the count reaches zero. onPause cancels the timer, tears the ad
 * view down and unregisters.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.qq.e.o.service.splash.settings.AdSettings;
import com.qq.e.o.service.splash.settings.AdSettingsFactory;
import com.qq.e.o.util.Logger;
import com.qq.e.o.util.ThreadPool;
import com.qq.e.o.ad.AdCallback;
import com.qq.e.o.ad.SplashManager;
import com.qq.e.o.service.AdActivityListener;

import java.util.Locale;

public class H5SplashActivity extends H5AdBase implements AdCallback,
        AdActivityListener {
    private Activity mActivity;
    private TextView countdownView;
    private FrameLayout container;
    /**
     * Set only by onADTick: true once the countdown shows zero and false on every other tick. The
     * badge's click handler reads it.
     */
    private boolean canClose = false;
    /**
     * Counts 5500 ms in 1000 ms steps and forwards each remaining time to mAdCallback. onFinish
     * sends an explicit 0 so the badge can reach its close state, since the last tick may still
     * round to 1. The timer is started from onADPresent and cancelled in onPause.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(5500, 1000) {
        public void onTick(long millisUntilFinished) {
            if (null != mAdCallback) {
                mAdCallback.onADTick(millisUntilFinished);
            }
        }

        public void onFinish() {
            if (null != mAdCallback) {
                mAdCallback.onADTick(0);
            }
        }
    };

    public void onStart(Activity activity) {
    }

    /**
     * Removes the title bar. Android requires this before any content view is set, which here
     * happens later in onResumeWithState.
     */
    public void onStartWithState(Activity activity, Bundle savedInstanceState) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Must run before onResumeWithState, which checks appId and posId. at and ac go into fields of
     * the base class.
     */
    public void onEvent(int at, int ac, String appid, String posid) {
        actionType = at;
        actionCode = ac;
        this.appId = appid;
        this.posId = posid;
    }

    public void onResume(Activity activity) {

    }

    public void onResumeWithState(Activity activity, Bundle savedInstanceState) {
        // The layout is installed before the id check, so mActivity and the container exist for
        // later callbacks. On the empty-id path the Activity simply finishes.
        activity.setContentView(createLayout(activity));
        mActivity = activity;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            activity.finish();
            return;
        }

        prepare(activity.getApplicationContext());

    }

    /**
     * Cancels the countdown, tells mAdCallback the ad closed, then detaches and destroys the ad
     * view and unregisters from SplashManager. Any exception during that teardown is only printed.
     */
    public void onPause(Activity activity) {
        mCountDownTimer.cancel();
        if (null != mAdCallback) {
            mAdCallback.onADClosed();
        }
        if (null != this.mAdView) {
            try {
                ViewGroup parent = (ViewGroup) this.mAdView.getParent();
                if (null != parent) {
                    parent.removeView(mAdView);
                }
                mAdView.destroy();
                // Nulling the field makes a second onPause skip the teardown, so the same view is
                // not destroyed twice.
                mAdView = null;
                SplashManager.getInstance().unregister();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void onPauseWithState(Activity activity, Bundle state) {
        // Registration with SplashManager happens here, with this as the listener whose
        // onStateChanged receives the ad view. onPause undoes the registration.
        registerListener(activity);
    }

    private void registerListener(Activity activity) {
        SplashManager.getInstance().register(activity.getApplicationContext(), this);
    }

    /**
     * Builds a white full-screen RelativeLayout holding a full-size ad container. Over it, in the
     * top-right corner, sits a countdown badge of white 14sp text on translucent black.
     */
    private View createLayout(Activity activity) {
        final RelativeLayout rl = new RelativeLayout(activity);
        LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        rl.setLayoutParams(rlp);

        GradientDrawable outerGd = new GradientDrawable();
        outerGd.setColor(Color.parseColor("#ffffffff"));
        // 设置形状：
        outerGd.setShape(GradientDrawable.RECTANGLE);
        rl.setBackgroundDrawable(outerGd);

        container = new FrameLayout(activity);
        FrameLayout.LayoutParams splashViewLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.setLayoutParams(splashViewLayoutParams);
        rl.addView(container);

        countdownView = new TextView(activity);
        countdownView.setTextColor(Color.parseColor("#ffffffff"));
        countdownView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        countdownView.setGravity(Gravity.CENTER);

        GradientDrawable cgd = new GradientDrawable();
        cgd.setColor(Color.parseColor("#88000000"));
        // 设置形状：
        cgd.setShape(GradientDrawable.RECTANGLE);
        // setBackground exists only from API 16, so older devices fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            countdownView.setBackgroundDrawable(cgd);
        } else {
            countdownView.setBackground(cgd);
        }
        countdownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until onADTick has seen a zero.
                if (canClose) {
                    mActivity.finish();
                }
            }
        });


        // Badge width is 6 * 16 = 96 dp in pixels, e.g. 288 px at density 3. The margin is 16 dp
        // on every side, e.g. 48 px at density 3.
        float value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6 * 16,
                activity.getResources().getDisplayMetrics());
        //转化为整型
        int cTopMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                activity.getResources().getDisplayMetrics());

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) value, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.setMargins(cTopMargin, cTopMargin, cTopMargin, cTopMargin);

        rl.addView(countdownView, lp);

        return rl;
    }

    @Override
    public void onStateChanged(boolean isSucc, int code) {
        Logger.log("H5.S.A", "state: " + isSucc + " code: " + code);
        if (isSucc) {
            mAdView = null;
            mAdView = SplashManager.getInstance().getAdView();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // A View can have only one parent and addView throws if it already has one, so the ad
            // view is first detached from any earlier parent.
            ViewGroup parent = (ViewGroup) mAdView.getParent();
            if (null != parent) {
                parent.removeView(mAdView);
            }
            container.addView(mAdView, params);

            AdSettings settings = AdSettingsFactory.create(mActivity.getApplicationContext());
            int width = settings.getSw();
            int height = settings.getSh();
            settings.setAppid(appId);

            // Starts the load for posId, handing over this object's AdCallback implementation.
            loadAd(posId, width, height, settings, this);
        } else {
            onError(code);
        }

    }


    @Override
    public void onADLoaded() {
        Logger.log("H5.S.A", "onADLoaded");
        // showAd is handed to the shared thread pool instead of running inside this callback.
        ThreadPool.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                showAd();
            }
        });

    }

    @Override
    public void onADPresent() {
        Logger.log("H5.S.A", "onADPresent");
        // Exposure is reported, and the countdown started, when the ad is presented rather than
        // when it loads.
        reportExposure(mActivity.getApplicationContext());
        mCountDownTimer.start();
    }

    @Override
    public void onADTick(long tick) {
        // Rounds to the nearest second, halves up. For example, 4499 ms gives 4, 4500 ms gives 5,
        // and anything under 500 ms gives 0.
        int time = Math.round(tick / 1000f);

        String result = String.format(Locale.getDefault(), "还剩 %d s", time);
        Logger.log("H5.S.A", "onADTick:" + result);
        // Zero comes either from the timer's onFinish or from a tick under 500 ms.
        if (time == 0) {
            canClose = true;
            countdownView.setText("点击关闭");
        } else {
            canClose = false;
            countdownView.setText(result);
        }
    }

    @Override
    public void onADClick() {
        Logger.log("H5.S.A", "onADClick");
        reportClick(mActivity.getApplicationContext());

    }

    @Override
    public void onADClosed() {
        Logger.log("H5.S.A", "onADClosed");
    }

    @Override
    public void onError(int code) {
        Logger.log("H5.S.A", "onError: " + code);
        mActivity.finish();
    }
}
