package com.qq.e.o.net.api;

import com.qq.e.o.net.model.ac;

public class acp {
	private int result;
	private ac adConfig;

	public int getResult() {
		return result;
	}

	public ac getAdConfig() {
		return adConfig;
	}
}
