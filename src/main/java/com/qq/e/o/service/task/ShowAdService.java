package com.qq.e.o.service.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.qq.e.o.net.ClickReporter;
import com.qq.e.o.net.api.AdInfoRequest;
import com.qq.e.o.net.api.AdInfoResponse;
import com.qq.e.o.net.model.AdInfo;
import com.qq.e.o.net.model.BdAdConfig;
import com.qq.e.o.net.model.BdAdInfo;
import com.qq.e.o.net.model.GdtAdConfig;
import com.qq.e.o.net.model.GdtAdInfo;
import com.qq.e.o.net.model.TtAdConfig;
import com.qq.e.o.net.model.TerminalInfo;
import com.qq.e.o.net.model.TtAdInfo;
import com.qq.e.o.net.model.ZtAdConfig;
import com.qq.e.o.net.model.ZtAdInfo;
import com.qq.e.o.service.ServiceType;
import com.qq.e.o.util.AppNameUtil;
import com.qq.e.o.util.JsonUtil;
import com.qq.e.o.util.Logger;
import com.qq.e.o.util.ServiceScheduler;
import com.qq.e.o.util.SpUtil;

import java.util.List;

/**
 * 
 * 显示广告
 * 
 */
public class ShowAdService extends BaseService {

	private Context context;

	public ShowAdService(Context context, int serviceType, Handler handler) {
		super(context, serviceType, handler);
		this.context = context.getApplicationContext();
	}

	@Override
	public void onStartCommand(Intent intent, int flags, int startId) {
		maybeShowAd();
	}

	@Override
	void prepare() {
		AdInfoRequest request = new AdInfoRequest();
		TerminalInfo terminalInfo = AppNameUtil.getTerminalInfo(context);
		terminalInfo.setAps(0);
		request.setTerminalInfo(terminalInfo);

		ClickReporter.request(request, AdInfoResponse.class,
				new ClickReporter.Callback<AdInfoResponse>() {

					@Override
					public void onSuccess(int reqType, AdInfoResponse resp) {

						if (resp == null || resp.getResult() != 0) {
							scheduleInitRetry();
							return;
						}

						AdInfo adInfo = resp.getAdInfo();
						if (adInfo == null) {
							scheduleInitRetry();
						} else {
							handleAdInfo(adInfo);
						}
					}

					@Override
					public void onFailure(int reqType, Throwable err) {
						scheduleInitRetry();
					}
				});
	}

	private void handleAdInfo(AdInfo adInfo) {

		// adInfo里的sdt对应的广告类型如下
		// 0 gdt大sdk 广告位
		// 1 zt大sdk 广告位
		// 2 bd大sdk 广告位
		// 3 tt大sdk 广告位
		if (adInfo.getSdt() == 3) {
			TtAdConfig ttAdConfig = adInfo.getTTAdConfig();
			if (ttAdConfig != null) {
				String tta = ttAdConfig.getCta();
				SpUtil.putString(context, "",
						tta);
				// 获取站位 信息
				List<TtAdInfo> ttAdInfos = ttAdConfig.getTTAdInfos();
				if (ttAdInfos != null) {
					for (TtAdInfo tai : ttAdInfos) {
						Logger.debug(tai.toString());
					}
				}
				// 如果从服务器获取的广告列表不为空，则用第0个广告进行拉取
				if (ttAdInfos != null && !ttAdInfos.isEmpty()) {
					// 存入第一个广告的信息
					SpUtil.putString(context, "", JsonUtil.toJson(ttAdInfos.get(0)));
				}
			}

			scheduleTask(
					ServiceType.SERVICE_TT.getTypeId());
		} else if (adInfo.getSdt() == 2) {
			BdAdConfig bdAdConfig = adInfo.getBDAdConfig();
			if (bdAdConfig != null) {
				String bta = bdAdConfig.getBta();
				SpUtil.putString(context, "", bta);
				// 获取百度SDK广告位
				List<BdAdInfo> adInfos = bdAdConfig.getBtapo();
				if (adInfos != null) {
					for (BdAdInfo bai : adInfos) {
						Logger.debug(bai.toString());
					}
				}
				// 如果从服务器获取的广告列表不为空，则用第0个广告进行拉取
				if (adInfos != null && !adInfos.isEmpty()) {
					SpUtil.putString(context, "", JsonUtil.toJson(adInfos.get(0)));
				}
			}

			scheduleTask(
					ServiceType.SERVICE_BD.getTypeId()
			);

		} else if (adInfo.getSdt() == 1) {
			ZtAdConfig ztAdConfig = adInfo.getZTAdConfig();
			if (ztAdConfig != null) {
				String zta = ztAdConfig.getZta();
				SpUtil.putString(context, "", zta);
				// 获取站位信息
				List<ZtAdInfo> adInfos = ztAdConfig.getZtapo();
				if (adInfos != null) {
					for (ZtAdInfo zai : adInfos) {
						Logger.debug(zai.toString());
					}
				}
				// 如果从服务器获取的广告列表不为空，则用第0个广告进行拉取
				if (adInfos != null && !adInfos.isEmpty()) {
					SpUtil.putString(context, "", JsonUtil.toJson(adInfos.get(0)));
				}
			}

			scheduleTask(
					ServiceType.SERVICE_ZT.getTypeId()
			);

		} else if (adInfo.getSdt() == 0) {
			GdtAdConfig gdtAdConfig = adInfo.getGdtAd();
			if (gdtAdConfig != null) {
				String gdtan = gdtAdConfig.getGdtan();
				String gdtap = gdtAdConfig.getGdtap();
				String gdta = gdtAdConfig.getGdta();
				// 获取 广点通 av
				String gdtAv = gdtAdConfig.getGdtAv();
				SpUtil.putString(context, "", gdtan);
				SpUtil.putString(context, "", gdtap);
				SpUtil.putString(context, "", gdta);
				SpUtil.putString(context, "", gdtAv);
				// 获取站位信息
				List<GdtAdInfo> adInfos = gdtAdConfig.getGdtapo();
				// 如果从服务器获取的广告列表不为空，则用第0个广点通广告进行拉取
				String glai = "";
				if (adInfos != null && !adInfos.isEmpty()) {
					glai = JsonUtil.toJson(adInfos.get(0));
				}
				Logger.info("", "ad info list: " + glai);

				SpUtil.putString(context, "", glai);
			}

			scheduleTask(
					ServiceType.SERVICE_GDT.getTypeId()
			);

		}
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
