/*
 * Shows a TTAdNative splash ad in a host Activity and finishes the Activity when the ad ends or
 * does not arrive in time. onEvent supplies the ids; onResumeWithState builds a white full-screen
 * container, creates the ad client, arms a 2000 ms timeout message and starts the load. The
 * adLoaded flag, shared by the load callbacks and handleMessage, decides whether that timeout
 * still closes the Activity. Every load callback sets it, and a successful load also removes the
 * pending message. Skip or time-over on a shown ad finishes the Activity through finishSplash.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.o.util.AppNameUtil;
import com.qq.e.o.util.MessageHandler;
import com.qq.e.o.util.MessageHandler.MessageCallback;
import com.qq.e.o.service.AdActivityListener;
import com.qq.e.o.simpl.impl.tt.TTAdManagerFactory;

public class SplashAdActivity extends AdActivityBase implements
        MessageCallback, AdActivityListener {
    private Activity activity;
    private TTAdNative adNative;
    private FrameLayout splashContainer;
    /**
     * Delivers delayed messages back to handleMessage, with this class as its MessageCallback.
     */
    private MessageHandler timeoutHandler = new MessageHandler(this);
    private boolean shouldWaitForAd;
    /**
     * Set by every load callback, success or failure, so handleMessage knows the SDK has already
     * answered.
     */
    private boolean adLoaded;

    @Override
    public void onEvent(int at, int ac, String appid, String posid) {
        actionType = at;
        actionCode = ac;
        this.appId = appid;
        this.posId = posid;
    }

    @Override
    public void onResumeWithState(Activity activity, Bundle savedInstanceState) {

        // Content is set before the id check, so splashContainer exists before any ad callback
        // uses it.
        activity.setContentView(buildLayout(activity));
        this.activity = activity;

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            activity.finish();
            return;
        }
        prepare(activity.getApplicationContext());
        String appName = AppNameUtil.getAppName(activity.getApplicationContext());
        if (TextUtils.isEmpty(appName)) {
            appName = "android_app_name";
        }
        TTAdManager ttAdManager = TTAdManagerFactory.create(activity.getApplicationContext(), appId, appName);

        adNative = ttAdManager.createAdNative(activity);
        ttAdManager.requestPermissionIfNecessary(activity);

        // What 1 is the timeout code read in handleMessage. It fires after 2000 ms unless
        // onSplashAdLoad removes it first.
        timeoutHandler.sendEmptyMessageDelayed(1, 2000);
        loadSplashAd(posId);
    }

    private void loadSplashAd(String codeid) {
        // Requests a 1080 x 1920 image and gives the SDK its own 2000 ms limit, matching the local
        // timeout.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeid)
                .setImageAcceptedSize(1080, 1920)
                .build();
        prepare(activity);
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                adLoaded = true;
                finishSplash();
                activity.finish();
            }

            @Override
            public void onTimeout() {
                adLoaded = true;
                finishSplash();
                activity.finish();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                adLoaded = true;
                timeoutHandler.removeCallbacksAndMessages(null);
                if (ad == null) {
                    return;
                }
                View view = ad.getSplashView();
                // Clears the container so only this ad's view is shown.
                splashContainer.removeAllViews();
                splashContainer.addView(view);
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        reportClick(activity);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        reportExposure(activity);
                    }

                    @Override
                    public void onAdSkip() {
                        finishSplash();
                    }

                    @Override
                    public void onAdTimeOver() {
                        finishSplash();
                    }
                });
            }
        }, 2000);
    }

    private View buildLayout(Activity activity) {
        final RelativeLayout rl = new RelativeLayout(activity);
        LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        rl.setLayoutParams(rlp);

        GradientDrawable outerGd = new GradientDrawable();
        outerGd.setColor(Color.parseColor("#ffffffff"));
        // 设置形状：
        outerGd.setShape(GradientDrawable.RECTANGLE);
        rl.setBackgroundDrawable(outerGd);

        splashContainer = new FrameLayout(activity);
        FrameLayout.LayoutParams splashViewLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        splashContainer.setLayoutParams(splashViewLayoutParams);
        rl.addView(splashContainer);

        return rl;
    }

    @Override
    public void onStart(Activity activity) {
        if (shouldWaitForAd) {
            timeoutHandler.removeCallbacksAndMessages(null);
            finishSplash();
        }
    }

    public void onResume(Activity activity) {

    }


    public void onPause(Activity activity) {


    }

    @Override
    public void onPauseWithState(Activity activity, Bundle state) {

    }

    public void onStartWithState(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void handleMessage(Message msg) {
        // Message 1 closes the splash only if no load callback has run yet. If one has run, it has
        // already finished the Activity or shown the ad.
        if (msg.what == 1) {
            if (!adLoaded) {
                finishSplash();
            }
        }
    }

    /**
     * Each exit path goes through here, and it needs the activity field set in onResumeWithState.
     */
    private void finishSplash() {
        activity.finish();
    }


}
