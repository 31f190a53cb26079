/*
 * Watches the auto-rotate setting. On each change it first refreshes the owner's cached state,
 * then reports that state if a listener is set. The cached on field is therefore updated even
 * before any listener exists.
 */
package com.zt.tools.battery.command;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

class RotationObserver extends ContentObserver {

    final RotationCommand owner;

    public RotationObserver(RotationCommand owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    public void register() {
        Uri uri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        owner.resolver.registerContentObserver(uri, false, this);
    }

    @Override
    public void onChange(boolean selfChange) {
        owner.isEnabled();
        if (owner.listener != null) {
            owner.listener.onStateChanged(owner, owner.on ? 1 : 0, owner.on ? 1 : 0);
        }
    }

}
