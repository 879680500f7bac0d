// Stand-in for what the GDT, Baidu and ZT network adapters share (those networks are not part of this project):
// no ad, so the hosting activity finishes once it is resumed.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Bundle;

import com.qq.e.o.service.AdActivityListener;

public class NoAdAdapter implements AdActivityListener {
    public void onStart(Activity activity) {
    }

    public void onStartWithState(Activity activity, Bundle savedInstanceState) {
    }

    public void onResume(Activity activity) {
        activity.finish();
    }

    public void onResumeWithState(Activity activity, Bundle savedInstanceState) {
    }

    public void onPause(Activity activity) {
    }

    public void onPauseWithState(Activity activity, Bundle savedInstanceState) {
    }

    public void onEvent(int eventType, int status, String msg, String progress) {
    }
}
