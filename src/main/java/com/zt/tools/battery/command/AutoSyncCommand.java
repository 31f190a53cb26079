/*
 * Wraps the device-wide automatic sync switch as an on/off command, active only when
 * DebugFlags.autoSync is set. setListener subscribes a SyncStatusListener, which posts each change
 * back through this object's handler so the listener hears of it. setEnabled and isEnabled write
 * and read the master sync flag directly.
 */
package com.zt.tools.battery.command;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncStatusObserver;
import android.os.Handler;

import com.zt.tools.battery.R;
import com.zt.tools.battery.flags.DebugFlags;

public class AutoSyncCommand extends ModeCommand {

    /**
     * Created with the command, so it posts to the looper of the thread that builds the command.
     */
    final Handler handler = new Handler();
    private Object syncHandle;
    private SyncStatusObserver statusObserver = new SyncStatusListener(this);

    public AutoSyncCommand(Context context) {
        super(context);

        this.available = DebugFlags.autoSync;
        if (!this.available) {
        }
    }


    @Override
    public void setListener(StateListener listener) {
        if (this.available) {
            // The listener field is set only after subscribing, so a callback that arrives first
            // finds it null and reports nothing.
            this.syncHandle = android.content.ContentResolver.addStatusChangeListener(13, this.statusObserver);
            this.listener = listener;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (this.available) {
            ContentResolver.setMasterSyncAutomatically(enabled);
        }
    }

    @Override
    public boolean isEnabled() {
        boolean result;
        if (!this.available) {
            result = false;
        } else {
            this.on = ContentResolver.getMasterSyncAutomatically();
            result = this.on;
        }

        return result;
    }

    @Override
    public String getTitle() {
        return this.context.getString(R.string.mode_newmode_autosync_switch);
    }

    @Override
    public String toString() {
        return "AutoSyncCommand ";
    }
}
