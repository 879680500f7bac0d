package com.qq.e.o.util;

import android.content.Context;
import android.os.Build;

import com.qq.e.o.net.model.ti;

public class AppNameUtil {

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static ti getTerminalInfo(Context context) {
		ti info = new ti();
		info.setPkg(context.getPackageName());
		info.setAn(getAppName(context));
		info.setMd(Build.MODEL);
		info.setOv(Build.VERSION.SDK_INT);
		return info;
	}
}
