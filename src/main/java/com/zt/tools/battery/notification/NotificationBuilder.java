/*
 * show fills the notification_status layout with the given texts and icon resources and posts it
 * under id 2. post is shared with NotificationHelper, which uses id 1, so the two notifications
 * stay separate and each notify replaces only the earlier notification with the same id.
 */
package com.zt.tools.battery.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.zt.tools.battery.R;

/**
 * The status-bar battery notification: its small icon shows the percent, its view the title,
 * the time text, the level and the temperature.
 */
public class NotificationBuilder {

	public static final int NOTIFICATION_ID = 2;

	public void show(Context context, String title, String text, String percentText, String temperatureText,
			int smallIcon, int appIcon, int levelIcon, int temperatureIcon) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_status);
		views.setImageViewResource(R.id.status_app_icon, appIcon);
		views.setTextViewText(R.id.status_title, title);
		views.setTextViewText(R.id.status_text, text);
		views.setImageViewResource(R.id.status_level_icon, levelIcon);
		views.setTextViewText(R.id.status_percent, percentText);
		views.setImageViewResource(R.id.status_temperature_icon, temperatureIcon);
		views.setTextViewText(R.id.status_temperature, temperatureText);
		post(context, NOTIFICATION_ID, smallIcon, views);
	}

	/**
	 * Posts an ongoing notification drawn by the given views.
	 */
	static void post(Context context, int id, int smallIcon, RemoteViews views) {
		// setContent makes the RemoteViews the whole body, so the builder gets no title or text of
		// its own. setOngoing keeps the notification from being swiped away.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(smallIcon)
				.setContent(views)
				.setOngoing(true)
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}
}
