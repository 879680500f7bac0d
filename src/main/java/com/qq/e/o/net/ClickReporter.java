/*
 * Sends any request object to the ad server and hands the parsed reply to a callback. request
 * serialises the object with Gson on a pooled thread, posts it to the server URL plus the object's
 * simple class name, and parses a 200 reply into the given type. deliver then posts success or
 * failure to the main looper, so callbacks run on the UI thread. server reads the property on
 * every call, so a change to ad.server applies to the next request.
 */
package com.qq.e.o.net;

import android.os.Handler;
import android.os.Looper;

import com.qq.e.o.util.JsonUtil;
import com.qq.e.o.util.Logger;
import com.qq.e.o.util.ThreadPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a request as JSON to the ad server at {@code <server><request class name>}; answers on the main thread.
 * The server is the system property {@code ad.server}, by default this machine.
 */
public class ClickReporter {

	public interface Callback<T> {
		void onSuccess(int reqType, T resp);

		void onFailure(int reqType, Throwable err);
	}

	public static String server() {
		return System.getProperty("ad.server", "http://localhost:8080/");
	}

	/** reqType handed to the callback is the HTTP status, -1 when there was none. */
	public static <T> void request(final Object request, final Class<T> type, final Callback<T> cb) {
		ThreadPool.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				int status = -1;
				T resp = null;
				Throwable err = null;
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(server()
							+ request.getClass().getSimpleName()).openConnection();
					c.setConnectTimeout(10000);
					c.setReadTimeout(10000);
					// Enabling output makes the request a POST with the JSON body.
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					OutputStream out = c.getOutputStream();
					out.write(JsonUtil.toJson(request).getBytes("UTF-8"));
					// Closing the stream completes the body before getResponseCode sends the
					// request and waits for the reply.
					out.close();
					status = c.getResponseCode();
					// Any status other than 200, including 201 or 204, becomes a failure that
					// carries that status.
					if (status != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + status);
					}
					// A body that is not valid JSON for the type turns into null inside JsonUtil
					// and is still delivered as a success with a null response.
					resp = JsonUtil.fromJson(read(c.getInputStream()), type);
				} catch (Exception e) {
					Logger.debug("request failed: " + e);
					err = e;
				}
				deliver(cb, status, resp, err);
			}
		});
	}

	private static <T> void deliver(final Callback<T> cb, final int status, final T resp, final Throwable err) {
		// Uses a new Handler on the main looper for each call; no state is shared between
		// requests.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (err == null) {
					cb.onSuccess(status, resp);
				} else {
					cb.onFailure(status, err);
				}
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Copies the reply in 4 KB chunks until the stream ends.
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		in.close();
		// Decodes only after all bytes are in, so a multibyte UTF-8 character split across chunks
		// stays intact.
		return out.toString("UTF-8");
	}
}
