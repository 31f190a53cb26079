/*
 * Each test installs packages with running processes into the shadow package and activity
 * managers, triggers a cleanup, and checks which background package was killed, the toast and the
 * saved-time text. setUp advances the clock five minutes and adds three processes that a cleanup
 * must leave alone: a system one, a background one and a foreground one. Tests then add
 * com.example.game as the one that should go. killedToast is the resource message for one app
 * followed by formatDuration's text for 3 minutes.
 */
package com.zt.tools.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.zt.tools.battery.notification.NotificationHelper;
import com.zt.tools.battery.widget.BatteryManagerWidget;
import com.zt.tools.battery.widget.WidgetProvider3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Memory cleanup from the main screen's tile and the widgets' clean buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanupTest {

	/**
	 * One list shared by every process call, so each call adds to the processes already set; pids
	 * start at 100 and rise with the list size.
	 */
	private final List<RunningAppProcessInfo> processes = new ArrayList<>();
	private ShadowActivityManager activities;
	private String killedToast;

	@Before
	public void setUp() {
		Device.reset();
		activities = shadowOf((ActivityManager) Device.app().getSystemService(Context.ACTIVITY_SERVICE));
		// The device has been up for a while, longer than the cleanup's cooldown.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
		process("com.android.phone", RunningAppProcessInfo.IMPORTANCE_BACKGROUND, true);
		process("com.elex.floatingwindow", RunningAppProcessInfo.IMPORTANCE_BACKGROUND, false);
		process("com.example.visible", RunningAppProcessInfo.IMPORTANCE_FOREGROUND, false);
		killedToast = Device.app().getString(R.string.onkey_kill_app_hour_min, 1) + " 0时3分";
	}

	private void process(String name, int importance, boolean system) {
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = name;
		pkg.applicationInfo = new ApplicationInfo();
		pkg.applicationInfo.packageName = name;
		// Only com.android.phone gets FLAG_SYSTEM; the other packages have no flags.
		pkg.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		shadowOf(Device.app().getPackageManager()).installPackage(pkg);
		RunningAppProcessInfo info = new RunningAppProcessInfo(name, processes.size() + 100, new String[] {name});
		info.importance = importance;
		processes.add(info);
		// The whole list is set again each time, so later processes join the earlier ones.
		activities.setProcesses(processes);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static View ongoingNotification() {
		NotificationManager notifications = (NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The ongoing notification's RemoteViews are inflated into a real view so its texts can be
		// read.
		return shadowOf(notifications).getNotification(NotificationHelper.NOTIFICATION_ID).contentView
				.apply(Device.app(), new FrameLayout(Device.app()));
	}

	@Test
	public void cleanTileKillsBackgroundAppsAndAddsTheTimeGained() throws Exception {
		MainActivity main = Device.startProgram(57, false);
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(main));
		// A placed BatteryManagerWidget lets the test check that a cleanup redraws the widget as
		// well as the notification.
		int widget = widgets.createWidget(BatteryManagerWidget.class, R.layout.battery_widget);
		// Added after startProgram, so the game process is running when the tile at position 7 is
		// clicked.
		process("com.example.game", RunningAppProcessInfo.IMPORTANCE_BACKGROUND, false);

		((GridView) main.findViewById(R.id.GridView)).performItemClick(null, 7, 7);
		Device.idle();

		assertEquals("com.example.game", activities.getBackgroundPackage());
		assertEquals(killedToast, ShadowToast.getTextOfLatestToast());
		// One kill leaves 3 in batterySaveTime, which the toast, the notification and the widget
		// all show as 0时3分.
		assertEquals(3, main.getSharedPreferences("batteryInfoXmlName", Context.MODE_PRIVATE).getInt("batterySaveTime", 0));
		assertEquals("0时3分", text(ongoingNotification(), R.id.battery_save_time));
		assertEquals("0时3分", text(widgets.getViewFor(widget), R.id.battery_save_time));
	}

	@Test
	public void nothingToKillIsReportedAndASecondRequestWithinAMinuteKillsNothing() throws Exception {
		MainActivity main = Device.startProgram(57, false);
		GridView grid = (GridView) main.findViewById(R.id.GridView);

		// The first request, with only the setup processes running, kills nothing but still counts
		// as a cleanup for the cooldown.
		grid.performItemClick(null, 7, 7);
		Device.idle();
		assertNull(activities.getBackgroundPackage());
		assertEquals(main.getString(R.string.onekey_not_allowed), ShadowToast.getTextOfLatestToast());

		process("com.example.game", RunningAppProcessInfo.IMPORTANCE_BACKGROUND, false);
		// 30 seconds later is still within the minute the test name gives, so the newly added game
		// is not killed and the cooldown toast appears instead.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
		grid.performItemClick(null, 7, 7);
		Device.idle();
		assertNull(activities.getBackgroundPackage());
		assertEquals(main.getString(R.string.onekey_cooldown), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void batteryWidgetsCleanButtonCleans() {
		Device.battery(57, false);
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(Device.app()));
		int widget = widgets.createWidget(BatteryManagerWidget.class, R.layout.battery_widget);
		// No activity is started here; the service and the widget's clean button drive the
		// cleanup.
		Robolectric.buildService(PowerMgrService.class).create();
		process("com.example.game", RunningAppProcessInfo.IMPORTANCE_BACKGROUND, false);

		widgets.getViewFor(widget).findViewById(R.id.clean).performClick();
		Device.idle();

		assertEquals("com.example.game", activities.getBackgroundPackage());
		assertEquals(killedToast, ShadowToast.getTextOfLatestToast());
		assertEquals("0时3分", text(ongoingNotification(), R.id.battery_save_time));
	}

	@Test
	public void bigWidgetsCleanButtonCleans() {
		Device.battery(57, false);
		Robolectric.buildService(PowerMgrService.class).create();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(Device.app()));
		int widget = widgets.createWidget(WidgetProvider3.class, R.layout.widget_layout_big);
		process("com.example.game", RunningAppProcessInfo.IMPORTANCE_BACKGROUND, false);

		// The big widget's button has its own id, clean_widget3, but it leads to the same update
		// of the ongoing notification.
		widgets.getViewFor(widget).findViewById(R.id.clean_widget3).performClick();
		Device.idle();

		assertEquals("com.example.game", activities.getBackgroundPackage());
		assertEquals(killedToast, ShadowToast.getTextOfLatestToast());
		assertEquals("0时3分", text(ongoingNotification(), R.id.battery_save_time));
	}
}
