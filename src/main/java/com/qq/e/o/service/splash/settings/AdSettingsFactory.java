/*
 * Builds AdSettings from the current display's pixel size: a 1080 by 2340 display gives sw 1080
 * and sh 2340, and the app id starts null.
 */
package com.qq.e.o.service.splash.settings;

import android.content.Context;
import android.util.DisplayMetrics;

public class AdSettingsFactory {

	public static AdSettings create(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new AdSettings(dm.widthPixels, dm.heightPixels);
	}
}
