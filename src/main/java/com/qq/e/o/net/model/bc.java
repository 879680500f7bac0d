package com.qq.e.o.net.model;

import java.util.List;

public class bc {
	private String bta;
	private List<bi> btapo;

	public String getBta() {
		return bta;
	}

	public List<bi> getBtapo() {
		return btapo;
	}
}
