/*
 * Switches the phone's mobile data through TelephonyManager and reports its state to a listener.
 * setListener stores the listener and registers a CommandReceiver built on this command for
 * CONNECTIVITY_ACTION broadcasts. handleIntent re-reads isEnabled and passes the result on.
 * Without telephony every method does nothing, and isEnabled reports false.
 */
package com.zt.tools.battery.command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.zt.tools.battery.R;
import com.zt.tools.battery.util.DeviceCheck;

/**
 * The mobile network's data connection through TelephonyManager; its changes arrive as
 * connectivity broadcasts. Only devices with telephony offer it.
 */
public class DataSetting extends ModeCommand {

    private BroadcastReceiver receiver = new CommandReceiver(this);
    private TelephonyManager telephony;

    public DataSetting(Context context) {
        super(context);
        this.available = DeviceCheck.supportsMobileData(context);
        this.telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Re-reads the state and reports it as 1 or 0, as WifiReceiver does.
     */
    void handleIntent(Intent intent) {
        if (this.listener != null) {
            // The intent is not inspected, so each call reports the current state, whatever
            // changed, with the same value in both state arguments.
            int state = isEnabled() ? 1 : 0;
            this.listener.onStateChanged(this, state, state);
        }
    }

    @Override
    public void setListener(StateListener listener) {
        // Without telephony the listener is not stored and no receiver is registered, so
        // handleIntent's null check skips the report.
        if (this.available) {
            this.listener = listener;
            this.context.registerReceiver(this.receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (this.available) {
            this.telephony.setDataEnabled(enabled);
        }
    }

    @Override
    public boolean isEnabled() {
        // The && keeps telephony from being queried when the feature is missing; on is refreshed
        // on every read.
        this.on = this.available && this.telephony.isDataEnabled();
        return this.on;
    }

    @Override
    public String getTitle() {
        return this.context.getString(R.string.mode_newmode_data);
    }

    @Override
    public String toString() {
        return "DataSetting";
    }
}
