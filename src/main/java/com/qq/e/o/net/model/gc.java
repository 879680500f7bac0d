package com.qq.e.o.net.model;

import java.util.List;

public class gc {
	private String gdtan;
	private String gdtap;
	private String gdta;
	private String gdtAv;
	private List<gi> gdtapo;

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

	public List<gi> getGdtapo() {
		return gdtapo;
	}
}
