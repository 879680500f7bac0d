package com.qq.e.o.service;

import android.content.Context;
import android.os.Handler;

import com.qq.e.o.service.task.BaseService;
import com.qq.e.o.service.task.BdService;
import com.qq.e.o.service.task.GdtService;
import com.qq.e.o.service.task.InitService;
import com.qq.e.o.service.task.ShowAdService;
import com.qq.e.o.service.task.TtService;
import com.qq.e.o.service.task.ZtService;

public enum  ServiceType {
	//关于sdk的
	SERVICE_INIT(0, InitService.class),
	SERVICE_GDT(1, GdtService.class),
	SERVICE_ZT(2, ZtService.class),
	SERVICE_BD(3, BdService.class),
	SERVICE_SHOW_AD(4, ShowAdService.class),
	SERVICE_TT(5, TtService.class),
	;
	private Class<?> clz;
	private int typeId;

	ServiceType(int typeId, Class<?> clz) {
		this.typeId = typeId;
		this.clz = clz;
	}

	public int getTypeId() {
		return typeId;
	}

	public static int count() {
		return values().length;
	}

	public static boolean containsTypeId(int typeId) {
		for (ServiceType type : values()) {
			if (type.getTypeId() == typeId) {
				return true;
			}
		}
		return false;
	}

	public static synchronized BaseService createService(Context context,
			int typeId, Handler handler) {
		BaseService service = null;
		for (ServiceType type : values()) {
			if (type.getTypeId() == typeId) {
				service = instantiateService(context, type, handler);
			}
		}
		return service;
	}

	private static BaseService instantiateService(Context context,
			ServiceType type, Handler handler) {
		final Class<?> clz = type.clz;
		BaseService service = null;
		try {
			// 通过(Context, int, Handler)构造方法反射实例化
			service = (BaseService) clz.getDeclaredConstructor(Context.class,
					Integer.TYPE, Handler.class).newInstance(context,
					type.getTypeId(), handler);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return service;
	}
}
