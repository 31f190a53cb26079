/*
 * Reads and writes the airplane_mode_on system setting as a 1 or 0 flag. setEnabled writes the
 * value, then broadcasts ACTION_AIRPLANE_MODE_CHANGED with the new state in the "state" extra.
 * isEnabled reads the setting fresh each time and caches it in on. setListener registers the
 * AirplaneModeObserver built in the constructor, then stores the listener.
 */
package com.zt.tools.battery.command;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;

import com.zt.tools.battery.R;

/**
 * Airplane mode, through the airplane_mode_on setting and the broadcast that announces a change.
 */
public class SyncSetting extends ModeCommand {

    ContentResolver resolver;
    private AirplaneModeObserver observer;

    public SyncSetting(Context context) {
        super(context);
        this.available = true;
        this.resolver = context.getContentResolver();
        this.observer = new AirplaneModeObserver(this, new Handler());
    }

    @Override
    public void setListener(StateListener listener) {
        this.observer.registerObserver();
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The setting is written before the broadcast, so a receiver that reads it sees the new
        // value.
        Settings.System.putInt(this.resolver, "airplane_mode_on", enabled ? 1 : 0);
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intent.putExtra("state", enabled);
        this.context.sendBroadcast(intent);
    }

    @Override
    public boolean isEnabled() {
        // An absent setting counts as off, and only exactly 1 counts as on.
        this.on = Settings.System.getInt(this.resolver, "airplane_mode_on", 0) == 1;
        return this.on;
    }

    @Override
    public String getTitle() {
        return this.context.getString(R.string.mode_newmode_airplane);
    }

    @Override
    public String toString() {
        return "SyncSetting";
    }
}
