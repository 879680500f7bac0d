package com.qq.e.o.service.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.qq.e.o.net.model.zi;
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
		String ztAdInfo = SpUtil.getString(context, "");
		if (TextUtils.isEmpty(ztAdInfo)) {
			return;
		}
		zi zai = JsonUtil.fromJson(ztAdInfo,
				zi.class);
		if (zai == null) {
			return;
		}
		int aps = zai.getZtaps();
		String apsd = zai.getZtapsd();

		if (aps != 0 && !TextUtils.isEmpty(apsd)) {
			if (aps == 2) {
				SpUtil.saveAdSlot(context, "zt_inner",
						1, aps, appId,
						apsd);
			}
			if (aps == 3) {
				SpUtil.saveAdSlot(context, "zt_splash",
						1, aps, appId,
						apsd);
			}

		}
	}

}
