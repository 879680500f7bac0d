/*
 * Keeps one instance per application context, bound to the main looper. start builds the task for
 * a type id through ServiceType and runs it at once. schedule queues the id as a message's what,
 * and handleMessage later passes it to start. cancel removes every pending message with that id.
 */
package com.qq.e.o.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qq.e.o.service.ServiceType;
import com.qq.e.o.service.task.BaseService;

/**
 * Runs the {@link ServiceType} tasks on the main looper, now or after a delay, one pending run per task id.
 */
public class ServiceScheduler extends Handler {
	private static ServiceScheduler instance;
	private final Context context;

	private ServiceScheduler(Context context) {
		super(Looper.getMainLooper());
		this.context = context;
	}

	public static synchronized ServiceScheduler getInstance(Context context) {
		Context app = context.getApplicationContext();
		// A call with a different application context replaces the instance. The method is
		// synchronized, so two threads cannot build two instances at once.
		if (instance == null || instance.context != app) {
			instance = new ServiceScheduler(app);
		}
		return instance;
	}

	public void start(int typeId) {
		BaseService service = ServiceType.createService(context, typeId, this);
		// A null result from ServiceType is skipped.
		if (service != null) {
			// Starts the task like a service: no intent, flags 0 and the type id as the start id.
			service.onStartCommand(null, 0, typeId);
		}
	}

	public void schedule(int typeId, long delayMillis) {
		// The id is also the message what, so schedule(3, 60000) runs start(3) on the main thread
		// a minute later.
		sendEmptyMessageDelayed(typeId, delayMillis);
	}

	public void cancel(int typeId) {
		removeMessages(typeId);
	}

	@Override
	public void handleMessage(Message msg) {
		start(msg.what);
	}
}
