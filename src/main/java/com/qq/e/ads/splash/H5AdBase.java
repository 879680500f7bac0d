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
 * Loads an H5 ad page from the ad server into the ad view {@link #mADV}.
 */
public class H5AdBase extends AdActivityBase {
	protected AdCallback mAC;
	protected WebView mADV;

	protected void loadAd(String posId, int width, int height, AdSettings settings, final AdCallback cb) {
		mAC = cb;
		mADV.setVisibility(View.INVISIBLE);
		mADV.setWebViewClient(new WebViewClient() {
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
		mADV.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					cb.onADClick();
				}
				return false;
			}
		});
		mADV.loadUrl(Uri.parse(ClickReporter.server()).buildUpon().appendPath("h5")
				.appendQueryParameter("appId", settings.getAppid())
				.appendQueryParameter("posId", posId)
				.appendQueryParameter("sw", String.valueOf(width))
				.appendQueryParameter("sh", String.valueOf(height)).toString());
	}

	protected void showAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mADV != null) {
					mADV.setVisibility(View.VISIBLE);
					mAC.onADPresent();
				}
			}
		});
	}
}
