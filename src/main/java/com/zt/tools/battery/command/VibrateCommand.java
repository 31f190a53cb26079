/*
 * Controls ringer vibration through three values: AudioManager's ringer mode, the ringer vibrate
 * setting and the system vibrate_in_silent value. It folds them into seven modes, 0 to 6, shown
 * with four labels. setMode writes a mode, and readMode maps the current values back to mode and
 * modeIndex. getStatusText, getModeIndex, getMode and VibrateReceiver all go through readMode.
 * Modes 0 and 6 share index 0, and modes 2, 4 and 5 share index 2. setEnabled offers a plain
 * on/off path through applyVibrate, while isEnabled always returns false.
 */
package com.zt.tools.battery.command;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.provider.Settings;

import com.zt.tools.battery.R;
import com.zt.tools.battery.config.Config;
import com.zt.tools.battery.flags.DebugFlags;

import java.util.ArrayList;

public class VibrateCommand extends ModeCommand {

    /**
     * Index into labels, from 0 to 3. It is package-visible for VibrateReceiver and keeps its last
     * value when readMode matches no case.
     */
    int modeIndex = 0;
    private AudioManager audioManager;

    private BroadcastReceiver receiver = new VibrateReceiver(this);
    private static final boolean featureFlag = Config.enabled;
    private ContentResolver resolver;
    /**
     * Four labels, one per modeIndex value, filled in the constructor and reloaded by getLabels.
     */
    private ArrayList labels;
    /**
     * Last mode from readMode, from 0 to 6; it stays unchanged when the current values match no
     * case.
     */
    private int mode;
    private final static int[] modeValues = {0, 1, 2, 3, 4, 5, 6};

    public VibrateCommand(Context context) {
        super(context);
        // Only setEnabled and getStatusText check this flag; setMode, setListener and readMode act
        // regardless of it.
        this.available = DebugFlags.vibrate;
        this.labels = new ArrayList();
        this.labels.add(this.context.getString(R.string.mode_vibrate_always_off));
        this.labels.add(this.context.getString(R.string.mode_vibrate_always_on));
        this.labels.add(this.context.getString(R.string.mode_vibrate_on_silent));
        this.labels.add(this.context.getString(R.string.mode_vibrate_on_ring));

        this.resolver = context.getContentResolver();
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Both flags follow enabled. If the ringer is not normal, the ringer mode is set to 1
     * (vibrate) when enabled or to 0 (silent) when not; a normal ringer is left alone. For
     * example, enabling with a silent ringer moves it to vibrate, stores vibrate_in_silent as 1
     * and turns the ringer vibrate setting on.
     */
    private void applyVibrate(boolean enabled) {
        byte value = 0;
        byte ringerFlag;
        byte vibrateFlag;
        if (enabled) {
            vibrateFlag = 1;
            ringerFlag = 1;
        } else {
            vibrateFlag = 0;
            ringerFlag = vibrateFlag;
        }

        if (this.audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            if (ringerFlag != 0) {
                value = 1;
            }

            this.audioManager.setRingerMode(value);
        }

        // value is reused here; after the ringer step it is set again from vibrateFlag for
        // vibrate_in_silent.
        if (vibrateFlag != 0) {
            value = 1;
        } else {
            value = 0;
        }

        Settings.System.putInt(this.resolver, "vibrate_in_silent", value);
        // The flag is 1 (on) or 0 (off).
        this.audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, vibrateFlag);
    }

