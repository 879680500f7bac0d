package com.qq.e.o.net.model;

public class ai {
	private int sdt;
	private tc TTAdConfig;
	private bc BDAdConfig;
	private zc ZTAdConfig;
	private gc gdtAd;

	public int getSdt() {
		return sdt;
	}

	public tc getTTAdConfig() {
		return TTAdConfig;
	}

	public bc getBDAdConfig() {
		return BDAdConfig;
	}

	public zc getZTAdConfig() {
		return ZTAdConfig;
	}

	public gc getGdtAd() {
		return gdtAd;
	}
}
