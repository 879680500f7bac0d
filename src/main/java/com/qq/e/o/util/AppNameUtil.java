/*
 * Reads the app's label from the package manager and builds a TerminalInfo from the package name,
 * that label, the device model and the API level.
 */
package com.qq.e.o.util;

import android.content.Context;
import android.os.Build;

import com.qq.e.o.net.model.TerminalInfo;

public class AppNameUtil {

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static TerminalInfo getTerminalInfo(Context context) {
		TerminalInfo info = new TerminalInfo();
		info.setPkg(context.getPackageName());
		info.setAn(getAppName(context));
		info.setMd(Build.MODEL);
		info.setOv(Build.VERSION.SDK_INT);
		return info;
	}
}
