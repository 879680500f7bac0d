/*
 * Callbacks an ad screen receives as it registers, loads, shows, ticks, is clicked, closes or
 * fails.
 */
package com.qq.e.o.ad;

public interface AdCallback {
	void onStateChanged(boolean isSucc, int code);

	void onADLoaded();

	void onADPresent();

	void onADTick(long tick);

	void onADClick();

	void onADClosed();

	void onError(int code);
}
