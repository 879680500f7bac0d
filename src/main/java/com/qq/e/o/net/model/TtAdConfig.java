/*
 * Setting cta and the list TTAdInfos of TtAdInfo entries, filled from JSON keys of the same names.
 */
package com.qq.e.o.net.model;

import java.util.List;

public class TtAdConfig {
	private String cta;
	private List<TtAdInfo> TTAdInfos;

	public String getCta() {
		return cta;
	}

	public List<TtAdInfo> getTTAdInfos() {
		return TTAdInfos;
	}
}
