// Stand-in for the ad library's splash screen (com.dq.libadsdk407.SplashActivity): starts the library's
// background ad tasks, shows no ad and goes straight on.
package com.dq.libadsdk407;

import android.content.Intent;
import android.view.ViewGroup;

import com.qq.e.o.service.ServiceType;
import com.qq.e.o.util.ServiceScheduler;

public class SplashActivity extends AdAppCompatAct {
    protected void fetchSplashAD(ViewGroup container, Class<?> next) {
        ServiceScheduler.getInstance(this).start(ServiceType.SERVICE_INIT.getTypeId());
        startActivity(new Intent(this, next));
        finish();
    }
}
