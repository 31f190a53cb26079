package com.hooks.service;

import android.app.Service;

/**
 * Stand-in for an outside service-hook library that cannot be had here. UpdateViewService calls
 * it when it is created and destroyed; this stand-in does nothing.
 */
public class ServiceLifecycleHelper {

	public static void onServiceCreate(Service service) {
	}

	public static void onServiceDestroy(Service service) {
	}
}
