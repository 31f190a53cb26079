package com.zt.tools.battery;

import android.media.AudioManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The part of the device Robolectric leaves out: the vibrate setting of each vibrate type.
 */
@Implements(AudioManager.class)
public class VibrateSettingShadow extends ShadowAudioManager {
	private static final Map<Integer, Integer> settings = new HashMap<>();

	@Implementation
	protected void setVibrateSetting(int vibrateType, int vibrateSetting) {
		settings.put(vibrateType, vibrateSetting);
	}

	@Implementation
	protected int getVibrateSetting(int vibrateType) {
		return settings.getOrDefault(vibrateType, AudioManager.VIBRATE_SETTING_OFF);
	}

	@Resetter
	public static void reset() {
		ShadowAudioManager.reset();
		settings.clear();
	}
}
