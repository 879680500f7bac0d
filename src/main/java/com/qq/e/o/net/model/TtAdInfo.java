/*
 * One entry of a TtAdConfig list, holding csjaps and csjapsd from JSON.
 */
package com.qq.e.o.net.model;

public class TtAdInfo {
	private int csjaps;
	private String csjapsd;

	public int getCsjaps() {
		return csjaps;
	}

	public String getCsjapsd() {
		return csjapsd;
	}
}
