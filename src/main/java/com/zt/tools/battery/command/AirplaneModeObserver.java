/*
 * Watches the system airplane_mode_on setting for a SyncSetting command and reports its on/off
 * state to that command's listener. registerObserver must run first and uses the command's
 * resolver. On each change it refreshes the command's on field through isEnabled and sends 1 or 0.
 */
package com.zt.tools.battery.command;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

class AirplaneModeObserver extends ContentObserver {

    final SyncSetting command;

    public AirplaneModeObserver(SyncSetting command, Handler handler) {
        super(handler);
        this.command = command;
    }

    public void registerObserver() {
        Uri uri = Settings.System.getUriFor("airplane_mode_on");
        this.command.resolver.registerContentObserver(uri, false, this);
    }

    @Override
    public void onChange(boolean selfChange) {
        if (this.command.listener != null) {
            this.command.isEnabled();
            byte state;
            if (this.command.on) {
                state = 1;
            } else {
                state = 0;
            }

            // The same 1 or 0 goes out as both state and mode.
            this.command.listener.onStateChanged(this.command, state, state);
        }
    }
}
