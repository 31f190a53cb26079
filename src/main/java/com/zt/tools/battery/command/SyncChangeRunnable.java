/*
 * Runs on the AutoSyncCommand's handler after a sync status change. If a listener is set, it
 * refreshes the command's on field through isEnabled and reports 1 or 0 as both state and mode.
 */
package com.zt.tools.battery.command;

class SyncChangeRunnable implements Runnable {

    final SyncStatusListener observer;

    SyncChangeRunnable(SyncStatusListener observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        if (this.observer.command.listener != null) {
            this.observer.command.isEnabled();
            int state;
            if (this.observer.command.on) {
                state = 1;
            } else {
                state = 0;
            }
            this.observer.command.listener.onStateChanged(this.observer.command, state, state);
        }

    }
}
