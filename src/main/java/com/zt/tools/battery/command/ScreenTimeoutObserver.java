/*
 * Watches the screen-off timeout setting for a NightModeSetting owner. Each change calls the
 * owner's refresh first and then, if a timeout listener is set, reports the owner's state field
 * together with its getStateValue result. register uses the owner's resolver, which must already
 * be set.
 */
package com.zt.tools.battery.command;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

class ScreenTimeoutObserver extends ContentObserver {

    final NightModeSetting owner;

    public ScreenTimeoutObserver(NightModeSetting owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    public void register() {
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_OFF_TIMEOUT);
        owner.resolver.registerContentObserver(uri, false, this);
    }

    @Override
    public void onChange(boolean selfChange) {
        owner.refresh();
        if (owner.timeoutListener != null) {
            owner.timeoutListener.onStateChanged(owner, owner.state, owner.getStateValue());
        }
    }

}
