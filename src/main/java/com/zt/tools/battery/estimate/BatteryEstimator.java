/*
 * Works out remaining seconds from a PowerProfile that is built on demand. estimate uses the
 * profile directly, so load must have run first. reset clears the profile so the next load builds
 * a new one, and reset's name argument is unused.
 */
package com.zt.tools.battery.estimate;

import android.content.Context;

import com.zt.tools.battery.profile.PowerProfile;

/**
 * Estimates the seconds of use left from res/xml/power_profile: the capacity's share for the
 * percent, over the average draw of the cpu at the given level plus the radio and Wi-Fi.
 */
public class BatteryEstimator {
    private Context context;
    private PowerProfile profile;

    public BatteryEstimator(Context context) {
        this.context = context;
    }

    public void load() {
        if (this.profile == null) {
            this.profile = new PowerProfile(this.context);
        }
    }

    /**
     * Drops the loaded profile, so the next load reads it again.
     */
    public void reset(String name) {
        this.profile = null;
    }

    public int estimate(int percent, int level) {
        double capacity = this.profile.getAveragePower("battery.capacity");
        // For example, 2000 mAh at 50 percent over a 200 mA draw is 5 hours, returned as 18000. A
        // zero draw gives infinity, which the int cast turns into Integer.MAX_VALUE.
        double draw = this.profile.getAveragePower("cpu.active", level)
                + this.profile.getAveragePower("radio.on")
                + this.profile.getAveragePower("wifi.on");
        // mAh over mA gives hours.
        return (int) (capacity * percent / 100.0 / draw * 3600);
    }
}
