/*
 * Reads and writes one int, "scale", in the "config" preferences. getScale returns 100 until
 * something is stored, and setScale commits synchronously before returning.
 */
package com.zt.tools.battery.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The battery scale BatteryMonitor has settled on, kept in the "config" preferences.
 */
public class ConfigStore {
    private SharedPreferences prefs;

    public ConfigStore(Context context) {
        this.prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public int getScale() {
        return this.prefs.getInt("scale", 100);
    }

    public void setScale(int scale) {
        this.prefs.edit().putInt("scale", scale).commit();
    }
}
