/*
 * Creates a TTAdManager for the given ids, always passing the application context rather than the
 * caller's context.
 */
package com.qq.e.o.simpl.impl.tt;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;

public class TTAdManagerFactory {

	public static TTAdManager create(Context context, String appId, String appName) {
		return new TTAdManager(context.getApplicationContext(), appId, appName);
	}
}
