/*
 * Handles vibrate setting and ringer mode broadcasts for a VibrateCommand. When a listener is set,
 * it calls readMode, then passes the refreshed modeIndex as state and the returned mode as mode.
 */
package com.zt.tools.battery.command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class VibrateReceiver extends BroadcastReceiver {

    final VibrateCommand vibrateCommand;

    VibrateReceiver(VibrateCommand command) {
        this.vibrateCommand = command;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.vibrateCommand.listener != null) {
            int mode = this.vibrateCommand.readMode();
            this.vibrateCommand.listener.onStateChanged(this.vibrateCommand, this.vibrateCommand.modeIndex, mode);
        }
    }
}
