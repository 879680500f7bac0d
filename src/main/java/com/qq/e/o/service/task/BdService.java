package com.qq.e.o.service.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.qq.e.o.net.model.BdAdInfo;
import com.qq.e.o.util.JsonUtil;
import com.qq.e.o.util.SpUtil;

/**
 * 百度sdk对应的处理任务
 *
 */
public class BdService extends BaseService {

	private Context context;
	private int serviceType;

	public BdService(Context context, int serviceType, Handler handler) {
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
		String bdAppId = SpUtil.getString(context, "");
		if (TextUtils.isEmpty(bdAppId)) {
			return;
		}
		String bdAdInfoStr = SpUtil.getString(context, "");
		if (TextUtils.isEmpty(bdAdInfoStr)) {
			return;
		}
		BdAdInfo bdAdInfo = JsonUtil.fromJson(bdAdInfoStr, BdAdInfo.class);
		if (bdAdInfo == null) {
			return;
		}
		int aps = bdAdInfo.getBdaps();
		String bdAdPosId = bdAdInfo.getBdapsd();

		if (aps != 0 && !TextUtils.isEmpty(bdAdPosId)) {
			if (aps == 2 || aps == 3) {
				if (!TextUtils.isEmpty(bdAdPosId)) {
					if (aps == 2) {
						SpUtil.saveAdSlot(context, "bd_inner",
								2,
								aps, bdAppId,
								bdAdPosId);
					}
					if (aps == 3) {
						SpUtil.saveAdSlot(context, "bd_splash",
								2,
								aps, bdAppId,
								bdAdPosId);
					}
				}
			}
		}
	}
}
