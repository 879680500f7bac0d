package com.qq.e.o.net.api;

import com.qq.e.o.net.model.AdConfig;

/**
 * Server reply that Gson reads into private fields: a result code and an AdConfig.
 */
public class AdConfigResponse {
	private int result;
	private AdConfig adConfig;

	public int getResult() {
		return result;
	}

	public AdConfig getAdConfig() {
		return adConfig;
	}
}
