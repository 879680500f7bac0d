package com.qq.e.o.service;

import android.text.TextUtils;

import com.qq.e.ads.splash.BdInnerAdapter;
import com.qq.e.ads.splash.BdSplashAdapter;
import com.qq.e.ads.splash.GdtInnerAdapter;
import com.qq.e.ads.splash.GdtSplashAdapter;
import com.qq.e.ads.splash.H5SplashActivity;
import com.qq.e.ads.splash.InteractionAdActivity;
import com.qq.e.ads.splash.SplashAdActivity;
import com.qq.e.ads.splash.WebPageActivity;
import com.qq.e.ads.splash.ZtInnerAdapter;
import com.qq.e.o.util.Logger;

public class AdapterFactory {

	public static AdActivityListener createAdapter(String adType) {
		if (TextUtils.isEmpty(adType)) {
			return null;
		}
		AdActivityListener adActivityListener = null;

		if ("gdt_splash".equals(adType)) {
			Logger.info("GDT_SPLASH");
			adActivityListener = new GdtSplashAdapter();

		} else if ("gdt_inner".equals(adType)) {
			Logger.info("GDT_INNER");
			adActivityListener = new GdtInnerAdapter();

		} else if ("bd_splash".equals(adType)) {
			Logger.info("BD_SPLASH");
			adActivityListener = new BdSplashAdapter();

		} else if ("bd_inner".equals(adType)) {
			Logger.info("BD_INNER");
			adActivityListener = new BdInnerAdapter();

		} else if ("zt_splash".equals(adType)) {
			Logger.info("ZT_SPLASH");
			adActivityListener = new H5SplashActivity();

		} else if ("zt_inner".equals(adType)) {
			Logger.info("ZT_INNER");
			adActivityListener = new ZtInnerAdapter();

		} else if ("tt_splash".equals(adType)) {
			Logger.info("TT_SPLASH");
			adActivityListener = new SplashAdActivity();

		} else if ("tt_inner".equals(adType)) {
			Logger.info("TT_INNER");
			adActivityListener = new InteractionAdActivity();

		} else if ("wv_splash".equals(adType)) {
			Logger.info("WV_SPLASH");
			adActivityListener = new WebPageActivity();

		}
		return adActivityListener;
	}

}
