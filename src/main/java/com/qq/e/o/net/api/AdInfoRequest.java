package com.qq.e.o.net.api;

import com.qq.e.o.net.model.TerminalInfo;

/**
 * Request body holding the device's TerminalInfo, which Gson serialises from the private field.
 */
public class AdInfoRequest {
	private TerminalInfo terminalInfo;

	public void setTerminalInfo(TerminalInfo terminalInfo) {
		this.terminalInfo = terminalInfo;
	}
}
