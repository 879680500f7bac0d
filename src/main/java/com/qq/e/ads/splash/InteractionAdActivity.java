/*
 * Shows an interstitial ad through TTAdNative inside a host Activity driven by AdActivityListener
 * calls. onEvent supplies the ids, onStartWithState stores the Activity, and onResumeWithState
 * creates the ad client and requests the ad, so these calls must come in that order. The loaded ad
 * reports clicks and exposures and finishes the Activity when it is dismissed; a load error
 * finishes it too.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.qq.e.o.util.AppNameUtil;
import com.qq.e.o.service.AdActivityListener;
import com.qq.e.o.simpl.impl.tt.TTAdManagerFactory;

public class InteractionAdActivity extends AdActivityBase implements
        AdActivityListener {
    private Activity activity;
    private TTAdNative mTTAdNative;

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStartWithState(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    @Override
    public void onResume(Activity activity) {
    }


    @Override
    public void onEvent(int at, int ac, String appid, String posid) {
        actionType = at;
        actionCode = ac;
        this.appId = appid;
        this.posId = posid;
    }

    @Override
    public void onResumeWithState(Activity activity, Bundle savedInstanceState) {

        // Only posId is required. An empty appId is still passed to TTAdManagerFactory.
        if (TextUtils.isEmpty(posId)) {
            activity.finish();
            return;
        }
        String appName = AppNameUtil.getAppName(activity.getApplicationContext());
        if (TextUtils.isEmpty(appName)) {
            // Fallback name used when the app's label can't be read.
            appName = "android_app_name";
        }

        TTAdManager ttAdManager = TTAdManagerFactory.create(activity, appId, appName);
        mTTAdNative = ttAdManager.createAdNative(activity);
        ttAdManager.requestPermissionIfNecessary(activity);

        prepare(activity);
        loadInteractionAd(posId);
    }

    private void loadInteractionAd(String codeid) {
        // Uses the activity field set in onStartWithState, not the onResumeWithState parameter.
        // The image size is a square of 80% of the screen width, e.g. 1080 px wide gives 864 x
        // 864.
        DisplayMetrics dm = activity.getApplicationContext().getResources().getDisplayMetrics();
        double expressViewWidth = dm.widthPixels * 0.8;

        AdSlot adSlot = new AdSlot.Builder()
                .setImageAcceptedSize((int) expressViewWidth, (int) expressViewWidth)
                .setCodeId(codeid)
                .build();

        //请求广告
        mTTAdNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
            @Override
            public void onError(int code, String message) {
                activity.finish();
            }

            @Override
            public void onInteractionAdLoad(TTInteractionAd ad) {
                ad.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        reportClick(activity);
                    }

                    @Override
                    public void onAdShow() {
                        reportExposure(activity);
                    }

                    @Override
                    public void onAdDismiss() {
                        activity.finish();
                    }
                });
                // The ad is shown as soon as it loads, after its listener is attached, so the
                // first show is reported.
                ad.showInteractionAd(activity);
            }
        });
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onPauseWithState(Activity activity, Bundle state) {

    }
}
