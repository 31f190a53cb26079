/*
 * Draws battery values into the battery_widget layout twice per update: once for the ongoing
 * notification, id 1, and once for every BatteryManagerWidget. The last notification views, their
 * small icon and the mode text live in static fields. This lets updateModeText redraw the
 * notification without new battery values and lets later updates keep the mode text. Until
 * updateNotification has run once, updateModeText only stores the text.
 */
package com.zt.tools.battery.notification;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.zt.tools.battery.R;
import com.zt.tools.battery.monitor.BatteryMonitor;
import com.zt.tools.battery.util.TimeFormatter;
import com.zt.tools.battery.widget.BatteryManagerWidget;

/**
 * The ongoing battery notification and the placed BatteryManagerWidget instances, both drawn from
 * the battery_widget layout.
 */
public class NotificationHelper {

	public static final int NOTIFICATION_ID = 1;

	/**
	 * Indexed by percent / 20, 0 to 5.
	 */
	public static final int[] levelIcons = {R.drawable.level_0, R.drawable.level_1, R.drawable.level_2,
			R.drawable.level_3, R.drawable.level_4, R.drawable.level_5};

	/**
	 * Indexed by percent, 0 to 100.
	 */
	public static final int[] percentIcons = new int[101];

	static {
		// Each block of 20 percent shares a level icon: 0 to 19 use level_0, 80 to 99 use level_4,
		// and only 100 uses level_5.
		for (int i = 0; i < percentIcons.length; i++) {
			percentIcons[i] = levelIcons[i / 20];
		}
	}

	private static RemoteViews views;
	private static int smallIcon;
	private static String modeText;

	/**
	 * Shows the ongoing notification and puts the same values on the battery widgets. visibility
	 * shows the charging mark (0 while charging, 4 not); style 3 marks a low battery, 2 a normal one.
	 */
	public static void updateNotification(Context context, int percent, String percentText, int visibility,
			String timeLabel, int minutes, int style, int saveMinutes, String saveLabel) {
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.battery_widget);
		bind(context, contentView, percent, percentText, visibility, timeLabel, minutes, style, saveMinutes, saveLabel);
		// Only the notification hides the clean button; the views in updateWidget keep it.
		contentView.setViewVisibility(R.id.clean, View.GONE);
		views = contentView;
		// percent must be 0 to 100, the range of percentIcons.
		smallIcon = percentIcons[percent];
		NotificationBuilder.post(context, NOTIFICATION_ID, smallIcon, views);
		updateWidget(context, percent, percentText, visibility, timeLabel, minutes, style, saveMinutes, saveLabel);
	}

	public static void updateWidget(Context context, int percent, String percentText, int visibility,
			String timeLabel, int minutes, int style, int saveMinutes, String saveLabel) {
		RemoteViews widgetViews = BatteryManagerWidget.buildRemoteViews(context);
		bind(context, widgetViews, percent, percentText, visibility, timeLabel, minutes, style, saveMinutes, saveLabel);
		// Keyed by the provider's component, so every placed BatteryManagerWidget gets the same
		// views.
		AppWidgetManager.getInstance(context).updateAppWidget(
				new ComponentName(context, BatteryManagerWidget.class), widgetViews);
	}

	/**
	 * Puts the mode's name in the ongoing notification, and in each one shown after it.
	 */
	public static void updateModeText(Context context, String mode) {
		modeText = mode;
		// Before the first updateNotification there are no views, so the text is only kept for the
		// next bind.
		if (views != null) {
			views.setTextViewText(R.id.battery_mode, mode);
			NotificationBuilder.post(context, NOTIFICATION_ID, smallIcon, views);
		}
	}

	private static void bind(Context context, RemoteViews target, int percent, String percentText, int visibility,
			String timeLabel, int minutes, int style, int saveMinutes, String saveLabel) {
		target.setImageViewResource(R.id.battery_level_icon, levelIcons[percent / 20]);
		target.setTextViewText(R.id.battery_percent, percentText);
		target.setTextColor(R.id.battery_percent, context.getResources().getColor(
				BatteryMonitor.levelColors[style == 3 ? 0 : 1]));
		// 0 and 4 are View.VISIBLE and View.INVISIBLE.
		target.setViewVisibility(R.id.battery_charging, visibility);
		target.setTextViewText(R.id.battery_time_label, timeLabel);
		// Minutes become seconds for formatDuration, so 62 is passed as 3720.
		target.setTextViewText(R.id.battery_time, TimeFormatter.formatDuration(context, minutes * 60));
		target.setTextViewText(R.id.battery_save_label, saveLabel);
		target.setTextViewText(R.id.battery_save_time, TimeFormatter.formatDuration(context, saveMinutes * 60));
		// A null mode text leaves battery_mode as the layout or an earlier call set it.
		if (modeText != null) {
			target.setTextViewText(R.id.battery_mode, modeText);
		}
	}
}
