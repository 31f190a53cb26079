/*
 * Global static text for charging and discharging displays, plus the enabled constant that
 * ModeResolver reads.
 */
package com.zt.tools.battery.config;

public class Config {
	public static final Boolean enabled = true;
	public static String chargingSuffix;
	public static String chargingLabel;
	public static String dischargingLabel;
	public static String dischargingSuffix;
	public static String percentPrefix;
}
