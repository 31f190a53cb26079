package com.zt.tools.battery;

import android.content.ContentResolver;
import android.content.SyncStatusObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * The part of the device Robolectric leaves out: sync status listeners, told when the master
 * auto-sync switch changes.
 */
@Implements(ContentResolver.class)
public class SyncStatusShadow extends ShadowContentResolver {
	private static final List<SyncStatusObserver> observers = new ArrayList<>();

	@Implementation
	protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
		observers.add(callback);
		return callback;
	}

	@Implementation
	protected static void setMasterSyncAutomatically(boolean sync) {
		ShadowContentResolver.setMasterSyncAutomatically(sync);
		for (SyncStatusObserver observer : new ArrayList<>(observers)) {
			observer.onStatusChanged(ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS);
		}
	}

	@Resetter
	public static void reset() {
		observers.clear();
		ShadowContentResolver.reset();
	}
}
