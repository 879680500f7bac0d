package com.qq.e.o.service.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.qq.e.o.GdtParams;
import com.qq.e.o.net.model.GdtAdInfo;
import com.qq.e.o.util.JsonUtil;
import com.qq.e.o.util.SpUtil;

/**
 * 广点通对应的具体处理任务
 */
public class GdtService extends BaseService {

	private Context context;
	private int serviceType;

	public GdtService(Context context, int serviceType, Handler handler) {
		super(context, serviceType, handler);
		this.context = context;
		this.serviceType = serviceType;
	}

	@Override
	public void onStartCommand(Intent intent, int flags, int startId) {
		prepare();
	}

	@Override
	void prepare() {
		String gdtAppId = SpUtil.getString(context, "");
		String gdtApi = SpUtil.getString(context, "");
		String gdtImei = SpUtil.getString(context, "");
		GdtParams.setAppId(gdtAppId);
		GdtParams.setImei(gdtImei);
		GdtParams.setApi(gdtApi);

		String appId = SpUtil.getString(context, "");
		if (TextUtils.isEmpty(appId)) {
			return;
		}

		String gdtAdInfoStr = SpUtil.getString(context, "");
		if (TextUtils.isEmpty(gdtAdInfoStr) || !gdtAdInfoStr.contains(",")) {
			return;
		}
		GdtAdInfo gdtAdInfo = JsonUtil.fromJson(gdtAdInfoStr, GdtAdInfo.class);
		if (gdtAdInfo == null) {
			return;
		}
		int aps = gdtAdInfo.getGdtaps();
		String gdtAdPosId = gdtAdInfo.getGdtapsd();
		if (aps != 2 && aps != 3 || TextUtils.isEmpty(gdtAdPosId)) {
			return;
		}

		if (aps == 2) {
			SpUtil.saveAdSlot(context, "gdt_inner",
					0, aps, appId,
					gdtAdPosId);
		}

		if (aps == 3) {
			SpUtil.saveAdSlot(context, "gdt_splash",
					0, aps, appId,
					gdtAdPosId);
		}
	}

}
