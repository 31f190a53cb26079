/*
 * Toggles and reads the auto-rotate system setting, and only a stored value of 1 counts as on. The
 * constructor always marks the command unavailable, but setEnabled and setListener here do not
 * check that flag. setListener registers the observer before it stores the listener.
 */
package com.zt.tools.battery.command;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

public class RotationCommand extends ModeCommand {

    private RotationObserver observer;
    ContentResolver resolver;

    public RotationCommand(Context context) {
        super(context);

        resolver = context.getContentResolver();
        observer = new RotationObserver(this, new Handler());
        available = false;
    }

    @Override
    public void setListener(StateListener listener) {
        observer.register();
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean isOn) {
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, isOn ? 1 : 0);
    }

    @Override
    public boolean isEnabled() {
        on = (Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
        return on;
    }

    @Override
    public String toString() {
        return "RotationCommand ";
    }
}
