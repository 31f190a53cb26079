/*
 * Routes broadcasts to BatteryMonitor. A battery change is fully processed by handleIntent, and
 * the new lastInfo is then sent to the notifier. The remaining-time update action re-estimates
 * from the stored percent and notifies listeners, but only once a reading exists. Other actions do
 * nothing.
 */
package com.zt.tools.battery.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryReceiver extends BroadcastReceiver {
    final BatteryMonitor monitor;

    BatteryReceiver(BatteryMonitor bm) {
        this.monitor = bm;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.intent.action.BATTERY_CHANGED")) {
            this.monitor.handleIntent(intent);
            // Runs after handleIntent because that method sets lastInfo at its end, and these
            // values are read from it.
            this.monitor.notifier.update(this.monitor.lastInfo.percent,
                    this.monitor.lastInfo.remainingTime,
                    this.monitor.lastInfo.chargingTime,
                    this.monitor.lastInfo.status, this.monitor.isPluggedIn());
        } else if ((action.equals("com.zt.tools.battery.action.RemainingTimeUpate")) &&
                (this.monitor.lastInfo != null)) {
            this.monitor.lastInfo.stale = false;
            this.monitor.lastInfo.remainingTime = this.monitor.estimator.estimate(this.monitor.lastInfo.percent, 5);
            this.monitor.notifyListeners(this.monitor.lastInfo);
        }
    }
}
