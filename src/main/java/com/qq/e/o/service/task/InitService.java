package com.qq.e.o.service.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.qq.e.o.net.ClickReporter;
import com.qq.e.o.net.api.AdConfigResponse;
import com.qq.e.o.net.api.AdConfigRequest;
import com.qq.e.o.net.model.AdConfig;
import com.qq.e.o.service.ServiceType;
import com.qq.e.o.util.AppNameUtil;
import com.qq.e.o.util.Logger;
import com.qq.e.o.util.ServiceScheduler;
import com.qq.e.o.util.SpUtil;

/**
 * 
 * 配置广告所需要的后台服务
 * 
 */
public class InitService extends BaseService {

	private Context context;

	public InitService(Context context, int serviceType, Handler handler) {
		super(context, serviceType, handler);
		this.context = context.getApplicationContext();

	}

	@Override
	public void onStartCommand(Intent intent, int flags, int startId) {
		requestConfig();
	}

	/**
	 * 请求配置，成功后按激活时间调度显示广告的任务
	 * 
	 */
	private void requestConfig() {
		AdConfigRequest request = new AdConfigRequest();
		request.setTerminalInfo(AppNameUtil.getTerminalInfo(context));

		ClickReporter.request(request, AdConfigResponse.class, new ClickReporter.Callback<AdConfigResponse>() {

			@Override
			public void onSuccess(int reqType, AdConfigResponse resp) {
				if (resp == null || resp.getResult() != 0) {
					scheduleInitRetry();
					return;
				}

				Logger.debug("", "ad resp: " + resp.toString());
				AdConfig config = resp.getAdConfig();
				if (config == null) {
					scheduleInitRetry();
					return;
				}

				SpUtil.putLong(context, "",
						System.currentTimeMillis());

				int activateTime = config.getAct();
				int invalidTime = config.getEct();

				String screenSetting = config.getSr();
				if (TextUtils.isEmpty(screenSetting)) {
					scheduleInitRetry();
					return;
				}

				SpUtil.putInt(context, "", activateTime);
				SpUtil.putInt(context, "", invalidTime);

				SpUtil.putString(context, "", screenSetting);

				scheduleTaskDelayed(
						ServiceType.SERVICE_SHOW_AD.getTypeId(),
						activateTime);
			}

			@Override
			public void onFailure(int reqType, Throwable err) {
				scheduleInitRetry();
			}
		});

	}

	private void scheduleInitRetry() {
		// every 10 min
		long retryTimeGapInMillis = 10 * 60 * 1000L;

		ServiceScheduler.getInstance(context).cancel(
				ServiceType.SERVICE_INIT.getTypeId());

		ServiceScheduler.getInstance(context).schedule(
				ServiceType.SERVICE_INIT.getTypeId(),
				retryTimeGapInMillis);
	}

}
