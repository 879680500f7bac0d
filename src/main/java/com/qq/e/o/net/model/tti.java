package com.qq.e.o.net.model;

public class tti {
	private int csjaps;
	private String csjapsd;

	public int getCsjaps() {
		return csjaps;
	}

	public String getCsjapsd() {
		return csjapsd;
	}
}
