/*
 * Device facts sent with requests. AppNameUtil.getTerminalInfo fills pkg with the package name, an
 * with the app label, md with the device model and ov with the API level.
 */
package com.qq.e.o.net.model;

public class TerminalInfo {
	private String pkg;
	private String an;
	private String md;
	private int ov;
	private int aps;

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public void setAn(String an) {
		this.an = an;
	}

	public void setMd(String md) {
		this.md = md;
	}

	public void setOv(int ov) {
		this.ov = ov;
	}

	public void setAps(int aps) {
		this.aps = aps;
	}
}
