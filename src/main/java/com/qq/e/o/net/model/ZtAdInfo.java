/*
 * One entry of a ZtAdConfig list, holding ztaps and ztapsd from JSON.
 */
package com.qq.e.o.net.model;

public class ZtAdInfo {
	private int ztaps;
	private String ztapsd;

	public int getZtaps() {
		return ztaps;
	}

	public String getZtapsd() {
		return ztapsd;
	}
}
