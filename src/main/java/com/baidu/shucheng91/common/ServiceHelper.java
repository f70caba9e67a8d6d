/*
 * Process-wide singleton that starts, stops, binds and unbinds services by class. It decides
 * whether a service is running by scanning ActivityManager's running-services list. start and stop
 * check that first, so a running service is not started again and a service not found running is
 * stopped only when forced. Every intent is built on the application context. start and stop go
 * through the caller's context, while bind and unbind go through the application context. A null
 * context or service class throws NullPointerException.
 */
package com.baidu.shucheng91.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import com.baidu.shucheng91.ApplicationInit;

import java.util.List;

public class ServiceHelper {
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile ServiceHelper instance;
	private ActivityManager activityManager;

	private ServiceHelper() {
		Context context = ApplicationInit.appContext;
		activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * The synchronized block with a second null check keeps two threads from building the instance
	 * twice.
	 */
	public static ServiceHelper getInstance() {
		if (instance == null) {
			synchronized (ServiceHelper.class) {
				if (instance == null) {
					instance = new ServiceHelper();
				}
			}
		}
		return instance;
	}

	public ComponentName startService(Context context,
			Class<?> service, Bundle bundle) {
		checkContextAndService(context, service);
		ComponentName cn = null;
		// Returns null without starting anything when the service already runs, and the bundle is
		// applied only to a fresh start.
		if (!isServiceRunning(service)) {
			Intent intent = new Intent(ApplicationInit.appContext, service);
			if (bundle != null)
				intent.putExtras(bundle);
			cn = context.startService(intent);
		}
		return cn;
	}

	public boolean stopService(Context context, Class<?> service) {
		return stopServiceIfRunning(context, service, false);
	}

	/**
	 * @param force
	 *            stop the service even if it is not found running
	 */
	public boolean stopServiceIfRunning(Context context,
			Class<?> service, boolean force) {
		checkContextAndService(context, service);
		// Short-circuits: if the service is not running and force is false, stopService is never
		// called and the result is false.
		return (isServiceRunning(service) || force)
				&& context.stopService(new Intent(ApplicationInit.appContext,
						service));
	}

	/**
	 * Binds the service, optionally starting it first.
	 */
	public  boolean bindService(Context context,
			Class<?> service, Bundle bundle,ServiceConnection conn, int flags,
			boolean haveStart) {
		checkContextAndService(context, service);
		// Starting first keeps the service alive after unbinding; startService skips the start if
		// the service already runs.
		if (haveStart) {
			startService(context, service, bundle);
		}
		Intent bindIntent = new Intent(ApplicationInit.appContext, service);
		// Binding goes through the application context, which matches unbindService, since it
		// unbinds through the same context.
		return ApplicationInit.appContext.bindService(bindIntent, conn, flags);
	}

	public boolean unbindService(Context context,
			Class<?> service, ServiceConnection conn,
			boolean stopIfNeed) {
		checkContextAndService(context, service);
		ApplicationInit.appContext.unbindService(conn);
		// Unbinds first. stopService is tried only when stopIfNeed is true, and its result is
		// returned, which is false if the service was not running.
		return stopIfNeed && stopService(context, service);
	}

	public boolean isServiceRunning(Class<?> service) {
		checkService(service);
		if (service == null) {
			throw new NullPointerException("service is null");
		}
		List<ActivityManager.RunningServiceInfo> services = activityManager
				.getRunningServices(64);
		if (services != null && !services.isEmpty()) {
			for (ActivityManager.RunningServiceInfo serviceInfo : services) {
				if (serviceInfo.service.getClassName()
						.equals(service.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	private void checkContextAndService(Context context,Class<?> service) {
		if (context == null)
			throw new NullPointerException("Context is null");
		if (service == null) {
			throw new NullPointerException("service is null");
		}
	}

	private void checkService(Class<?> service) {
		if (service == null) {
			throw new NullPointerException("service is null");
		}
	}
}
