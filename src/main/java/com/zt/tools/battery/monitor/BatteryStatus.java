/*
 * A plain holder of public mutable fields with no behaviour. Every field keeps Java's default of
 * 0, false or null until it is set.
 */
package com.zt.tools.battery.monitor;

/**
 * One battery reading as BatteryMonitor builds it from a BATTERY_CHANGED broadcast.
 * chargingTime and remainingTime are in seconds.
 */
public class BatteryStatus {
    public int status;
    public int health;
    public int level;
    public int scale;
    public int plugged;
    public int voltage;
    public int temperature;
    public int plugStatus;
    public int chargingTime;
    public int remainingTime;
    public int rawPercent;
    public int percent;
    public boolean present;
    public boolean stale;
    public String technology;
}
