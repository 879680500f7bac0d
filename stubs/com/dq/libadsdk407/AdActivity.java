// Stand-in for the ad library's host activity: runs the AdActivityListener that AdapterFactory makes for the
// intent's "type", hands it the extras "at", "ac", "appId", "posId" (onEvent) and forwards the lifecycle;
// a listener that finishes the activity while it is being created gets nothing more.
package com.dq.libadsdk407;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qq.e.o.service.AdActivityListener;
import com.qq.e.o.service.AdapterFactory;

public class AdActivity extends Activity {
    private AdActivityListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        listener = AdapterFactory.createAdapter(i.getStringExtra("type"));
        if (listener == null) {
            finish();
            return;
        }
        listener.onEvent(i.getIntExtra("at", 0), i.getIntExtra("ac", 0),
                i.getStringExtra("appId"), i.getStringExtra("posId"));
        listener.onStartWithState(this, savedInstanceState);
        listener.onResumeWithState(this, savedInstanceState);
        if (isFinishing()) {
            listener = null;
            return;
        }
        listener.onPauseWithState(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (listener != null) {
            listener.onStart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listener != null) {
            listener.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (listener != null) {
            listener.onPause(this);
        }
    }
}
