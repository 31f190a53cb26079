/*
 * Base class for switchable device settings, where subclasses implement setEnabled and isEnabled.
 * getStatusText and getModeIndex call isEnabled and then read the shared on field, so an override
 * of isEnabled must keep on current. available starts false and is set by subclasses. setListener,
 * getTitle and getLabels do nothing or return null unless overridden.
 */
package com.zt.tools.battery.command;

import android.content.Context;

import com.zt.tools.battery.R;
import com.zt.tools.battery.flags.DebugFlags;

import java.util.ArrayList;

public abstract class ModeCommand {

    protected boolean on;
    public static final int SHORT_MODE_LIMIT = DebugFlags.extendedModes ? 6 : 2;
    public static final int LONG_MODE_LIMIT = DebugFlags.extendedModes ? 7 : 6;

    protected Context context;
    protected StateListener listener;
    protected boolean available = false;

    public ModeCommand(Context context) {
        this.context = context;
    }

    public void setMode(int mode) {
        // Any nonzero mode counts as on; for example 3 enables and 0 disables.
        this.setEnabled(mode != 0);
    }


    public void setListener(StateListener listener) {
    }

    public abstract void setEnabled(boolean enabled);

    public abstract boolean isEnabled();

    public int toValue(int index) {
        return index;
    }

    public String getStatusText() {
        this.isEnabled();
        return this.context.getString(this.on ? R.string.mode_status_on : R.string.mode_status_off);
    }


    public String getTitle() {
        return null;
    }

    public ArrayList getLabels() {
        return null;
    }

    public int getModeIndex() {
        this.isEnabled();
        return this.on ? 1 : 0;
    }


    public int getMode() {
        return this.getModeIndex();
    }

    public boolean isAvailable() {
        return this.available;
    }
}
