/*
 * Exposes the default Bluetooth adapter as an on/off command. It is available only when the device
 * has an adapter and DebugFlags.bluetooth is set, and setListener, setEnabled and isEnabled do
 * nothing when it is not. setListener registers a BluetoothReceiver for adapter state broadcasts,
 * and the receiver reports back through isEnabled.
 */
package com.zt.tools.battery.command;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.zt.tools.battery.R;
import com.zt.tools.battery.config.Config;
import com.zt.tools.battery.flags.DebugFlags;

public class BluetoothCommand extends ModeCommand {

    /**
     * Created with the object but registered only in setListener, so no broadcasts arrive before a
     * listener is set.
     */
    private BroadcastReceiver receiver = new BluetoothReceiver(this);
    private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private static final boolean featureFlag = Config.enabled;


    public BluetoothCommand(Context context) {
        super(context);

        // 判断手机芯片是否支持蓝牙
        this.available =  adapter != null && DebugFlags.bluetooth;
    }


    @Override
    public void setListener(StateListener listener) {
        if (this.available) {
            this.listener = listener;
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            this.context.registerReceiver(this.receiver, filter);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (this.available) {
            if (enabled) {
                // enable and disable only request the change; because isEnabled counts the
                // turning-on state as on, a switch that is just starting already reads as on.
                this.adapter.enable();
            } else {
                this.adapter.disable();
            }
        }
    }

    @Override
    public boolean isEnabled() {
        boolean result = false;
        if (this.available) {
            int state = this.adapter.getState();
            // Turning on and on count as on; everything else, including turning off, counts as off.
            if (state != BluetoothAdapter.STATE_TURNING_ON && state != BluetoothAdapter.STATE_ON) {
                this.on = false;
            } else {
                this.on = true;
            }
            result = this.on;
        }
        return result;
    }

    @Override
    public String getTitle() {
        return this.context.getString(R.string.mode_newmode_bluetooth_switch);
    }

    @Override
    public String toString() {
        return "BluetoothCommand ";
    }
}
