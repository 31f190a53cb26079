/*
 * Maps the system brightness settings onto seven modes and back. isEnabled and getModeIndex call
 * readBrightness first, so both report the current setting rather than a cached one. setMode
 * writes the mode flag and, for manual steps, a 0 to 255 value. The BrightnessObserver built in
 * the constructor is registered only when setListener runs. applyBrightness is static and changes
 * a window, not the settings.
 */
package com.zt.tools.battery.command;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.zt.tools.battery.R;

/**
 * Screen brightness as seven modes: 0 to 5 are manual steps of 10, 20, 30, 40, 50 and 100 percent,
 * 6 is automatic. isEnabled reports automatic.
 */
public class BrightnessSetting extends ModeCommand {

    /**
     * A mode's setting value is percent * 255 / 100 with integer division, so the steps store 25,
     * 51, 76, 102, 127 and 255.
     */
    private static final int[] PERCENTS = {10, 20, 30, 40, 50, 100};
    /**
     * Equal to PERCENTS.length, so it is the first mode past the manual steps; setMode and
     * applyBrightness treat any mode at or above it as automatic.
     */
    private static final int AUTOMATIC = 6;

    ContentResolver resolver;
    /**
     * The manual brightness, 0 to 255, as readBrightness last read it.
     */
    int brightness;
    private boolean automatic;
    private BrightnessObserver observer;

    public BrightnessSetting(Context context) {
        super(context);
        this.available = true;
        this.resolver = context.getContentResolver();
        this.observer = new BrightnessObserver(this, new Handler());
    }

    void readBrightness() {
        // 255 is used when the setting is absent.
        this.brightness = Settings.System.getInt(this.resolver, Settings.System.SCREEN_BRIGHTNESS, 255);
        this.automatic = Settings.System.getInt(this.resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    @Override
    public void setListener(StateListener listener) {
        this.observer.registerObservers();
        this.listener = listener;
    }

    @Override
    public void setMode(int mode) {
        if (mode >= AUTOMATIC) {
            Settings.System.putInt(this.resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } else {
            Settings.System.putInt(this.resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            // A negative mode throws ArrayIndexOutOfBoundsException here, after the flag has
            // already been written as manual.
            Settings.System.putInt(this.resolver, Settings.System.SCREEN_BRIGHTNESS, PERCENTS[mode] * 255 / 100);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Turning automatic off lands on mode 0, the dimmest step, not on the brightness used
        // before.
        setMode(enabled ? AUTOMATIC : 0);
    }

    @Override
    public boolean isEnabled() {
        readBrightness();
        this.on = this.automatic;
        return this.on;
    }

    /**
     * Automatic gives 6; otherwise the step nearest to the manual brightness.
     */
    @Override
    public int getModeIndex() {
        if (isEnabled()) {
            return AUTOMATIC;
        }
        int index = 0;
        for (int i = 1; i < PERCENTS.length; i++) {
            // Strict less-than keeps the lower step on a tie: 38 is 13 from both 25 and 51 and
            // stays at index 0, while 115 is 12 from 127 and gives index 4.
            if (Math.abs(PERCENTS[i] * 255 / 100 - this.brightness)
                    < Math.abs(PERCENTS[index] * 255 / 100 - this.brightness)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Sets the window's own brightness for a mode, so a change shows at once; automatic hands the
     * window back to the system setting.
     */
    public static void applyBrightness(Window window, int mode) {
        WindowManager.LayoutParams params = window.getAttributes();
        // Uses the percent directly, so mode 2 gives 0.3f of full window brightness.
        params.screenBrightness = mode >= AUTOMATIC
                ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : PERCENTS[mode] / 100f;
        window.setAttributes(params);
    }

    @Override
    public String getTitle() {
        return this.context.getString(R.string.mode_newmode_brightness);
    }

    @Override
    public String toString() {
        return "BrightnessSetting";
    }
}
