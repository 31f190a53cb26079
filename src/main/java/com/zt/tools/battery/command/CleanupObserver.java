/*
 * Watches the auto_cleanup system setting for a CleanupCommand. registerObserver uses the
 * command's resolver, so that resolver must be set before it runs. On each change, once a listener
 * exists, it refreshes the command through isEnabled and reports 1 or 0 as both state and mode.
 */
package com.zt.tools.battery.command;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

class CleanupObserver extends ContentObserver {

    final CleanupCommand command;

    public CleanupObserver(CleanupCommand command, Handler handler) {
        super(handler);
        this.command = command;
    }

    public void registerObserver() {
        Uri uri = Settings.System.getUriFor("com.zt.tools.battery.auto_cleanup");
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

            this.command.listener.onStateChanged(this.command, state, state);
        }
    }
}
