/*
 * Holds the screen width sw and height sh, fixed at creation, plus an app id set later. The
 * constructor is package-private, so only this package, for example AdSettingsFactory, can create
 * one.
 */
package com.qq.e.o.service.splash.settings;

public class AdSettings {
	private final int sw;
	private final int sh;
	private String appid;

	AdSettings(int sw, int sh) {
		this.sw = sw;
		this.sh = sh;
	}

	public int getSw() {
		return sw;
	}

	public int getSh() {
		return sh;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}
}
