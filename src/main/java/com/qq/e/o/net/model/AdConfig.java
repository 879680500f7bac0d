/*
 * Server-sent settings act, ect and sr, filled by Gson and only read here.
 */
package com.qq.e.o.net.model;

public class AdConfig {
	private int act;
	private int ect;
	private String sr;

	public int getAct() {
		return act;
	}

	public int getEct() {
		return ect;
	}

	public String getSr() {
		return sr;
	}
}
