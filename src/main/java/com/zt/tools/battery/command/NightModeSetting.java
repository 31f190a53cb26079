/*
 * Reads and writes SCREEN_OFF_TIMEOUT as an index into TIMEOUTS, which runs in milliseconds from
 * 15 seconds to 10 minutes. isEnabled and getModeIndex both call refresh, which reads the setting
 * into state and on each time. setListener registers the ScreenTimeoutObserver and keeps the
 * listener in timeoutListener, not in the inherited listener field the other commands use.
 */
package com.zt.tools.battery.command;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

import com.zt.tools.battery.R;

/**
 * The screen-off timeout as modes: 0 is the shortest step, the last the longest.
 */
public class NightModeSetting extends ModeCommand {

    private static final int[] TIMEOUTS = {15000, 30000, 60000, 120000, 300000, 600000};

    ContentResolver resolver;
    StateListener timeoutListener;
    /**
     * The mode index of the current timeout, as refresh last read it.
     */
    int state;
    private ScreenTimeoutObserver observer;

    public NightModeSetting(Context context) {
        super(context);
        this.available = true;
        this.resolver = context.getContentResolver();
        this.observer = new ScreenTimeoutObserver(this, new Handler());
    }

    /**
     * A timeout between two steps counts as the longer one.
     */
    void refresh() {
        // An unset timeout reads as 30000, which maps to mode 1.
        int timeout = Settings.System.getInt(this.resolver, Settings.System.SCREEN_OFF_TIMEOUT, TIMEOUTS[1]);
        // Starts at the last index, so a timeout above 600000 stays there. The loop walks down
        // while the timeout still fits under the step, so 45000 stops after i = 2 and gives the
        // 60000 step.
        this.state = TIMEOUTS.length - 1;
        for (int i = TIMEOUTS.length - 1; i >= 0 && timeout <= TIMEOUTS[i]; i--) {
            this.state = i;
        }
        // Only the 15000 step counts as off.
        this.on = this.state != 0;
    }

    int getStateValue() {
        return toValue(this.state);
    }

    @Override
    public void setListener(StateListener listener) {
        this.observer.register();
        this.timeoutListener = listener;
    }

    @Override
    public void setMode(int mode) {
        // A mode outside 0 to 5 throws ArrayIndexOutOfBoundsException before anything is written.
        Settings.System.putInt(this.resolver, Settings.System.SCREEN_OFF_TIMEOUT, TIMEOUTS[mode]);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling picks the 30000 step, not whatever timeout was in use before.
        setMode(enabled ? 1 : 0);
    }

    @Override
    public boolean isEnabled() {
        refresh();
        return this.on;
    }

    @Override
    public int getModeIndex() {
        refresh();
        return this.state;
    }

    @Override
    public String getTitle() {
        return this.context.getString(R.string.mode_newmode_timeout);
    }

    @Override
    public String toString() {
        return "NightModeSetting";
    }
}
