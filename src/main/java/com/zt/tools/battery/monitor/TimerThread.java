/*
 * Background loop that sleeps a minute at a time and adds the elapsed real time to a running
 * total. The total starts from the persisted value and is reported to the owning ChargingTimer.
 * elapsedRealtime is used, so time spent in deep sleep counts. The loop ends when stopTimer is
 * called or when the total reaches 30 minutes, and either way it resets the owner's persisted
 * time.
 */
package com.zt.tools.battery.monitor;

import android.os.SystemClock;

class TimerThread extends Thread {
    private boolean stopped;
    private boolean running;
    private int startPassed;
    final ChargingTimer owner;

    TimerThread(ChargingTimer ct) {
        this.owner = ct;
    }

    /**
     * Must be called before start(). It marks the thread as running, so ChargingTimer.start will
     * not create or start another one.
     */
    public void setPassedTime(int passed) {
        this.stopped = false;
        this.running = true;
        this.startPassed = passed;
    }

    public boolean isRunning() {
        return this.running;
    }

    public void stopTimer() {
        this.stopped = true;
        this.running = false;
        try {
            // Interrupting wakes the sleep early. The short interval then leads back to the loop
            // top, where the stop flag is seen and the thread exits.
            interrupt();
        } catch (Exception e) {
        }
    }

    @Override
    public void run() {

        int passed;
        long lastTime;
        long nextTime;

        lastTime = SystemClock.elapsedRealtime();
        passed = this.startPassed;
        while (true) {
            if (this.stopped) {
                this.running = false;
                this.stopped = true;
                this.owner.resetPassedTime();
                return;
            }
            try {
                Thread.sleep(60000L);
            } catch (Exception e) {
                ;
            }
            nextTime = SystemClock.elapsedRealtime();
            long realTime = nextTime - lastTime;
            // An early wake adds nothing, and lastTime is not advanced, so the next check measures
            // from the same starting point.
            if (realTime < 60000) {
                continue;
            } else {
                // E.g. starting at 0 with a 61000 ms sleep, the total becomes 61000, which the
                // owner stores as 60000.
                passed += (int) realTime;
                this.owner.recordPassedTime(passed);
                if (passed >= 1000 * 60 * 30) {
                    break;
                }
            }
            lastTime = nextTime;
        }
        // Reached once 30 minutes have passed. The owner's persisted time is then reset to 0.
        this.running = false;
        this.stopped = true;
        this.owner.resetPassedTime();
    }
}
