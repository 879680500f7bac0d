/*
 * Keeps an ad screen's action type, action code, app id and position id, and sends each exposure
 * or click to the ad server as an AdEvent. prepare caches the device's TerminalInfo. report builds
 * that info first if prepare was never called, then copies the current fields into an AdEvent.
 * ClickReporter posts the event as JSON to the server's AdEvent path and answers with a debug log
 * on the main thread.
 */
package com.qq.e.ads.splash;

import android.content.Context;

import com.qq.e.o.net.ClickReporter;
import com.qq.e.o.net.model.TerminalInfo;
import com.qq.e.o.util.AppNameUtil;
import com.qq.e.o.util.Logger;

/**
 * An ad screen's ids, and its exposure and click reports to the ad server.
 */
public class AdActivityBase {
	protected int actionType;
	protected int actionCode;
	protected String appId;
	protected String posId;
	private TerminalInfo terminalInfo;

	/** An exposure or click, as the ad server gets it. */
	static class AdEvent {
		/**
		 * Event kind: 1 from reportExposure, 2 from reportClick. The other fields are copied when
		 * the event is built, so reassigning the screen's fields later does not change an event
		 * already built.
		 */
		final int ev;
		final int at;
		final int ac;
		final String appId;
		final String posId;
		final TerminalInfo terminalInfo;

		AdEvent(int ev, AdActivityBase ad) {
			this.ev = ev;
			at = ad.actionType;
			ac = ad.actionCode;
			appId = ad.appId;
			posId = ad.posId;
			terminalInfo = ad.terminalInfo;
		}
	}

	/**
	 * Builds the TerminalInfo that every later event carries; calling it again replaces the cached
	 * one.
	 */
	protected void prepare(Context context) {
		terminalInfo = AppNameUtil.getTerminalInfo(context.getApplicationContext());
	}

	protected void reportExposure(Context context) {
		report(context, 1);
	}

	protected void reportClick(Context context) {
		report(context, 2);
	}

	private void report(Context context, final int ev) {
		// Builds the terminal info on first use, so a report still carries it when prepare was
		// skipped.
		if (terminalInfo == null) {
			prepare(context);
		}
		// The reply is parsed as a bare Object and only logged; a failed report is not retried.
		ClickReporter.request(new AdEvent(ev, this), Object.class, new ClickReporter.Callback<Object>() {
			@Override
			public void onSuccess(int reqType, Object resp) {
				Logger.debug("event " + ev + " reported");
			}

			@Override
			public void onFailure(int reqType, Throwable err) {
				Logger.debug("event " + ev + " not reported: " + err);
			}
		});
	}
}
