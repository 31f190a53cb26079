/*
 * update records the last percent and plug state, and adjustPercent checks a new percent against
 * them without storing anything. The first reading and any change of plug state pass through
 * unchanged. The context, remainingTime, chargingTime and status parameters are unused.
 */
package com.zt.tools.battery.monitor;

import android.content.Context;

/**
 * Keeps the last reading BatteryReceiver hands over, so a new percent can be filtered against it:
 * while the plug state stays the same, the shown charge does not move against the way the
 * battery goes (down while plugged in, up while on battery).
 */
public class RemainingTimeNotifier {
    private int lastPercent = -1;
    private boolean lastPlugged;

    public RemainingTimeNotifier(Context context) {
    }

    /**
     * Only the percent and the plug state are needed for the filter.
     */
    public void update(int percent, int remainingTime, int chargingTime, int status, boolean plugged) {
        this.lastPercent = percent;
        this.lastPlugged = plugged;
    }

    public int adjustPercent(int percent, boolean charging, boolean plugged) {
        if (this.lastPercent == -1 || plugged != this.lastPlugged) {
            return percent;
        }
        // For example, plugged in with 60 stored, a new 58 returns 60; on battery with 50 stored,
        // a new 52 returns 50.
        if ((charging || plugged) ? percent < this.lastPercent : percent > this.lastPercent) {
            return this.lastPercent;
        }
        return percent;
    }
}
