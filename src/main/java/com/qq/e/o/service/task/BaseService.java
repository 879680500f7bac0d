package com.qq.e.o.service.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.qq.e.o.service.ServiceType;
import com.qq.e.o.util.Logger;
import com.qq.e.o.util.ServiceScheduler;
import com.qq.e.o.util.SpUtil;

public abstract class BaseService {

	/**
	 * Defined in ServiceType
	 */
	private int serviceType;
	private Context context;
	private Handler handler;

	public BaseService(Context context, int serviceType, Handler handler) {
		this.context = context;
		this.serviceType = serviceType;
		this.handler = handler;
	}

	private boolean running = false;

	public abstract void onStartCommand(Intent intent, int flags, int startId);

	void prepare() {

	}

	void maybeShowAd() {
		long lastActivityTime = SpUtil.getLong(context, "");
		int expireTime = SpUtil.getInt(context, "");

		boolean isOutOfService = Math.abs(System.currentTimeMillis()
				- lastActivityTime) > expireTime * 1000;

		if (isOutOfService) {
			ServiceScheduler.getInstance(context).cancel(
					ServiceType.SERVICE_INIT.getTypeId());
			ServiceScheduler.getInstance(context).start(
					ServiceType.SERVICE_INIT.getTypeId());
			return;
		}

		String configStr = SpUtil.getString(context, "");
		if (TextUtils.isEmpty(configStr) || !configStr.contains(":")) {
			return;
		}

		String[] configAy = configStr.split(":");
		if (configAy.length != 3) {
			return;
		}

		int screenTime;
		int showingTime;
		int turnOffScreenTime;
		try {
			screenTime = Integer.parseInt(configAy[0]);
			showingTime = Integer.parseInt(configAy[1]);
			turnOffScreenTime = Integer.parseInt(configAy[2]);
		} catch (Exception e) {
			return;
		}
		boolean shouldShow = Math.abs(System.currentTimeMillis()
				- lastActivityTime) < screenTime * 1000;
		Logger.info("Abs.S", "maybeShowAD: " + shouldShow);

		long delayTime = shouldShow ? showingTime : turnOffScreenTime;
		if (delayTime <= 0) {
			// fall back to 30s when not positive
			delayTime = 30L;
		}

		scheduleTaskDelayed(
				ServiceType.SERVICE_SHOW_AD.getTypeId(),
				delayTime);

		prepare();

	}

	void scheduleTask(int serviceId) {
		scheduleTaskDelayed(serviceId, 0L);
	}

	void scheduleTaskDelayed(int serviceId, long delayTime) {
		if (delayTime < 0) {
			delayTime = 0L;
		}
		delayTime = delayTime * 1000L;

		ServiceScheduler.getInstance(context).cancel(serviceId);
		
		ServiceScheduler.getInstance(context).schedule(serviceId, delayTime);
	}
}
