package com.qq.e.o.service.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.qq.e.o.net.model.TtAdInfo;
import com.qq.e.o.util.JsonUtil;
import com.qq.e.o.util.SpUtil;

/**
 * ttsdk
 */
public class TtService extends BaseService {

	private Context context;
	private int serviceType;

	public TtService(Context context, int serviceType, Handler handler) {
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
		String ttAppId = SpUtil.getString(context, "tt_app_id");
		if (TextUtils.isEmpty(ttAppId)) {
			return;
		}
		String ttAdInfoStr = SpUtil.getString(context, "tt_ad_info");
		if (TextUtils.isEmpty(ttAdInfoStr)) {
			return;
		}
		TtAdInfo ttAdInfo = JsonUtil.fromJson(ttAdInfoStr, TtAdInfo.class);
		if (ttAdInfo == null) {
			return;
		}
		int aps = ttAdInfo.getCsjaps();
		String ttAdPosId = ttAdInfo.getCsjapsd();

		if (aps != 0 && !TextUtils.isEmpty(ttAdPosId)) {

			if (aps == 2 || aps == 3) {
				if (!TextUtils.isEmpty(ttAdPosId)) {
					if (aps == 2) {
						SpUtil.saveAdSlot(context, "tt_inner",
								3, aps, ttAppId,
								ttAdPosId);
					}
					if (aps == 3) {
						SpUtil.saveAdSlot(context, "tt_splash",
								3, aps, ttAppId,
								ttAdPosId);
					}
				}
			}
		}
	}
}