    /**
     * Combines vibrate_in_silent (a missing value reads as 1), the ringer mode and the ringer
     * vibrate setting into mode and modeIndex, and returns mode. Some combinations match no
     * branch, such as a normal ringer with vibration set to only-silent and vibrate_in_silent 0.
     * Those leave both fields as they were, so the result is the previous value, which is 0 before
     * the first match.
     */
    final int readMode() {
        boolean vibrateInSilent;
        if (Settings.System.getInt(this.resolver, "vibrate_in_silent", 1) == 1) {
            vibrateInSilent = true;
        } else {
            vibrateInSilent = false;
        }

        int ringerMode = this.audioManager.getRingerMode();
        int vibrateSetting = this.audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
        // With a vibrate ringer, mode 5 applies only when vibrate_in_silent is set and vibration
        // is not off.
        if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            if (vibrateInSilent && vibrateSetting != AudioManager.VIBRATE_SETTING_OFF) {
                this.mode = 5;
                this.modeIndex = 2;
            }
        } else if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            // With a silent ringer and no vibrate_in_silent, vibration on gives mode 4 and
            // anything else gives mode 6. With vibrate_in_silent set, nothing matches.
            if (!vibrateInSilent && vibrateSetting == AudioManager.VIBRATE_SETTING_ON) {
                this.mode = 4;
                this.modeIndex = 2;
            } else if (!vibrateInSilent && ringerMode == AudioManager.RINGER_MODE_SILENT) {
                this.mode = 6;
                this.modeIndex = 0;
            }
        } else if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            // With a normal ringer: vibrate on plus vibrate_in_silent gives mode 1, on alone gives
            // mode 3, only when silent gives mode 2, and off without vibrate_in_silent gives mode 0.
            if (vibrateInSilent && vibrateSetting == AudioManager.VIBRATE_SETTING_ON) {
                this.mode = 1;
                this.modeIndex = 1;
            } else if (!vibrateInSilent && vibrateSetting == AudioManager.VIBRATE_SETTING_ON) {
                this.mode = 3;
                this.modeIndex = 3;
            } else if (vibrateInSilent && vibrateSetting == AudioManager.VIBRATE_SETTING_ONLY_SILENT) {
                this.mode = 2;
                this.modeIndex = 2;
            } else if (!vibrateInSilent && vibrateSetting == AudioManager.VIBRATE_SETTING_OFF) {
                this.mode = 0;
                this.modeIndex = 0;
            }
        }

        return this.mode;
    }

    /**
     * Each value from 0 to 6 writes the ringer mode, vibrate setting and vibrate_in_silent that
     * readMode maps back to the same mode. For example, 4 writes silent, on and 0, which reads
     * back as mode 4, index 2. Any other value changes nothing.
     */
    @Override
    public void setMode(int value) {
        if (value == 0) {
            this.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            this.audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
            Settings.System.putInt(this.resolver, "vibrate_in_silent", 0);
        } else if (value == 1) {
            this.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            this.audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
            Settings.System.putInt(this.resolver, "vibrate_in_silent", 1);
        } else if (value == 2) {
            this.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            this.audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ONLY_SILENT);
            Settings.System.putInt(this.resolver, "vibrate_in_silent", 1);
        } else if (value == 3) {
            this.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            this.audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
            Settings.System.putInt(this.resolver, "vibrate_in_silent", 0);
        } else if (value == 4) {
            this.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            this.audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
            Settings.System.putInt(this.resolver, "vibrate_in_silent", 0);
        } else if (value == 5) {
            this.audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            this.audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
            Settings.System.putInt(this.resolver, "vibrate_in_silent", 1);
        } else if (value == 6) {
            this.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            this.audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
            Settings.System.putInt(this.resolver, "vibrate_in_silent", 0);
        }
    }

    /**
     * Registers for vibrate setting and ringer mode broadcasts without checking available;
     * VibrateReceiver then calls readMode on each one.
     */
    @Override
    public void setListener(StateListener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VIBRATE_SETTING_CHANGED");
        filter.addAction("android.media.RINGER_MODE_CHANGED");
        this.context.registerReceiver(this.receiver, filter);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (this.available) {
            this.applyVibrate(enabled);
        }

    }

    /**
     * Always false, because this class does not track on/off; the status, index and mode methods
     * use readMode instead.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int toValue(int index) {
        // An index outside 0 to 6 throws ArrayIndexOutOfBoundsException.
        return modeValues[index];
    }

    @Override
    public String getStatusText() {
        String text;
        if (!this.available) {
            text = "";
        } else {
            // readMode runs first so modeIndex is current, and getLabels reloads the strings
            // before one is picked.
            readMode();
            this.getLabels();
            text = (String) this.labels.get(this.modeIndex);
        }

        return text;
    }

    @Override
    public String getTitle() {
        return this.context.getString(R.string.mode_newmode_shake_switch);
    }

    /**
     * Overwrites the four entries with fresh resource strings and returns the same list object on
     * every call.
     */
    @Override
    public ArrayList getLabels() {
        this.labels.set(0, this.context.getString(R.string.mode_vibrate_always_off));
        this.labels.set(1, this.context.getString(R.string.mode_vibrate_always_on));
        this.labels.set(2, this.context.getString(R.string.mode_vibrate_on_silent));
        this.labels.set(3, this.context.getString(R.string.mode_vibrate_on_ring));
        return this.labels;
    }

    /**
     * This and getMode read the live settings on every call instead of returning the cached
     * fields.
     */
    @Override
    public int getModeIndex() {
        this.readMode();
        return this.modeIndex;
    }

    @Override
    public int getMode() {
        this.readMode();
        return this.mode;
    }

    @Override
    public String toString() {
        return "VibrateCommand";
    }
}
