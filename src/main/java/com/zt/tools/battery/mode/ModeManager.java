/*
 * Tracks fourteen device settings, each a ModeCommand, and keeps their mode indexes and mode
 * values in lists that share positions with the settings. On construction it builds the settings,
 * fills both lists, registers itself as each setting's StateListener and registers a receiver for
 * the mode-modified broadcast. When a setting reports a change, onStateChanged updates the lists,
 * may call the ModeListener, and broadcasts the setting's index through ModeController. The Wi-Fi,
 * data, brightness, vibrate, Bluetooth and airplane helpers build a new command object on each
 * call instead of using the tracked list.
 */
package com.zt.tools.battery.mode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;

import com.zt.tools.battery.command.AutoSyncCommand;
import com.zt.tools.battery.command.BluetoothCommand;
import com.zt.tools.battery.command.BackgroundDataCommand;
import com.zt.tools.battery.command.BrightnessSetting;
import com.zt.tools.battery.command.CleanupCommand;
import com.zt.tools.battery.command.GpsCommand;
import com.zt.tools.battery.command.HapticFeedbackCommand;
import com.zt.tools.battery.command.MobileDataCommand;
import com.zt.tools.battery.command.DataSetting;
import com.zt.tools.battery.command.ModeCommand;
import com.zt.tools.battery.command.NightModeSetting;
import com.zt.tools.battery.command.RotationCommand;
import com.zt.tools.battery.command.StateListener;
import com.zt.tools.battery.command.SyncSetting;
import com.zt.tools.battery.command.VibrateCommand;
import com.zt.tools.battery.command.WifiCommand;
import com.zt.tools.battery.util.SettingWriter;
import com.zt.tools.battery.setting.BrightnessChangeActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ModeManager implements StateListener {
	private static ModeManager instance;
	/**
	 * When this is null, each notify call is skipped.
	 */
	private ModeListener listener;
	private ModeController modeController;
	/**
	 * Counts loadFromPrefs calls; only the first call seeds the stored values.
	 */
	private int refreshCount = 0;
	/**
	 * Fixed-order list built by createSettings. Its positions are the indexes used by
	 * currentValues, levelValues, savedValues and the broadcasts.
	 */
	private ArrayList modeSettings;
	/**
	 * Created with this manager and registered in registerModeReceiver.
	 */
	private BroadcastReceiver receiver = new ModeReceiver(this);
	private int settingCount;
    Context context;
	private boolean dirtyA;
	private boolean dirtyB;
	private boolean dirtyC;
	private List pendingList = new LinkedList();
	/**
	 * Compared entry by entry with currentValues. While it is empty, updateSetting stops before
	 * notifying and hasPendingChange returns false.
	 */
	private ArrayList savedValues;
	/**
	 * Holds each setting's getModeIndex value, at the same position as in modeSettings.
	 */
	private ArrayList currentValues;
	/**
	 * Holds each setting's getMode value; getValues hands out this list itself.
	 */
	private ArrayList levelValues;
	private ArrayList otherValues;
	/**
	 * A different object from the SyncSetting at position 5 of modeSettings; it is used for the
	 * airplane-mode checks.
	 */
	private SyncSetting syncSetting;
	private boolean suppressed;
	/**
	 * The index last reported by onStateChanged: a modeSettings position, or 13 for the sync
	 * setting. It keeps its previous value when updateSetting does not find the toggle.
	 */
	private int currentMode;

	private void notifyPrimary() {
		if (listener != null) {
			listener.onEnabled();
		}
	}

	private void notifySecondary() {
		if (listener != null) {
			listener.onDisabled();
		}
	}

	/**
	 * createSettings must run first because it sets settingCount, which loadValues and
	 * registerListeners loop over. The four lists must exist before loadValues fills them.
	 */
	private ModeManager(Context context, ModeController controller) {
		this.context = context;
		modeController = controller;
		createSettings();
		syncSetting = new SyncSetting(this.context);
		savedValues = new ArrayList();
		currentValues = new ArrayList();
		levelValues = new ArrayList();
		otherValues = new ArrayList();
		loadValues();
		registerListeners();
		registerModeReceiver(this.context);
	}

	/**
	 * Creates the instance on the first call only; later calls return it and ignore both
	 * arguments.
	 */
	public static ModeManager getInstance(Context context, ModeController controller) {
		if (instance == null) {
			instance = new ModeManager(context, controller);
		}
		return instance;
	}

	private void registerModeReceiver(Context context) {
    	// Replaces the stored context with the application context, so every later call in this
    	// class, including the receiver registration, uses that longer-lived context.
    	this.context = context.getApplicationContext();
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("com.zt.tools.battery.MODEMODIFIED");
    	this.context.registerReceiver(receiver, filter);
    }

    private void syncList(ArrayList list) {
    }

    /**
     * ModeLabels.indexOf(2) returns 2. In mode 2, a value of 0 calls onEnabled and anything else
     * calls onDisabled. In any other mode, a value of 1 calls onEnabled. For example, mode 0 with
     * val 1 calls onEnabled, while mode 2 with val 1 calls onDisabled.
     */
    private void applyMode(int val) {
    	if (modeController.getMode() == ModeLabels.indexOf(2)) {
    		if (val==0) {
				notifyPrimary();
    		} else {
				notifySecondary();
    		}
    	} else {
    		if (val==1) {
				notifyPrimary();
    		} else {
				notifySecondary();
    		}
    	}
    }

    /**
     * Finds the toggle by reference, not by equals; if it is not in the list, nothing changes. For
     * a toggle found at position k, i goes into currentValues only when the setting is available,
     * while j always goes into levelValues.
     */
    private void updateSetting(ModeCommand toggle, int i, int j) {
    	int k = 0;
    	while(k<settingCount) {
    		if (toggle == modeSettings.get(k)) {
    			break;
    		}
    		k++;
    	}
    	if (k < settingCount) {
    		currentMode = k;
    		if(toggle.isAvailable()) {
    			currentValues.set(k, i);
    		}
			levelValues.set(k, j);
			// savedValues.get(k) below needs an entry at k, so an empty saved list ends here.
			if (savedValues.isEmpty()) return;
			// A current value that differs from the saved one calls onEnabled. A matching value
			// calls onDisabled only when hasPendingChange reports true.
			if (!((Integer)savedValues.get(k)).equals(i)) {
				notifyPrimary();
				toggle.equals(modeSettings.get(2));
			} else {
     			if(modeController.getMode() == ModeLabels.indexOf(2)) {
    				toggle.equals(modeSettings.get(2));
    			}
    			if(hasPendingChange()) {
    				notifySecondary();
    			}
    		}
    	}
    }

	/**
	 * The add order fixes each setting's index, for example BrightnessSetting at 2 and SyncSetting
	 * at 5. Reordering would shift every value list and every broadcast index. settingCount
	 * becomes 14.
	 */
	private void createSettings() {
		modeSettings = new ArrayList();
		modeSettings.add(new WifiCommand(context));
		modeSettings.add(new MobileDataCommand(context));
		modeSettings.add(new BrightnessSetting(context));
		modeSettings.add(new VibrateCommand(context));
		modeSettings.add(new BluetoothCommand(context));
		modeSettings.add(new SyncSetting(context));
		modeSettings.add(new AutoSyncCommand(context));
		modeSettings.add(new HapticFeedbackCommand(context));
		modeSettings.add(new CleanupCommand(context));
		modeSettings.add(new NightModeSetting(context));
		modeSettings.add(new GpsCommand(context));
		modeSettings.add(new BackgroundDataCommand(context));
		modeSettings.add(new DataSetting(context));
		modeSettings.add(new RotationCommand(context));
		settingCount = modeSettings.size();
	}

	/**
	 * Any index outside 0 to settingCount minus 1 throws IndexOutOfBoundsException.
	 */
	public ModeCommand getSetting(int index) {
		return (ModeCommand) modeSettings.get(index);
	}

	@Override
	public void onStateChanged(ModeCommand toggle, int j, int l) {
		if(toggle.equals(syncSetting)) {
			applyMode(l);
			// 13 marks the sync setting
			currentMode = 13;
		} else {
			updateSetting(toggle, j, l);
		}
		// When suppressed is set, the lists still update but no intent is sent.
		if (!suppressed) {
			modeController.broadcastMode(currentMode);
		}
	}

	/**
	 * Sets mode 0 on every available setting and always returns true.
	 */
	public boolean resetAll() {
		int i = 0;
		while(i<settingCount) {
			ModeCommand toggle = (ModeCommand)modeSettings.get(i);
			if(toggle.isAvailable()) {
				toggle.setMode(0);
			}
			i++;
		}
		return true;
	}

	@SuppressLint("WorldWriteableFiles")
	public void saveToPrefs() {
		// Each title key is written as 0 and committed, then read straight back, so every
		// available setting ends up with mode 0.
		SharedPreferences prefs = context.getSharedPreferences("save_clock_model",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		int i = 0;
		while(i<settingCount) {
			ModeCommand toggle = (ModeCommand)modeSettings.get(i);
			edit.putInt(toggle.getTitle(), 0).commit();
			if (toggle.isAvailable()) {
				toggle.setMode(prefs.getInt(toggle.getTitle(), 0));
			}
			i++;
		}
	}

	@SuppressLint("WorldWriteableFiles")
	public void loadFromPrefs() {
		// Uses a different preferences file from saveToPrefs and restoreDefaults.
		SharedPreferences prefs = context.getSharedPreferences("batteryInfoXmlName",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		refreshCount++;
		int i = 0;
		while(i<settingCount) {
			ModeCommand toggle = (ModeCommand)modeSettings.get(i);
			// Only the first call seeds each title with the current mode index. Later calls read
			// those stored values back, so a setting stored at 3 on the first call returns to 3
			// unless the key is rewritten.
			if(refreshCount<=1) {
				edit.putInt(toggle.getTitle(), toggle.getModeIndex()).commit();
			}
			if(toggle.isAvailable()) {
				toggle.setMode(prefs.getInt(toggle.getTitle(), toggle.getModeIndex()));
			}
			i++;
		}
	}

	/**
	 * For the entry equal to syncSetting, it flips airplane mode and zeroes that title's key
	 * before reading it. Each available setting then gets its stored value, defaulting to 0.
	 * syncSetting is re-enabled if it is off, and the three dirty flags are cleared.
	 */
	public void restoreDefaults() {
		SharedPreferences prefs = context.getSharedPreferences("save_clock_model", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		int i = 0;
		while(i<settingCount) {
			ModeCommand toggle = (ModeCommand)modeSettings.get(i);
			if(toggle.equals(syncSetting)) {
				toggleAirplaneMode();
				editor.putInt(toggle.getTitle(), 0).commit();
			}
			if(toggle.isAvailable()) {
				toggle.setMode(prefs.getInt(toggle.getTitle(), 0));
				if(!syncSetting.isEnabled()) {
					syncSetting.setEnabled(true);
				}
				dirtyA = false;
				dirtyB = false;
				dirtyC = false;
			}
			i++;
		}
	}

	public int getCount() {
		return settingCount;
	}

	/**
	 * ModeController stores this count, together with getCount, in its prefs.
	 */
	public int countEnabled() {
		int count = 0;
		Iterator it = modeSettings.iterator();
		while(it.hasNext()) {
			ModeCommand toggle = (ModeCommand) it.next();
			if(toggle.isAvailable()) {
				count++;
			}
		}
		return count;
	}

	public ArrayList getValues() {
		return levelValues;
	}

	/**
	 * The first call appends one entry per setting to each list; later calls overwrite in place,
	 * so both lists keep exactly settingCount entries.
	 */
	public void loadValues() {
		int i = 0;
		if(currentValues.isEmpty()) {
			while(i<settingCount) {
				int level = getSetting(i).getModeIndex();
				currentValues.add(level);
				level = getSetting(i).getMode();
				levelValues.add(level);
				i++;
			}
		} else {
			while(i<settingCount) {
				currentValues.set(i, getSetting(i).getModeIndex());
				levelValues.set(i, getSetting(i).getMode());
				i++;
			}
		}
		syncList(currentValues);
	}

	/**
	 * Returns false when nothing is saved, or when any available setting's current value differs
	 * from its saved one. Otherwise the sync setting decides. In mode 2, it returns true when that
	 * setting is unavailable or enabled. In other modes, it returns true when the setting is
	 * unavailable or disabled.
	 */
	public boolean hasPendingChange() {
		if(savedValues.isEmpty()) { return false; }
		int i = 0;
		while(i<settingCount) {
			if(getSetting(i).isAvailable()) {
				if(!((Integer) currentValues.get(i)).equals(savedValues.get(i))) {
					return false;
				}
			}
			i++;
		}
		if ((modeController.getMode() == ModeLabels.indexOf(2) && (!syncSetting.isAvailable() || syncSetting.isEnabled()))
				|| (modeController.getMode() != ModeLabels.indexOf(2) && (!syncSetting.isAvailable() || !syncSetting.isEnabled()))) {
			return true;
		}
		return false;
	}

    /**
     * syncSetting is a separate object from the SyncSetting in the list, so it is registered on
     * its own.
     */
    public void registerListeners() {
		int i = 0;
		while(i<settingCount) {
			ModeCommand toggle = (ModeCommand)modeSettings.get(i);
			toggle.setListener(this);
			i++;
		}
		syncSetting.setListener(this);
	}

	public SyncSetting getSyncSetting() {
		return syncSetting;
	}

	/**
	 * Flips between mode 1 and 0. SettingWriter receives the state before the flip, as in the
	 * Bluetooth and airplane toggles below.
	 */
	public void toggleWifi() {
		WifiCommand wifi = new WifiCommand(context);
		boolean enabled = wifi.isEnabled();
		if (enabled) {
			wifi.setMode(0);
		} else {
			wifi.setMode(1);
		}
		SettingWriter.writeSetting(context, wifi, wifi.getTitle(), enabled);
	}

	public boolean isWifiOn() {
		return new WifiCommand(context).isEnabled();
	}

	public void toggleMobileData() {
		MobileDataCommand data = new MobileDataCommand(context);
		boolean enabled = data.isEnabled();
		if (enabled) {
			data.setMode(0);
		} else {
			data.setMode(1);
		}
		SettingWriter.writeSetting(context, data, data.getTitle(), enabled);
	}

	public boolean isMobileDataOn() {
		return new MobileDataCommand(context).isEnabled();
	}

	/**
	 * Steps through four indexes. Below 2 goes to 4, 2 to 4 goes to 5, 6 goes to 0, and 5 or
	 * anything above 6 goes to 6. For example, the sequence 5, 6, 0 leads next to 4.
	 */
	public void cycleBrightness() {
		BrightnessSetting brightness = new BrightnessSetting(context);
		int index;
		int lvl = brightness.getModeIndex();
		if (lvl < 2) {
			index = 4;
		} else if (lvl <= 4) {
			index = 5;
		} else if (lvl == 6) {
			index = 0;
		} else {
			index = 6;
		}
		brightness.setMode(index);
		SettingWriter.writeSetting(context, brightness, index);
		// Window brightness needs an Activity. Otherwise, BrightnessChangeActivity receives the
		// index, and FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-Activity
		// context.
		if (context instanceof Activity) {
			BrightnessSetting.applyBrightness(((Activity) context).getWindow(), index);
			return;
		}
		Intent intent = new Intent(context, BrightnessChangeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("brightness_index", index);
		context.startActivity(intent);
	}

	/**
	 * Buckets the raw index to match cycleBrightness: below 2 gives 0, 2 to 4 gives 1, 5 gives 2,
	 * and above 5 gives 3.
	 */
	public int getBrightnessLevel() {
		int lvl = new BrightnessSetting(context).getModeIndex();
		if (lvl < 2) {
			return 0;
		}
		if (lvl <= 4) {
			return 1;
		}
		if (lvl > 5) {
			return 3;
		}
		return 2;
	}

	/**
	 * Mode 5 counts as on: any other mode becomes 5, and 5 becomes 2. The written flag says
	 * whether it was on before the flip.
	 */
	public void toggleVibrate() {
		VibrateCommand vibrate = new VibrateCommand(context);
		boolean enabled = false;
		if (vibrate.getMode() != 5) {
			vibrate.setMode(5);
		} else {
			enabled = true;
			vibrate.setMode(2);
		}
		SettingWriter.writeSetting(context, vibrate, vibrate.getTitle(), enabled);
	}

	public boolean isVibrateOn() {
		return new VibrateCommand(context).getMode() == 5;
	}

	public void toggleBluetooth() {
		BluetoothCommand bluetooth = new BluetoothCommand(context);
		boolean enabled = bluetooth.isEnabled();
		if (enabled) {
			bluetooth.setMode(0);
		} else {
			bluetooth.setMode(1);
		}
		SettingWriter.writeSetting(context, bluetooth, bluetooth.getTitle(), enabled);
	}

	public boolean isBluetoothOn() {
		return new BluetoothCommand(context).isEnabled();
	}

	public void toggleAirplaneMode() {
		SyncSetting airplane = new SyncSetting(context);
		boolean enabled = airplane.isEnabled();
		if (enabled) {
			airplane.setMode(0);
		} else {
			airplane.setMode(1);
		}
		SettingWriter.writeSetting(context, airplane, airplane.getTitle(), enabled);
	}

	public boolean isAirplaneModeOn() {
		return new SyncSetting(context).isEnabled();
	}

	/**
	 * Any nonzero ring volume goes to 0, and zero goes to the maximum.
	 */
	public void toggleMute() {
		VibrateCommand vibrate = new VibrateCommand(context);
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
		int volume = audio.getStreamVolume(AudioManager.STREAM_RING);
		SettingWriter.writeSetting(context, vibrate);
		if (volume > 0) {
			// FLAG_ALLOW_RINGER_MODES lets this volume change also move the ringer mode, for
			// example into silent or vibrate.
			audio.setStreamVolume(AudioManager.STREAM_RING, 0, AudioManager.FLAG_ALLOW_RINGER_MODES);
		} else {
			audio.setStreamVolume(AudioManager.STREAM_RING, maxVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
		}
	}

	public boolean isSoundOn() {
		return ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_RING) != 0;
	}
}
