package com.qq.e.o;

/**
 * The GDT network's parameters, read by its SDK.
 */
public class GdtParams {
	private static String appId;
	private static String imei;
	private static String api;

	public static void setAppId(String appId) {
		GdtParams.appId = appId;
	}

	public static void setImei(String imei) {
		GdtParams.imei = imei;
	}

	public static void setApi(String api) {
		GdtParams.api = api;
	}
}
