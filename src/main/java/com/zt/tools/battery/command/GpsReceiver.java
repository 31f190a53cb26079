/*
 * Listens for location provider changes. Once a listener is set, it refreshes the GPS state and
 * reports it as both state arguments, 1 for on and 0 for off.
 */
package com.zt.tools.battery.command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class GpsReceiver extends BroadcastReceiver {
    final GpsCommand owner;

    GpsReceiver(GpsCommand owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (owner.listener != null) {
            owner.isEnabled();
            owner.listener.onStateChanged(owner, owner.on ? 1 : 0, owner.on ? 1 : 0);
        }
    }
}
