/*
 * Exposes Wi-Fi as an on/off command through WifiManager, active only when DebugFlags.wifi is set.
 * The manager is fetched only in that case, and setListener, setEnabled and isEnabled do nothing
 * otherwise, so the manager is never used while null. setListener registers a WifiReceiver for
 * Wi-Fi state broadcasts, which reports back through isEnabled.
 */
package com.zt.tools.battery.command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.zt.tools.battery.R;
import com.zt.tools.battery.config.Config;
import com.zt.tools.battery.flags.DebugFlags;

public class WifiCommand extends ModeCommand {

    private BroadcastReceiver receiver = new WifiReceiver(WifiCommand.this);
    private static final boolean featureFlag = Config.enabled;

    private WifiManager wifiManager;

    public WifiCommand(Context context) {
        super(context);

        this.available = DebugFlags.wifi;
        if (this.available) {
            this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
    }


    @Override
    public void setListener(StateListener listener) {
        if (this.available) {
            this.listener = listener;
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            this.context.registerReceiver(this.receiver, filter);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (this.available) {
            // on takes the requested value before the request is made, so it reflects the request
            // until isEnabled next reads the real state.
            this.on = enabled;
            this.wifiManager.setWifiEnabled(enabled);
        }
    }

    @Override
    public boolean isEnabled() {
        // Stays false when the command is unavailable, and in that case on is left untouched.
        boolean result = false;
        if (this.available) {
            int wifiState = this.wifiManager.getWifiState();
            // Enabled and enabling both count as on, so a switch in progress already shows as on.
            if (wifiState == WifiManager.WIFI_STATE_ENABLED || wifiState == WifiManager.WIFI_STATE_ENABLING) {
                result = true;
                this.on = true;
            } else {
                this.on = false;
            }
        }

        return result;
    }

    @Override
    public String getTitle() {
        return this.context.getString(R.string.mode_newmode_wifinet_switch);
    }

    @Override
    public String toString() {
        return "WifiCommand";
    }
}
