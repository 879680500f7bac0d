package com.qq.e.o.net.api;

import com.qq.e.o.net.model.ti;

public class AdInfoRequest {
	private ti terminalInfo;

	public void setTerminalInfo(ti terminalInfo) {
		this.terminalInfo = terminalInfo;
	}
}
