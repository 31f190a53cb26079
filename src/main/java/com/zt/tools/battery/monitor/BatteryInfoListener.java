package com.zt.tools.battery.monitor;

/**
 * info can be null when a listener is added before the first battery reading.
 */
public interface BatteryInfoListener {
    /**
     * on battery info changed
     */
    public abstract void onBatteryInfoChanged(BatteryStatus info);

}
