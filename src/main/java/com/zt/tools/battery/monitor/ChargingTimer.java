/*
 * Times a fixed 30-minute phase once a charge has nearly filled. A TimerThread reports the
 * accumulated time about once a minute. recordPassedTime rounds it down to whole minutes, persists
 * it through ChargingConfig so it survives a restart, and derives the status: under 20 minutes
 * gives 101, 20 to 30 minutes gives 102, and 30 or more gives 103 with nothing remaining. start
 * resumes from the persisted time. stop clears that time and signals the thread to end.
 */
package com.zt.tools.battery.monitor;

import android.content.Context;

import com.zt.tools.battery.config.Config;

public class ChargingTimer {
    private static final boolean debug = Config.enabled;
    /**
     * remaining time in milliseconds
     */
    private int remainingTime = 1000 * 60 * 20;
    private int passedTime;
    private int chargeStatus = 101;  //101 under 20 minutes, 102 under 30 minutes, 103 done
    private TimerThread timerThread;
    private ChargingConfig config;

    private Context context;

    public ChargingTimer(Context ctx) {
        this.context = ctx;
        this.config = ChargingConfig.getInstance(this.context);
    }

    final void recordPassedTime(int passed) {
        // Rounds down to whole minutes, e.g. 125000 ms is stored as 120000.
        this.passedTime = (passed / (1000 * 60)) * 60 * 1000;
        config.setPassedTime(passedTime);
        updateStatus(passedTime);
    }

    /**
     * Remaining time is 30 minutes minus the time passed. For example, 20 minutes passed gives
     * status 102 and 600000 ms remaining, which getRemainingSeconds reports as 600.
     */
    private void updateStatus(int pTime) {
        if (pTime < 1000 * 60 * 20) {
            this.chargeStatus = 101;
            this.remainingTime = 1000 * 60 * 30 - pTime;
        } else if (pTime >= 1000 * 60 * 20 && pTime < 1000 * 60 * 30) {
            this.chargeStatus = 102;
            this.remainingTime = 1000 * 60 * 30 - pTime;
        } else if (pTime >= 1000 * 60 * 30) {
            this.chargeStatus = 103;
            this.remainingTime = 0;
        }
    }

    final void resetPassedTime() {
        this.passedTime = 0;
        config.setPassedTime(this.passedTime);
    }


    public void start() {
        // A thread runs once: after a stop or a finished run a new one is made.
        if (timerThread == null || !timerThread.isRunning()) {
            timerThread = new TimerThread(this);
        }
        if (timerThread.isRunning()) {
            return;
        }
        // Resumes from the persisted time, so a timer that was interrupted by a restart continues
        // instead of starting over.
        int lPassed = config.getPassedTime();

        updateStatus(lPassed);
        timerThread.setPassedTime(lPassed);

        try {
            timerThread.start();
        } catch (Exception e) {
        }
    }

    public void stop() {
        // The persisted time is cleared before the thread is signalled, so a start right after
        // this begins at zero.
        resetPassedTime();
        if (timerThread != null) {
            timerThread.stopTimer();
        }
    }

    public int getChargeStatus() {
        return this.chargeStatus;
    }

    public int getRemainingSeconds() {
        return this.remainingTime / 1000;
    }
}
