/*
 * Forwards each sync status callback to the AutoSyncCommand's handler, so the report runs on that
 * handler's thread; the which argument is ignored.
 */
package com.zt.tools.battery.command;

import android.content.SyncStatusObserver;

class SyncStatusListener implements SyncStatusObserver {
    final AutoSyncCommand command;

    SyncStatusListener(AutoSyncCommand command) {
        this.command = command;
    }

    @Override
    public void onStatusChanged(int which) {
        this.command.handler.post(new SyncChangeRunnable(this));
    }
}
