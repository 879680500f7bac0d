/*
 * Setting zta and the list ztapo of ZtAdInfo entries, filled from JSON.
 */
package com.qq.e.o.net.model;

import java.util.List;

public class ZtAdConfig {
	private String zta;
	private List<ZtAdInfo> ztapo;

	public String getZta() {
		return zta;
	}

	public List<ZtAdInfo> getZtapo() {
		return ztapo;
	}
}
