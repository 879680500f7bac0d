/*
 * Sends a GET to each URL in turn on one pooled thread and logs the status or the exception;
 * nothing is returned to the caller.
 */
package com.qq.e.o.report;

import com.qq.e.o.util.Logger;
import com.qq.e.o.util.ThreadPool;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Requests click-tracking URLs, each once, off the main thread.
 */
public class ClickReporter {

	public static void report(List<String> urls) {
		// The list is copied before the hand-off, so the caller may change its own list afterwards
		// without affecting the run.
		final List<String> copy = new ArrayList<String>(urls);
		ThreadPool.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				for (String url : copy) {
					// Each URL has its own try, so one failure does not stop the rest.
					try {
						HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
						c.setConnectTimeout(10000);
						c.setReadTimeout(10000);
						// getResponseCode sends the request; the body is never read.
						Logger.debug("report " + url + ": " + c.getResponseCode());
						c.disconnect();
					} catch (Exception e) {
						Logger.debug("report " + url + " failed: " + e);
					}
				}
			}
		});
	}
}
