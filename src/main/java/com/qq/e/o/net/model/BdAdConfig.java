/*
 * Setting bta and the list btapo of BdAdInfo entries, filled from JSON.
 */
package com.qq.e.o.net.model;

import java.util.List;

public class BdAdConfig {
	private String bta;
	private List<BdAdInfo> btapo;

	public String getBta() {
		return bta;
	}

	public List<BdAdInfo> getBtapo() {
		return btapo;
	}
}
