/*
 * Drives an H5 ad shown in the WebView the subclass puts in mAdView. loadAd hides the view, routes
 * load errors, page finish and taps to the given callback, then loads the ad server's h5 page for
 * the app id, position and screen size. showAd later makes the view visible on the main thread and
 * tells the same callback the ad is presented. mAdView must be set before loadAd, and loadAd must
 * run before showAd so that mAdCallback is set.
 */
package com.qq.e.ads.splash;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qq.e.o.ad.AdCallback;
import com.qq.e.o.net.ClickReporter;
import com.qq.e.o.service.splash.settings.AdSettings;

/**
 * Loads an H5 ad page from the ad server into the ad view {@link #mAdView}.
 */
public class H5AdBase extends AdActivityBase {
	protected AdCallback mAdCallback;
	protected WebView mAdView;

	protected void loadAd(String posId, int width, int height, AdSettings settings, final AdCallback cb) {
		mAdCallback = cb;
		// Stays invisible until showAd, so a page that is half loaded or failed is not shown.
		mAdView.setVisibility(View.INVISIBLE);
		mAdView.setWebViewClient(new WebViewClient() {
			// Set by any load error. WebView still calls onPageFinished after an error, and this
			// flag keeps that call from reporting a load.
			private boolean failed;

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				failed = true;
				cb.onError(errorCode);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (!failed) {
					cb.onADLoaded();
				}
			}
		});
		mAdView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the lift counts as a click, so one tap reports once rather than on both
				// down and up.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					cb.onADClick();
				}
				// Returning false leaves the touch to the WebView, so the page still gets its own
				// clicks and scrolling.
				return false;
			}
		});
		mAdView.loadUrl(Uri.parse(ClickReporter.server()).buildUpon().appendPath("h5")
				.appendQueryParameter("appId", settings.getAppid())
				.appendQueryParameter("posId", posId)
				.appendQueryParameter("sw", String.valueOf(width))
				.appendQueryParameter("sh", String.valueOf(height)).toString());
	}

	protected void showAd() {
		// Posted to the main looper so showAd may be called from any thread; the view is only
		// touched there.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Skips the show if the view is gone by the time the post runs.
				if (mAdView != null) {
					mAdView.setVisibility(View.VISIBLE);
					mAdCallback.onADPresent();
				}
			}
		});
	}
}
