package com.qq.e.o.net.api;

import com.qq.e.o.net.model.ai;

public class ap {
	private int result;
	private ai adInfo;

	public int getResult() {
		return result;
	}

	public ai getAdInfo() {
		return adInfo;
	}
}
