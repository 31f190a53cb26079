/*
 * When a Timer runs it, this task broadcasts an intent with the remaining-time-update action
 * through the context given at construction, so that receivers registered for that action can
 * refresh.
 */
package com.zt.tools.battery.widget;

import android.content.Context;
import android.content.Intent;

import java.util.TimerTask;

class BatteryWidgetTimerTask  extends TimerTask {
    private final Context context;
    final BatteryManagerWidget widget;

    BatteryWidgetTimerTask(BatteryManagerWidget widget, Context context) {
        this.widget = widget;
        this.context = context;
    }

    @Override
    public void run() {
        Intent intent = new Intent("com.zt.tools.battery.action.RemainingTimeUpate");
        context.sendBroadcast(intent);
    }
}
