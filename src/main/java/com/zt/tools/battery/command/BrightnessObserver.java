/*
 * Watches the screen brightness value and the brightness mode settings for a BrightnessSetting
 * command and notifies its listener. Each change calls readBrightness first, so the brightness
 * field and getMode passed to the listener reflect the new values.
 */
package com.zt.tools.battery.command;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

class BrightnessObserver extends ContentObserver {

    final BrightnessSetting command;

    public BrightnessObserver(BrightnessSetting command, Handler handler) {
        super(handler);
        this.command = command;
    }


    public void registerObservers() {
        Uri brightnessUri = Settings.System.getUriFor("screen_brightness");
        // One observer is registered for both URIs, so a change to either one triggers the same
        // onChange.
        this.command.resolver.registerContentObserver(brightnessUri, false, this);
        Uri brightnessModeUri = Settings.System.getUriFor("screen_brightness_mode");
        this.command.resolver.registerContentObserver(brightnessModeUri, false, this);
    }

    @Override
    public void onChange(boolean selfChange) {
        this.command.readBrightness();
        if (this.command.listener != null) {
            this.command.listener.onStateChanged(this.command, this.command.brightness, this.command.getMode());
        }

    }
}
