// Stand-in for the ad library's splash screen (com.dq.libadsdk407.SplashActivity): shows no ad, goes straight on.
package com.dq.libadsdk407;

import android.content.Intent;
import android.view.ViewGroup;

public class SplashActivity extends AdAppCompatAct {
    protected void fetchSplashAD(ViewGroup container, Class<?> next) {
        startActivity(new Intent(this, next));
        finish();
    }
}
