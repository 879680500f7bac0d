// Stand-in for the TT ad SDK's TTAdNative: answers "no ad" (onError) unless a test called serveBlankAds(true),
// then it serves a plain blank ad at once.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdNative {
    private static boolean serveBlankAds;
    private final Context context;

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface InteractionAdListener {
        void onError(int code, String message);

        void onInteractionAdLoad(TTInteractionAd ad);
    }

    TTAdNative(Context context) {
        this.context = context;
    }

    public static void serveBlankAds(boolean on) {
        serveBlankAds = on;
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        if (serveBlankAds) {
            listener.onSplashAdLoad(new TTSplashAd(context));
        } else {
            listener.onError(20001, "no ad");
        }
    }

    public void loadInteractionAd(AdSlot slot, InteractionAdListener listener) {
        if (serveBlankAds) {
            listener.onInteractionAdLoad(new TTInteractionAd());
        } else {
            listener.onError(20001, "no ad");
        }
    }
}
