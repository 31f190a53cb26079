/*
 * Checks what the program shows outside its activity: the ongoing notification, the status-bar
 * notification with a percentage icon, and the home-screen widgets, all redrawn on each battery
 * broadcast. It also presses the mode buttons on two widgets and checks that boot, first-run and
 * widget broadcasts each start both services.
 */
package com.zt.tools.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zt.tools.battery.notification.NotificationBuilder;
import com.zt.tools.battery.notification.NotificationHelper;
import com.zt.tools.battery.service.UpdateViewService;
import com.zt.tools.battery.widget.BatteryManagerWidget;
import com.zt.tools.battery.widget.WidgetProvider3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/**
 * The ongoing and status-bar notifications, the battery widget, the mode buttons and the starts
 * from boot, first run and widget updates.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	@Before
	public void setUp() {
		Device.reset();
	}

	private static Notification notification(int id) {
		// Robolectric's notification manager keeps the last notification posted under each id.
		return shadowOf((NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	private static View shown(Notification notification) {
		// Inflates the RemoteViews into a throwaway parent, so the text can be read as the status
		// bar would show it.
		return notification.contentView.apply(Device.app(), new FrameLayout(Device.app()));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void eachBatteryUpdateShowsBothNotificationsAndTheWidgets() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(Device.app()));
		// The widget is placed before any update, so the updates that follow reach it.
		int widget = widgets.createWidget(BatteryManagerWidget.class, R.layout.battery_widget);
		Device.battery(57, false);
		// The service is created directly, with no splash or main screen, so only the service and
		// the sticky battery state drive what follows.
		Robolectric.buildService(PowerMgrService.class).create();

		View ongoing = shown(notification(NotificationHelper.NOTIFICATION_ID));
		assertEquals("57%", text(ongoing, R.id.battery_percent));
		assertEquals(Device.app().getString(R.string.battery_remaining_time_text), text(ongoing, R.id.battery_time_label));
		// This is the same figure as on the main screen, written in the notification's own hour
		// and minute format.
		assertEquals("13时15分", text(ongoing, R.id.battery_time));
		assertEquals(View.INVISIBLE, ongoing.findViewById(R.id.battery_charging).getVisibility());
		Notification status = notification(NotificationBuilder.NOTIFICATION_ID);
		// percentIcons is indexed by level, with one icon for each percentage.
		assertEquals(NotificationHelper.percentIcons[57], status.getSmallIcon().getResId());
		assertEquals("31℃", text(shown(status), R.id.status_temperature));
		assertEquals(Device.app().getString(R.string.battery_remaining_time_text) + " 13时15分",
				text(shown(status), R.id.status_text));
		assertEquals("57%", text(widgets.getViewFor(widget), R.id.battery_percent));

		// The charging broadcast alone switches every surface to charging, without restarting
		// anything.
		Device.battery(30, true);

		ongoing = shown(notification(NotificationHelper.NOTIFICATION_ID));
		assertEquals(View.VISIBLE, ongoing.findViewById(R.id.battery_charging).getVisibility());
		assertEquals(Device.app().getString(R.string.battery_charge_time_text), text(ongoing, R.id.battery_time_label));
		assertEquals(NotificationHelper.percentIcons[30], notification(NotificationBuilder.NOTIFICATION_ID).getSmallIcon().getResId());
		assertEquals(View.VISIBLE, widgets.getViewFor(widget).findViewById(R.id.battery_charging).getVisibility());
	}

	@Test
	public void modeButtonsSwitchBetweenSaveModeAndMyMode() throws Exception {
		MainActivity main = Device.startProgram(57, false);
		WifiManager wifi = (WifiManager) main.getSystemService(Context.WIFI_SERVICE);
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(main));
		int battery = widgets.createWidget(BatteryManagerWidget.class, R.layout.battery_widget);
		int big = widgets.createWidget(WidgetProvider3.class, R.layout.widget_layout_big);
		// Sent after both widgets exist, so the update it causes draws the current mode into them.
		Device.battery(57, false);
		assertEquals(main.getString(R.string.mode_mine), text(widgets.getViewFor(battery), R.id.battery_mode));

		// In my mode, the battery widget's mode button switches to save mode. Wi-Fi goes off, a
		// toast names the mode, and the ongoing notification follows.
		widgets.getViewFor(battery).findViewById(R.id.battery_mode).performClick();
		Device.idle();
		assertFalse(wifi.isWifiEnabled());
		assertEquals(main.getString(R.string.onekey_save_mode), ShadowToast.getTextOfLatestToast());
		assertEquals(main.getString(R.string.mode_save),
				text(shown(notification(NotificationHelper.NOTIFICATION_ID)), R.id.battery_mode));

		// The big widget's mode button does the reverse, and my mode brings Wi-Fi back.
		widgets.getViewFor(big).findViewById(R.id.big_row2_mode).performClick();
		Device.idle();
		assertTrue(wifi.isWifiEnabled());
		assertEquals(main.getString(R.string.onekey_normal_mode), ShadowToast.getTextOfLatestToast());
		assertEquals(main.getString(R.string.mode_mine),
				text(shown(notification(NotificationHelper.NOTIFICATION_ID)), R.id.battery_mode));
	}

	@Test
	public void bootFirstRunAndWidgetUpdatesStartTheServices() {
		Device.battery(57, false);
		// Boot, the first-run action and the big widget's first-start action must each start both
		// services on their own.
		for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, BatteryManagerWidget.firstRunAction,
				WidgetProvider3.firstStartAction}) {
			Device.app().sendBroadcast(new Intent(action));
			Device.idle();
			assertStartedServices(action);
		}
		shadowOf(AppWidgetManager.getInstance(Device.app())).createWidget(WidgetProvider3.class, R.layout.widget_layout_big);
		// Placing a widget runs its update, which must start both services too.
		assertStartedServices("update");
	}

	private static void assertStartedServices(String cause) {
		Set<String> started = new HashSet<>();
		// Drains the started-service queue, so each check sees only the services started since the
		// previous one.
		for (Intent service; (service = shadowOf(Device.app()).getNextStartedService()) != null; ) {
			started.add(service.getComponent().getClassName());
		}
		assertTrue(cause, started.contains(UpdateViewService.class.getName()));
		assertTrue(cause, started.contains(PowerMgrService.class.getName()));
	}
}
