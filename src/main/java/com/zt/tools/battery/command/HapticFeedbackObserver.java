/*
 * Watches the haptic feedback system setting through the owner's resolver. On each change it
 * re-reads the owner's state and passes it to the owner's listener. register depends on the
 * owner's resolver, which exists only when the owner was built with support enabled.
 */
package com.zt.tools.battery.command;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

class HapticFeedbackObserver extends ContentObserver {

    final HapticFeedbackCommand owner;
    
    public HapticFeedbackObserver(HapticFeedbackCommand owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    public void register() {
        Uri uri = Settings.System.getUriFor(Settings.System.HAPTIC_FEEDBACK_ENABLED);
        // Passing false limits notifications to this exact setting URI and excludes its
        // descendants.
        owner.resolver.registerContentObserver(uri, false, this);
    }

    @Override
    public void onChange(boolean selfChange) {
        // Reports through listener, which is set only after register(). Changes arriving before
        // that are skipped.
        if (owner.listener != null) {
            owner.isEnabled();
            owner.listener.onStateChanged(owner, owner.on ? 1 : 0, owner.on ? 1 : 0);
        }
    }

}
