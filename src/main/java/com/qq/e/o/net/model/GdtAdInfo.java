/*
 * One entry of a GdtAdConfig list, holding gdtaps and gdtapsd from JSON.
 */
package com.qq.e.o.net.model;

public class GdtAdInfo {
	private int gdtaps;
	private String gdtapsd;

	public int getGdtaps() {
		return gdtaps;
	}

	public String getGdtapsd() {
		return gdtapsd;
	}
}
