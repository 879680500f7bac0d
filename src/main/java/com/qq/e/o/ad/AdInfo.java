/*
 * Holds a web ad's page URL curl and its URL list cut, filled from JSON; toString writes the
 * object back as JSON.
 */
package com.qq.e.o.ad;

import com.qq.e.o.util.JsonUtil;

import java.util.List;

public class AdInfo {
	private String curl;
	private List<String> cut;

	public String getCurl() {
		return curl;
	}

	public List<String> getCut() {
		return cut;
	}

	@Override
	public String toString() {
		return JsonUtil.toJson(this);
	}
}
