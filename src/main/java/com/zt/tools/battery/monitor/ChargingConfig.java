/*
 * Process-wide holder of charging-session state, backed by the SharedPreferences file
 * "ChargingConfig": timer minutes passed, percent at plug-in, and an internal charging status.
 * Values are read once, when the single instance is built. After that, getters return cached
 * fields and setters update the field and commit the change to disk at once. BatteryMonitor and
 * ChargingTimer both obtain this instance through getInstance, so they share one cached copy.
 */
package com.zt.tools.battery.monitor;

import android.content.Context;
import android.content.SharedPreferences;

import com.zt.tools.battery.config.Config;

public class ChargingConfig {
    public static ChargingConfig instance;
    private Context context;
    private int passedTime;
    private int chargingStatus;
    private int pluginPercent;
    private int plugType;
    private long lastHealthChargingTime;//not used
    private int normalChargingTimes;//not used
    private SharedPreferences prefs;
    private static final boolean debug = Config.enabled;

    private ChargingConfig(Context ctx) {
        this.context = ctx;
        this.prefs = this.context.getSharedPreferences("ChargingConfig", Context.MODE_PRIVATE);
        loadPrefs();
    }

    public static ChargingConfig getInstance(Context ctx) {
        if (instance == null)
            instance = new ChargingConfig(ctx.getApplicationContext());
        return instance;
    }

    private void loadPrefs() {
        this.passedTime = this.prefs.getInt("passed_time", 0);
        // -1 means no charging session has recorded a start percent.
        this.pluginPercent = this.prefs.getInt("plugin_percent", -1);

        this.lastHealthChargingTime = this.prefs.getLong("LastestHealthChargingTime", -1L);

        //internal status: 1 charging, 2 full
        this.chargingStatus = this.prefs.getInt("charging_status", 2);

        this.normalChargingTimes = this.prefs.getInt("normal_charging_times", 0);
        this.plugType = this.prefs.getInt("plugtype", 0);
    }

    public int getPassedTime() {
        return this.passedTime;
    }

    public void setPassedTime(int passedTime) {
        this.passedTime = passedTime;
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("passed_time", this.passedTime);
        // commit writes synchronously and returns only after the write completes.
        editor.commit();
    }

    public int getPluginPercent() {
        return this.pluginPercent;
    }

    public void setPluginPercent(int pluginPercent) {
        this.pluginPercent = pluginPercent;
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("plugin_percent", this.pluginPercent);
        editor.commit();
    }

    public int getChargingStatus() {
        return this.chargingStatus;
    }

    public void setChargingStatus(int chargingStatus) {
        this.chargingStatus = chargingStatus;
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("charging_status", this.chargingStatus);
        editor.commit();
    }

}
