/*
 * Singleton that creates a JavaScript-enabled WebView for an H5 splash ad and holds it until
 * unregister. register reports onStateChanged(true, 0) on success. When the WebView cannot be
 * built, it clears the view and reports onStateChanged(false, -1) instead. getAdView returns null
 * before register, after unregister and after a failed register.
 */
package com.qq.e.o.ad;

import android.content.Context;
import android.webkit.WebView;

import com.qq.e.o.util.Logger;

/**
 * Holds the H5 splash ad's WebView for the screen registered with it.
 */
public class SplashManager {
	private static final SplashManager INSTANCE = new SplashManager();
	private WebView adView;

	public static SplashManager getInstance() {
		return INSTANCE;
	}

	public void register(Context context, AdCallback callback) {
		try {
			// Each register replaces any earlier view.
			adView = new WebView(context);
			adView.getSettings().setJavaScriptEnabled(true);
		} catch (RuntimeException e) {
			Logger.debug("no ad view: " + e);
			adView = null;
			callback.onStateChanged(false, -1);
			return;
		}
		callback.onStateChanged(true, 0);
	}

	public WebView getAdView() {
		return adView;
	}

	public void unregister() {
		adView = null;
	}
}
