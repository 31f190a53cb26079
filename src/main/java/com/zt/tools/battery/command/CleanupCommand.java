/*
 * Models an on/off switch stored as the system setting com.zt.tools.battery.auto_cleanup, with
 * CleanupObserver reporting changes. The constructor sets available to false, so resolver and
 * observer stay null. As a result setListener and setEnabled do nothing and isEnabled returns
 * false.
 */
package com.zt.tools.battery.command;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

import com.zt.tools.battery.R;
import com.zt.tools.battery.config.Config;

public class CleanupCommand extends ModeCommand{
    private CleanupObserver observer;
    /**
     * Package-visible so CleanupObserver can register its observer through it.
     */
    ContentResolver resolver;
    private static final boolean featureFlag = Config.enabled;

    public CleanupCommand(Context context) {
        super(context);

        this.available = false;
        if (this.available) {
            this.resolver = context.getContentResolver();
            this.observer = new CleanupObserver(this, new Handler());
        }
    }


    @Override
    public void setListener(StateListener listener) {
        if (this.available) {
            this.observer.registerObserver();
            this.listener = listener;
        }

    }

    @Override
    public void setEnabled(boolean enabled) {
        if (this.available) {
            Settings.System.putInt(this.resolver, "com.zt.tools.battery.auto_cleanup", enabled ? 1 : 0);
        }
    }

    @Override
    public boolean isEnabled() {
        boolean result = false;
        if (this.available) {
            // A missing setting reads as 0, and only the value 1 counts as on; a stored 2, for
            // example, reads as off.
            this.on = Settings.System.getInt(this.resolver, "com.zt.tools.battery.auto_cleanup", 0) == 1;
            result = this.on;
        }

        return result;
    }

    @Override
    public String getTitle() {
        return this.context.getString(R.string.mode_auto_cleanup_bkapp);
    }

    @Override
    public String toString() {
        return "CleanupCommand ";
    }
}
