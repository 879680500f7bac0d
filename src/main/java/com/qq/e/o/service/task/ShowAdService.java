package com.qq.e.o.service.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.qq.e.o.net.ClickReporter;
import com.qq.e.o.net.api.AdInfoRequest;
import com.qq.e.o.net.api.ap;
import com.qq.e.o.net.model.ai;
import com.qq.e.o.net.model.bc;
import com.qq.e.o.net.model.bi;
import com.qq.e.o.net.model.gc;
import com.qq.e.o.net.model.gi;
import com.qq.e.o.net.model.tc;
import com.qq.e.o.net.model.ti;
import com.qq.e.o.net.model.tti;
import com.qq.e.o.net.model.zc;
import com.qq.e.o.net.model.zi;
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
		AdInfoRequest aiq = new AdInfoRequest();
		ti terminalInfo = AppNameUtil.getTerminalInfo(context);
		terminalInfo.setAps(0);
		aiq.setTerminalInfo(terminalInfo);

		ClickReporter.request(aiq, ap.class,
				new ClickReporter.Callback<ap>() {

					@Override
					public void onSuccess(int reqType, ap resp) {

						if (resp == null || resp.getResult() != 0) {
							scheduleInitRetry();
							return;
						}

						ai adInfo = resp.getAdInfo();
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

	private void handleAdInfo(ai adInfo) {

		// adInfo里的sdt对应的广告类型如下
		// 0 gdt大sdk 广告位
		// 1 zt大sdk 广告位
		// 2 bd大sdk 广告位
		// 3 tt大sdk 广告位
		if (adInfo.getSdt() == 3) {
			tc ttAdconfig = adInfo.getTTAdConfig();
			if (ttAdconfig != null) {
				String tta = ttAdconfig.getCta();
				SpUtil.putString(context, "",
						tta);
				// 获取站位 信息
				List<tti> TTAdinfos = ttAdconfig.getTTAdInfos();
				if (TTAdinfos != null) {
					for (tti tai : TTAdinfos) {
						Logger.debug(tai.toString());
					}
				}
				// 如果从服务器获取的广告列表不为空，则用第0个广告进行拉取
				if (TTAdinfos != null && !TTAdinfos.isEmpty()) {
					// 存入第一个广告的信息
					SpUtil.putString(context, "", JsonUtil.toJson(TTAdinfos.get(0)));
				}
			}

			scheduleTask(
					ServiceType.SERVICE_TT.getTypeId());
		} else if (adInfo.getSdt() == 2) {
			bc bdAdConfig = adInfo.getBDAdConfig();
			if (bdAdConfig != null) {
				String bta = bdAdConfig.getBta();
				SpUtil.putString(context, "", bta);
				// 获取百度SDK广告位
				List<bi> adInfos = bdAdConfig.getBtapo();
				if (adInfos != null) {
					for (bi bai : adInfos) {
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
			zc zTAdConfig = adInfo.getZTAdConfig();
			if (zTAdConfig != null) {
				String zta = zTAdConfig.getZta();
				SpUtil.putString(context, "", zta);
				// 获取站位信息
				List<zi> adInfos = zTAdConfig.getZtapo();
				if (adInfos != null) {
					for (zi zai : adInfos) {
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
			gc gdTAdConfig = adInfo.getGdtAd();
			if (gdTAdConfig != null) {
				String gdtan = gdTAdConfig.getGdtan();
				String gdtap = gdTAdConfig.getGdtap();
				String gdta = gdTAdConfig.getGdta();
				// 获取 广点通 av
				String gdtAv = gdTAdConfig.getGdtAv();
				SpUtil.putString(context, "", gdtan);
				SpUtil.putString(context, "", gdtap);
				SpUtil.putString(context, "", gdta);
				SpUtil.putString(context, "", gdtAv);
				// 获取站位信息
				List<gi> adInfos = gdTAdConfig.getGdtapo();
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
				(long) retryTimeGapInMillis);
	}
}
