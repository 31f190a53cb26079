/*
 * Timer task that WidgetProvider3.scheduleTimer queues with zero delay; its run broadcasts the
 * remaining-time-update action through the stored context, the same intent that
 * BatteryWidgetTimerTask sends.
 */
package com.zt.tools.battery.widget;

import android.content.Context;
import android.content.Intent;

import java.util.TimerTask;

class ProviderTimerTask extends TimerTask {
    private final Context context;
    final WidgetProvider3 provider;

    ProviderTimerTask(WidgetProvider3 provider, Context context) {
        this.provider = provider;
        this.context = context;
    }
    @Override
    public void run() {
        Intent intent = new Intent("com.zt.tools.battery.action.RemainingTimeUpate");
        context.sendBroadcast(intent);
    }
}
