/*
 * Wraps the "mode_prefs" SharedPreferences, with one editor kept for the object's life. Reads go
 * straight to prefs; writes go through the shared editor. setCounts only stages its values until
 * apply. setMode, saveMode, setDefaultApplied and markSaved commit at once, and because they share
 * the editor they also write anything staged before them.
 */
package com.zt.tools.battery.mode;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * The "mode_prefs" preferences behind ModeController: the current mode, how many modes are
 * stored (the three built-ins until a custom one is saved) and each custom mode's label and
 * setting values.
 */
public class ModePrefs {
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	public ModePrefs(Context context) {
		prefs = context.getSharedPreferences("mode_prefs", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	/**
	 * Staged only; nothing is stored until apply or another committing method runs.
	 */
	public void setCounts(int enabled, int total) {
		editor.putInt("enabled_count", enabled);
		editor.putInt("setting_count", total);
	}

	public void apply() {
		editor.commit();
	}

	public int getModeCount() {
		return prefs.getInt("mode_count", 3);
	}

	public int readMode(int defaultMode) {
		return prefs.getInt("mode", defaultMode);
	}

	public int getMode() {
		return readMode(0);
	}

	public void setMode(int mode) {
		editor.putInt("mode", mode).commit();
	}

	/**
	 * Values are stored comma-separated; the mode count grows to cover the index.
	 */
	public void saveMode(int index, String name, ArrayList values, boolean custom, boolean enabled) {
		StringBuilder joined = new StringBuilder();
		// Each value is appended by its toString, so [1, 0, 3] becomes "1,0,3" and an empty list
		// becomes an empty string.
		for (Object value : values) {
			if (joined.length() > 0) {
				joined.append(',');
			}
			joined.append(value);
		}
		editor.putString("mode_label_" + index, name);
		editor.putString("mode_values_" + index, joined.toString());
		editor.putBoolean("mode_custom_" + index, custom);
		editor.putBoolean("mode_enabled_" + index, enabled);
		// getModeCount reads the committed count, so saving index 4 while 3 are stored makes 5,
		// and saving index 1 leaves 3.
		editor.putInt("mode_count", Math.max(getModeCount(), index + 1));
		editor.commit();
	}

	public String getLabel(int index) {
		return prefs.getString("mode_label_" + index, "");
	}

	public boolean isDefaultApplied() {
		return prefs.getBoolean("default_applied", false);
	}

	public void setDefaultApplied(boolean applied) {
		editor.putBoolean("default_applied", applied).commit();
	}

	public void markSaved(boolean saved) {
		editor.putBoolean("saved", saved).commit();
	}
}
