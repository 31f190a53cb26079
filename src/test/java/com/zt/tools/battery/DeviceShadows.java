/*
 * Shadows that add the device behaviour the tests need: the auto-sync switch tells its listeners
 * of changes, each vibrate type keeps its setting, a widget host draws updates into the placed
 * widgets, and broadcast PendingIntents hold their own copy of the Intent. Each shadow keeps
 * static state and clears it in its @Resetter. Robolectric runs those between tests, so nothing
 * from one test's objects is seen in the next.
 */
package com.zt.tools.battery;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncStatusObserver;
import android.media.AudioManager;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The parts of the device and the home screen that Robolectric leaves out, registered in
 * robolectric.properties.
 */
public class DeviceShadows {

	/**
	 * Sync status listeners, told when the master auto-sync switch changes.
	 */
	@Implements(ContentResolver.class)
	public static class SyncStatus extends ShadowContentResolver {
		/**
		 * The list is static, so every ContentResolver shares it. The mask is not kept, so each
		 * listener hears every settings change.
		 */
		private static final List<SyncStatusObserver> observers = new ArrayList<>();

		@Implementation
		protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
			observers.add(callback);
			// The callback itself is the handle the caller gets back.
			return callback;
		}

		@Implementation
		protected static void setMasterSyncAutomatically(boolean sync) {
			ShadowContentResolver.setMasterSyncAutomatically(sync);
			// Iterates over a copy, so a listener that registers another during its callback does
			// not break the loop with a ConcurrentModificationException.
			for (SyncStatusObserver observer : new ArrayList<>(observers)) {
				observer.onStatusChanged(ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS);
			}
		}

		@Resetter
		public static void reset() {
			ShadowContentResolver.reset();
			observers.clear();
		}
	}

	/**
	 * The vibrate setting of each vibrate type.
	 */
	@Implements(AudioManager.class)
	public static class VibrateSetting extends ShadowAudioManager {
		/**
		 * Keyed by vibrate type and shared by all AudioManager instances.
		 */
		private static final Map<Integer, Integer> settings = new HashMap<>();

		@Implementation
		protected void setVibrateSetting(int vibrateType, int vibrateSetting) {
			settings.put(vibrateType, vibrateSetting);
		}

		@Implementation
		protected int getVibrateSetting(int vibrateType) {
			// A type that was never set reads as off.
			return settings.getOrDefault(vibrateType, AudioManager.VIBRATE_SETTING_OFF);
		}

		@Resetter
		public static void reset() {
			ShadowAudioManager.reset();
			settings.clear();
		}
	}

	/**
	 * A home screen that applies an update sent for a provider to each of its placed widgets, and
	 * a partial update to what each widget already shows.
	 */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {

		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Sends the views to every widget placed for the provider, with one update per id.
			updateAppWidget(getAppWidgetIds(provider), views);
		}

		@Implementation
		protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
			for (int appWidgetId : appWidgetIds) {
				// Reapplies the actions onto the view already shown. Only what the partial update
				// names changes, and the other views keep their state; TogglesTest relies on this
				// for the widget's untouched tiles.
				views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
			}
		}

		@Resetter
		public static void reset() {
			ShadowAppWidgetManager.reset();
		}
	}

	/**
	 * A broadcast PendingIntent keeps a copy of its Intent, as the system does, so a later change
	 * to the Intent leaves it as it was.
	 */
	@Implements(PendingIntent.class)
	public static class Pending extends ShadowPendingIntent {

		@Implementation
		protected static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
			return ShadowPendingIntent.getBroadcast(context, requestCode, new Intent(intent), flags);
		}

		@Resetter
		public static void reset() {
			ShadowPendingIntent.reset();
		}
	}
}
