/*
 * Server-sent ad data: the int sdt plus one config block per network. Gson fills each block from
 * the JSON key that matches its field name exactly, including capitals.
 */
package com.qq.e.o.net.model;

public class AdInfo {
	private int sdt;
	private TtAdConfig TTAdConfig;
	private BdAdConfig BDAdConfig;
	private ZtAdConfig ZTAdConfig;
	private GdtAdConfig gdtAd;

	public int getSdt() {
		return sdt;
	}

	public TtAdConfig getTTAdConfig() {
		return TTAdConfig;
	}

	public BdAdConfig getBDAdConfig() {
		return BDAdConfig;
	}

	public ZtAdConfig getZTAdConfig() {
		return ZTAdConfig;
	}

	public GdtAdConfig getGdtAd() {
		return gdtAd;
	}
}
