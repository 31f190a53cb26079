/*
 * Receives Bluetooth adapter state broadcasts for a BluetoothCommand. Once a listener is set, it
 * refreshes the command's on field and reports 1 for on or 0 for off as both state and mode.
 */
package com.zt.tools.battery.command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BluetoothReceiver extends BroadcastReceiver {

    final BluetoothCommand command;

    BluetoothReceiver(BluetoothCommand command) {
        this.command = command;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.command.listener != null) {
            this.command.isEnabled();
            int state;
            if (this.command.on) {
                state = 1;
            } else {
                state = 0;
            }

            this.command.listener.onStateChanged(this.command, state, state);
        }
    }
}
