/*
 * Shows the cooldown hint as a short toast through one lazily created shared instance. The
 * instance keeps an application context, so whichever context the first caller passes decides it
 * and later contexts are ignored.
 */
package com.zt.tools.battery.alarm;

import android.content.Context;
import android.widget.Toast;

import com.zt.tools.battery.R;

/**
 * Tells the user that a cleanup was asked for within AppKiller's cooldown.
 */
public class BatteryAlarmHelper {
    private static BatteryAlarmHelper instance;
    private Context context;

    private BatteryAlarmHelper(Context context) {
        this.context = context;
    }

    public static BatteryAlarmHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so a static field never
            // holds an activity.
            instance = new BatteryAlarmHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void showCooldownHint() {
        Toast.makeText(this.context, R.string.onekey_cooldown, Toast.LENGTH_SHORT).show();
    }
}
