package com.qq.e.o.net.model;

import java.util.List;

public class tc {
	private String cta;
	private List<tti> TTAdInfos;

	public String getCta() {
		return cta;
	}

	public List<tti> getTTAdInfos() {
		return TTAdInfos;
	}
}
