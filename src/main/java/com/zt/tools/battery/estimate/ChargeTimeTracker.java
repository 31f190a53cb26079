/*
 * A single shared tracker that record feeds with each battery reading. getChargingTime
 * extrapolates the time to full from the current session. record starts a new session when the
 * plug value differs from the stored one or the level has dropped; otherwise it moves levelTime
 * only when the level rises. onUnplugged marks that there is no session, so the result is -1 until
 * a new session has seen a rise.
 */
package com.zt.tools.battery.estimate;

import android.content.Context;

/**
 * Measures the charge rate of the current charge session: from the first reading of the session
 * to the latest rise in level. A new plug type or a falling level starts the session again.
 */
public class ChargeTimeTracker {
    private static ChargeTimeTracker instance;
    private int plugged = -1;
    private int startLevel;
    private long startTime;
    private int level;
    private int scale;
    private long levelTime;

    private ChargeTimeTracker() {
    }

    public static synchronized ChargeTimeTracker getInstance(Context context) {
        if (instance == null) {
            instance = new ChargeTimeTracker();
        }
        return instance;
    }

    public void record(int plugged, int level, int scale, long elapsedRealtimeMs) {
        // After onUnplugged the stored -1 makes the next plugged reading restart the session; a
        // drop restarts it too and discards the rate measured so far.
        if (plugged != this.plugged || level < this.level) {
            this.plugged = plugged;
            this.startLevel = level;
            this.startTime = elapsedRealtimeMs;
            this.levelTime = elapsedRealtimeMs;
        } else if (level > this.level) {
            this.levelTime = elapsedRealtimeMs;
        }
        this.level = level;
        this.scale = scale;
    }

    /**
     * Milliseconds until full at the rate seen so far, or -1 while the level has not risen.
     */
    public long getChargingTime() {
        if (this.plugged == -1 || this.level <= this.startLevel) {
            return -1;
        }
        // For example, a session from level 50 at 0 ms to 52 at 120000 ms gives 60000 ms per
        // level; with scale 100 the result is 48 * 60000 = 2880000 ms.
        double msPerLevel = (double) (this.levelTime - this.startTime) / (this.level - this.startLevel);
        return (long) ((this.scale - this.level) * msPerLevel);
    }

    public void onUnplugged() {
        this.plugged = -1;
        this.level = 0;
    }
}
