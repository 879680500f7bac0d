package com.qq.e.o.net.model;

import java.util.List;

public class zc {
	private String zta;
	private List<zi> ztapo;

	public String getZta() {
		return zta;
	}

	public List<zi> getZtapo() {
		return ztapo;
	}
}
