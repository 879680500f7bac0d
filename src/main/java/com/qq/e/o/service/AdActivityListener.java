package com.qq.e.o.service;

import android.app.Activity;
import android.os.Bundle;

public interface AdActivityListener {
	void onStart(Activity activity);

	void onStartWithState(Activity activity, Bundle savedInstanceState);

	void onResume(Activity activity);

	void onResumeWithState(Activity activity, Bundle savedInstanceState);

	void onPause(Activity activity);

	void onPauseWithState(Activity activity, Bundle savedInstanceState);

	void onEvent(int eventType,int status, String msg, String progress);
}
