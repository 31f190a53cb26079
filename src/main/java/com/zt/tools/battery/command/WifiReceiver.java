/*
 * Receives Wi-Fi state broadcasts for a WifiCommand. Once a listener is set, it refreshes the
 * command's on field through isEnabled and reports 1 for on or 0 for off as both state and mode.
 */
package com.zt.tools.battery.command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WifiReceiver extends BroadcastReceiver {

    final WifiCommand wifiCommand;

    WifiReceiver(WifiCommand command) {
        this.wifiCommand = command;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.wifiCommand.listener != null) {
            this.wifiCommand.isEnabled();
            byte state;
            if (this.wifiCommand.on) {
                state = 1;
            } else {
                state = 0;
            }

           this.wifiCommand.listener.onStateChanged(this.wifiCommand, state, state);
        }
    }
}
