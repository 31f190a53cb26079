/*
 * Application subclass whose only member is a static instance field, left null.
 */
package com.zt.tools.battery;

import android.app.Application;

public class BatteryManagerApplication extends Application{
	private static BatteryManagerApplication instance = null;
}
