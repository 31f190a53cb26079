package com.zt.tools.battery.config;

public class Config {
	/**
	 * Always true; ModeResolver copies it into its debugEnabled flag.
	 */
	public static final Boolean enabled = true;
	public static String keyMode;
	public static String keyBrightness;
	public static String keyVolume;
	public static String keyAutoSync;
	public static String keyCustom;
}
