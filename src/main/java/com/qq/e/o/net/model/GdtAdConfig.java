/*
 * Settings gdtan, gdtap, gdta and gdtAv, plus the list gdtapo of GdtAdInfo entries, all filled by
 * Gson. A key absent from the JSON leaves its field null.
 */
package com.qq.e.o.net.model;

import java.util.List;

public class GdtAdConfig {
	private String gdtan;
	private String gdtap;
	private String gdta;
	private String gdtAv;
	private List<GdtAdInfo> gdtapo;

	public String getGdtan() {
		return gdtan;
	}

	public String getGdtap() {
		return gdtap;
	}

	public String getGdta() {
		return gdta;
	}

	public String getGdtAv() {
		return gdtAv;
	}

	public List<GdtAdInfo> getGdtapo() {
		return gdtapo;
	}
}
