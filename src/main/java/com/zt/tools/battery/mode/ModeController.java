/*
 * Holds the selected battery mode and the mode labels, backed by ModePrefs, and owns the
 * ModeManager and ModeResolver it creates. On first run it seeds a default mode 3 from the current
 * setting values. It then builds the labels: three built-in ones from string resources, the rest
 * from prefs. It also sends the mode-modified broadcast that ModeManager's receiver listens for.
 */
package com.zt.tools.battery.mode;

import android.content.Context;
import android.content.Intent;

import com.zt.tools.battery.R;

import java.util.ArrayList;

public class ModeController {
	private static ModeController instance;
	private Context context;
	private static int mode;
	private static int modeCount = 3;
	private static ArrayList labels;
	private boolean defaultApplied;

	private ModePrefs prefs;
	private ModeManager manager;
	private ModeResolver resolver;

	/**
	 * Order matters here. The manager is built before the resolver, which needs it. prefs must
	 * exist before ensureDefaultMode, which may call setMode. mode and modeCount are read only
	 * afterwards, because that call may switch to mode 3.
	 */
	private ModeController(Context context) {
		this.context = context;
		manager = ModeManager.getInstance(context, this);
		resolver = ModeResolver.getInstance(this.context, this, manager);
		prefs = new ModePrefs(context);
		prefs.setCounts(manager.countEnabled(), manager.getCount());
		prefs.apply();
		defaultApplied = prefs.isDefaultApplied();
		ensureDefaultMode();
		modeCount = prefs.getModeCount();
		mode = prefs.getMode();
		labels = new ArrayList();
		loadLabels();
	}

	public static ModeController getInstance(Context context) {
		synchronized (ModeController.class) {
			if (instance == null) {
				// The application context is stored so the singleton never holds an Activity.
				instance = new ModeController(context.getApplicationContext());
			}
		}
		return instance;
	}

	private void loadLabels() {
		int i = 0;
		while (i < 3) {
			String name = context.getString(ModeLabels.labelAt(i));
			labels.add(name);
			i++;
		}
		i = 3;
		while (i < modeCount) {
			String name = prefs.getLabel(i);
			labels.add(name);
			i++;
		}
	}

	private void ensureDefaultMode() {
		// A -1 from readMode means no mode is stored yet. In that case the current level values
		// are saved as mode 3, and that mode is selected.
		if (prefs.getModeCount() == 3 && prefs.readMode(-1) == -1) {
			String name = context.getString(R.string.mode_mymode);
			ArrayList values = resolver.refresh();
			prefs.saveMode(3, name, values, true, true);
			setMode(3);
			defaultApplied = true;
			prefs.setDefaultApplied(defaultApplied);
			prefs.markSaved(true);
		}
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
		prefs.setMode(mode);
	}

	public ModeResolver getResolver() {
		return resolver;
	}

	public void broadcastMode(int mode) {
		Intent intent = new Intent("com.zt.tools.battery.MODEMODIFIED");
		intent.putExtra("command", mode);
		context.sendBroadcast(intent);
	}

	public ModeManager getManager() {
		return manager;
	}
}
