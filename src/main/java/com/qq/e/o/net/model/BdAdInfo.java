/*
 * One entry of a BdAdConfig list, holding bdaps and bdapsd from JSON.
 */
package com.qq.e.o.net.model;

public class BdAdInfo {
	private int bdaps;
	private String bdapsd;

	public int getBdaps() {
		return bdaps;
	}

	public String getBdapsd() {
		return bdapsd;
	}
}
