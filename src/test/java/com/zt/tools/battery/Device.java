/*
 * Gives each test a Robolectric device and runs the program on it. reset clears the program's
 * static state and sets up telephony and the widget host. battery sends a battery state and runs
 * the main looper, so every receiver has seen it before it returns. startProgram launches the
 * splash, creates the service the splash asks for, and waits until MainActivity shows a
 * percentage. It relies on the state reset leaves, so reset must come first.
 */
package com.zt.tools.battery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.zt.tools.battery.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The device's part under Robolectric (battery broadcasts, a telephony radio) and the start of the
 * program as a launcher and the system would run it.
 */
public final class Device {

	private Device() {
	}

	/**
	 * Robolectric gives each test a new application, but the program's singletons are static:
	 * they are dropped here, so each test starts the program afresh on a phone with a data
	 * subscription.
	 */
	public static void reset() {
		// Each row names a class and a static field to set to null. A singleton added to the
		// program needs a row here, or its state from one test carries into the next.
		String[][] singletons = {
				{"com.zt.tools.battery.monitor.BatteryMonitor", "instance"},
				{"com.zt.tools.battery.monitor.ChargingConfig", "instance"},
				{"com.zt.tools.battery.estimate.ChargeTimeTracker", "instance"},
				{"com.zt.tools.battery.mode.ModeController", "instance"},
				{"com.zt.tools.battery.mode.ModeManager", "instance"},
				{"com.zt.tools.battery.mode.ModeResolver", "instance"},
				{"com.zt.tools.battery.AppKiller", "instance"},
				{"com.zt.tools.battery.alarm.BatteryAlarmHelper", "instance"},
				{"com.zt.tools.battery.notification.NotificationHelper", "views"},
				{"com.zt.tools.battery.notification.NotificationHelper", "modeText"}};
		for (String[] singleton : singletons) {
			// Classes are loaded through this class's own loader, so the fields cleared are the
			// ones the program reads inside the Robolectric sandbox.
			ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(Device.class.getClassLoader(), singleton[0]),
					singleton[1], null);
		}
		// With the telephony feature declared, the device counts as a phone.
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		// A full widget update replaces what the home screen shows, as it does after a relaunch.
		shadowOf(AppWidgetManager.getInstance(app())).setAlwaysRecreateViewsDuringUpdate(true);
		// Mobile data starts on, and the tile and mode tests expect it on until the program
		// changes it.
		telephony(true);
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * A sticky BATTERY_CHANGED broadcast; charging means status 2 on AC, otherwise status 3
	 * unplugged.
	 */
	public static void battery(int level, boolean charging) {
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra("level", level);
		// A scale of 100 makes the level a percentage.
		battery.putExtra("scale", 100);
		battery.putExtra("status", charging ? 2 : 3);
		battery.putExtra("plugged", charging ? 1 : 0);
		battery.putExtra("voltage", 4100);
		// The temperature is in tenths of a degree, which the status notification shows as 31℃.
		battery.putExtra("temperature", 310);
		// The broadcast is sticky, so a receiver registered later still gets this as the current
		// state.
		app().sendStickyBroadcast(battery);
		idle();
	}

	public static void idle() {
		// Runs the work queued on the main looper, including broadcast deliveries and posts from
		// other threads, so it is done before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Mobile data read through the default data subscription, as ConnectivityManager does.
	 */
	public static void telephony(boolean dataEnabled) {
		TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		// Maps the default data subscription to this same manager, so a manager looked up for that
		// subscription reports the data state set below.
		shadowOf(telephony).setTelephonyManagerForSubscriptionId(
				SubscriptionManager.getDefaultDataSubscriptionId(), telephony);
		shadowOf(telephony).setDataEnabled(dataEnabled);
	}

	/**
	 * SplashActivity as a launcher starts it, the service it asks for, and MainActivity once the
	 * splash's thread asks for it. While charging, the device reports the level a minute after the
	 * level below it, so the charge rate is known.
	 */
	public static MainActivity startProgram(int level, boolean charging) throws InterruptedException {
		// For example, level 30 on charge reports 29 now and 30 once the clock has moved one
		// minute.
		battery(charging ? level - 1 : level, charging);
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// Robolectric does not run a started service on its own. The Intent the splash asked for
		// is taken from the queue, and the service is created from it.
		Robolectric.buildService(PowerMgrService.class, shadowOf(app()).getNextStartedService()).create();
		if (charging) {
			ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
			battery(level, true);
		}
		splash.onWindowFocusChanged(true);
		Intent next = null;
		// Polls for up to 100 rounds of 100 ms. It idles the looper each round, so a start request
		// posted from the splash's thread is handled.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(100);
			idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// The screen fills in once the broadcast sent from MainActivity's timer thread arrives.
		TextView percent = (TextView) main.findViewById(R.id.textView2);
		// Waits for up to 100 rounds of 50 ms for the percentage text to appear.
		for (int i = 0; i < 100 && percent.getText().length() == 0; i++) {
			Thread.sleep(50);
			idle();
		}
		return main;
	}
}
