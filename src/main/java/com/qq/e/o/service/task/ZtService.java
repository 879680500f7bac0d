package com.qq.e.o.service.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.qq.e.o.net.model.ZtAdInfo;
import com.qq.e.o.util.JsonUtil;
import com.qq.e.o.util.SpUtil;

/**
 * ZT SDK
 */
public class ZtService extends BaseService {

	private Context context;
	private int serviceType;

	public ZtService(Context context, int serviceType, Handler handler) {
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
		String appId = SpUtil.getString(context, "");
		if (TextUtils.isEmpty(appId)) {
			return;
		}
		String ztAdInfoStr = SpUtil.getString(context, "");
		if (TextUtils.isEmpty(ztAdInfoStr)) {
			return;
		}
		ZtAdInfo ztAdInfo = JsonUtil.fromJson(ztAdInfoStr,
				ZtAdInfo.class);
		if (ztAdInfo == null) {
			return;
		}
		int aps = ztAdInfo.getZtaps();
		String ztAdPosId = ztAdInfo.getZtapsd();

		if (aps != 0 && !TextUtils.isEmpty(ztAdPosId)) {
			if (aps == 2) {
				SpUtil.saveAdSlot(context, "zt_inner",
						1, aps, appId,
						ztAdPosId);
			}
			if (aps == 3) {
				SpUtil.saveAdSlot(context, "zt_splash",
						1, aps, appId,
						ztAdPosId);
			}

		}
	}

}
