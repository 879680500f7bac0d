package com.qq.e.o.net.api;

import com.qq.e.o.net.model.AdInfo;

/**
 * Server reply that Gson reads into private fields: a result code and an AdInfo.
 */
public class AdInfoResponse {
	private int result;
	private AdInfo adInfo;

	public int getResult() {
		return result;
	}

	public AdInfo getAdInfo() {
		return adInfo;
	}
}
