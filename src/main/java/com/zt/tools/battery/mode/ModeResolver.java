/*
 * Singleton that reads per-setting level values from ModeManager, which it keeps in a static
 * field. ModeController calls refresh to capture the current values for its default mode.
 */
package com.zt.tools.battery.mode;

import android.content.Context;

import com.zt.tools.battery.config.Config;
import com.zt.tools.battery.flags.DebugFlags;
import com.zt.tools.battery.util.DeviceCheck;

import java.util.ArrayList;

public class ModeResolver {
	private static final boolean debugEnabled = Config.enabled;
	private static ModeResolver instance;
	private static ModeManager manager;
	private ModePrefs prefs;
	private boolean hasFeature;

	private ModeResolver(Context context, ModeController controller, ModeManager manager) {
		ModeResolver.manager = manager;
		prefs = new ModePrefs(context);
		hasFeature = DebugFlags.enabledFeature && DeviceCheck.isSupported(context);
	}

	public static ModeResolver getInstance(Context context, ModeController controller, ModeManager manager) {
		if (instance == null) {
			instance = new ModeResolver(context, controller, manager);
		}
		return instance;
	}

	/**
	 * For 13, returns 0 when hasFeature is false, otherwise 1 minus the sync mode; for example,
	 * mode 0 gives 1. Other indexes read the cached list when in range, and otherwise the
	 * setting's live mode.
	 */
	public int levelFor(int index) {
		// Index 13 stands for the sync setting
		if (index == 13) {
			if (!hasFeature) return 0;
			return 1 - manager.getSyncSetting().getMode();
		}
		if (manager.getValues().size() > index) {
			return (Integer) manager.getValues().get(index);
		}
		return manager.getSetting(index).getMode();
	}

	public ArrayList refresh() {
		// Reloads both lists, then returns the live list rather than a copy.
		manager.loadValues();
		return manager.getValues();
	}
}
