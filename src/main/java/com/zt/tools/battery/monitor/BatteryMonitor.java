/*
 * Single shared monitor that turns each battery broadcast into a BatteryStatus and passes it to
 * the registered listeners. handleIntent reads the raw extras, corrects device quirks in
 * normalizeInfo, clamps the percent, and reuses or re-estimates the remaining time through
 * BatteryEstimator. For charging time it uses ChargeTimeTracker, or ChargingTimer when a session
 * starts at 20% or less and the battery is nearly full. The session state (start percent and
 * charging status) is persisted through ChargingConfig. The last reading is kept in lastInfo,
 * which addRemainingTime, subtractRemainingTime and BatteryReceiver read and change in place.
 */
package com.zt.tools.battery.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;

import com.zt.tools.battery.R;
import com.zt.tools.battery.config.Config;
import com.zt.tools.battery.estimate.BatteryEstimator;
import com.zt.tools.battery.estimate.ChargeTimeTracker;
import com.zt.tools.battery.storage.ConfigStore;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class BatteryMonitor {
    private static BatteryMonitor instance;
    private static final boolean debug = Config.enabled;
    public static boolean debugEnabled = false;
    public static final int[] levelColors = {R.color.info_value_low, R.color.info_value_high};
    private static final String device = Build.DEVICE;
    public static long NO_TIME = -1;
    /**
     * lastStartTime holds this marker while charging and the wall-clock time once charging ends.
     */
    public static long CHARGING_MARKER = -2;
    private List listeners;
    private int status;
    private Context context;
    private boolean fullCharge;
    /**
     * Largest scale found by the quirk checks, persisted in ConfigStore. Any smaller reported
     * scale is raised to it.
     */
    private int minScale = 100;
    /**
     * Percent at which the current charging session began, or -1 when no session is active. It is
     * mirrored in ChargingConfig so it survives a restart.
     */
    private int pluginPercent = -1;
    private long lastStartTime = NO_TIME;
    /**
     * Previous reading, null until the first intent has been handled.
     */
    BatteryStatus lastInfo;
    private BroadcastReceiver receiver = new BatteryReceiver(this);
    private ChargingTimer chargingTimer;
    private ChargingConfig config;
    private ChargeTimeTracker chargeTracker;
    BatteryEstimator estimator;
    RemainingTimeNotifier notifier;

    /**
     * Creation is guarded by the class lock. Only the first caller's context is used.
     */
    public static BatteryMonitor getInstance(Context c) {
        synchronized (BatteryMonitor.class) {
            if (instance == null)
                instance = new BatteryMonitor(c);
            return instance;
        }
    }

    private void onLevelScale(int level, int scale) {

    }

    /**
     * Config, tracker, estimator and notifier must all exist before registerReceiver, because it
     * may call handleIntent at once with the sticky battery intent, which uses all of them.
     */
    private BatteryMonitor(Context c) {
        this.listeners = new LinkedList();
        this.context = c.getApplicationContext();
        this.config = ChargingConfig.getInstance(c);
        this.pluginPercent = this.config.getPluginPercent();
        this.minScale = new ConfigStore(this.context).getScale();//get min scale value
        this.chargeTracker = ChargeTimeTracker.getInstance(this.context);
        this.estimator = new BatteryEstimator(this.context);
        this.estimator.load();
        this.notifier = new RemainingTimeNotifier(this.context);
        registerReceiver();
    }

    void handleIntent(Intent intent) {
        BatteryStatus bs = new BatteryStatus();
        // Missing extras fall back to defaults: status and health 1 (unknown), level 0, scale 100.
        bs.status = intent.getIntExtra("status", 1);
        this.status = bs.status;
        bs.health = intent.getIntExtra("health", 1);
        bs.present = intent.getBooleanExtra("present", false);
        bs.level = intent.getIntExtra("level", 0);
        bs.scale = intent.getIntExtra("scale", 100);
        bs.plugged = intent.getIntExtra("plugged", 0);
        bs.voltage = intent.getIntExtra("voltage", 0);
        bs.temperature = intent.getIntExtra("temperature", 0);
        bs.technology = intent.getStringExtra("technology");
        // Derived from the charging status persisted on the previous call, so it describes the
        // state before this intent. When charging, it is replaced just below.
        bs.plugStatus = mapPlugStatus();
        if (this.status == BatteryManager.BATTERY_STATUS_FULL)
            onLevelScale(bs.level, bs.scale);
        if (bs.status == BatteryManager.BATTERY_STATUS_FULL)
            onLevelScale(bs.level, bs.scale);

        // Must run before the percent is computed, because it can change scale.
        normalizeInfo(bs);

        if (bs.status == BatteryManager.BATTERY_STATUS_CHARGING) {
            bs.plugStatus = BatteryManager.BATTERY_STATUS_CHARGING;

            this.config.setChargingStatus(1);
            this.lastStartTime = CHARGING_MARKER;
            //检测充电时间
            this.chargeTracker.record(bs.plugged, bs.level, bs.scale, SystemClock.elapsedRealtime());
            long chargingTime = this.chargeTracker.getChargingTime();
            if (chargingTime != -1L) {
                // Milliseconds are turned into seconds with a one-minute floor, e.g. 45000 ms
                // becomes 45 s and then 60. When the tracker has no estimate, -1 is kept.
                bs.chargingTime = (int) (chargingTime / 1000L);
                if (bs.chargingTime < 60) {
                    bs.chargingTime = 60;
                }
            } else {
                bs.chargingTime = -1;
            }
        } else if (this.lastInfo != null
                && this.lastInfo.status == BatteryManager.BATTERY_STATUS_CHARGING) {
            // Reached only on the first non-charging reading after a charging one.
            this.lastStartTime = System.currentTimeMillis();

            this.chargeTracker.onUnplugged();

        }
        bs.stale = false;
        // A scale below 1 means level is used directly as a percent, which also avoids dividing by
        // zero. Otherwise, e.g. level 450 and scale 1000 give 45. Out-of-range results are clamped
        // to 0..100.
        bs.rawPercent = (bs.scale < 1 ? bs.level : bs.level * 100 / bs.scale);
        if ((bs.rawPercent >= 0) && (bs.rawPercent <= 100))
            bs.percent = bs.rawPercent;
        else if (bs.rawPercent < 0)
            bs.percent = 0;
        else if (bs.rawPercent > 100)
            bs.percent = 100;

        bs.percent = this.notifier.adjustPercent(
                bs.percent, isChargingStatus(bs.status), isPluggedType(bs.plugged));

        // Remaining time is re-estimated only when the percent changed. The estimator is reset and
        // reloaded first, so the estimate is computed from freshly loaded data.
        if ((this.lastInfo != null) && (this.lastInfo.percent == bs.percent)) {
            bs.remainingTime = this.lastInfo.remainingTime;
        } else {
            this.estimator.reset("");
            this.estimator.load();
            bs.remainingTime = this.estimator.estimate(bs.percent, 5);
        }

        if (bs.status == BatteryManager.BATTERY_STATUS_CHARGING) {

            // The first charging reading fixes the session's start percent. It stays until the
            // last branch below clears it back to -1.
            if (this.pluginPercent == -1) {
                this.pluginPercent = bs.percent;
                this.config.setPluginPercent(pluginPercent);
            }

            if (this.fullCharge) {
                bs.status = 102;
                bs.chargingTime = 60;//忽略充电时间查询
            } else {
                // E.g. plugged in at 15% and now at 98%: the timer's status (101/102/103) and
                // remaining seconds replace the tracked charging time.
                if ((this.pluginPercent <= 20) && (bs.percent >= 98)) {//开启计时器
                    if (this.chargingTimer == null)
                        this.chargingTimer = new ChargingTimer(this.context);
                    this.chargingTimer.start();
                    bs.status = this.chargingTimer.getChargeStatus();
                    bs.chargingTime = this.chargingTimer.getRemainingSeconds();
                } else {
                    if (this.pluginPercent <= 20 && bs.chargingTime != -1) {//pluginPercent>20的,直接取充电时间即可，无需计时
                        // Adds the 30 minutes the timer will run after the tracked charge; -1 (no
                        // estimate yet) stays.
                        bs.chargingTime += 30 * 60;
                    }

                }
            }

        } else if ((bs.status == BatteryManager.BATTERY_STATUS_FULL) &&
                (bs.plugged == BatteryManager.BATTERY_PLUGGED_AC ||
                        bs.plugged == BatteryManager.BATTERY_PLUGGED_USB)) {

            // Going from stored charging to full while plugged in sets plugStatus to 100 and
            // persists status 2.
            if (bs.plugStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                bs.plugStatus = 100;
                this.config.setChargingStatus(2);
            }

            if (this.fullCharge) {
                bs.status = 103;
            } else {
                // The -1 check is needed because "no session" (-1) would otherwise pass the "at
                // most 20" test.
                if ((this.pluginPercent <= 20) && (this.pluginPercent != -1)) {/*开启计时*/
                    if (this.chargingTimer == null)
                        this.chargingTimer = new ChargingTimer(this.context);
                    this.chargingTimer.start();
                    bs.status = this.chargingTimer.getChargeStatus();
                    bs.chargingTime = this.chargingTimer.getRemainingSeconds();
                }
            }
        } else {
            // Any other state ends the session: the start percent and the stored timer time are
            // cleared, and the stored status is no longer charging.
            this.fullCharge = false;
            this.config.setChargingStatus(2);
            this.pluginPercent = -1;
            this.config.setPluginPercent(pluginPercent);
            if (this.chargingTimer != null)
                this.chargingTimer.stop();
        }
        // Listeners run before lastInfo is replaced, so during their callbacks lastInfo still
        // holds the previous reading.
        notifyListeners(bs);
        this.lastInfo = bs;
    }

    /**
     * Callbacks run while the list lock is held. They must not add or remove listeners, because
     * the LinkedList iterator would throw ConcurrentModificationException.
     */
    void notifyListeners(BatteryStatus bs) {
        synchronized (this.listeners) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                BatteryInfoListener listener = (BatteryInfoListener) it.next();
                listener.onBatteryInfoChanged(bs);
            }
            return;
        }
    }

    private void normalizeInfo(BatteryStatus bs) {

        // On this device model with SDK at most Froyo and a release other than "2.2.2", the scale
        // is forced to 1000 and persisted.
        if ((device.equalsIgnoreCase("SCH-i909")) &&
                (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) &&
                (!Build.VERSION.RELEASE.equals("2.2.2"))) {
            bs.scale = 1000;
            this.minScale = bs.scale;
            new ConfigStore(this.context).setScale(minScale);
        }

        // A level above the scale that is a multiple of 100 is taken as the real scale. For
        // example, level 1000 with scale 100 makes the stored minimum scale 1000.
        if ((bs.level > bs.scale) && (bs.level % 100 == 0)) {
            this.minScale = bs.level;
            new ConfigStore(this.context).setScale(minScale);
        }

        if (bs.scale < this.minScale) {
            bs.scale = this.minScale;
        }

        // Temperature comes in tenths of a degree, so a small reading like 35 is scaled to 350 to
        // match that form.
        if (bs.temperature < 80)
            bs.temperature *= 10;

        // Voltage comes in millivolts, so a reading like 4 becomes 4000. Then the value is rounded
        // down to a multiple of 100, e.g. 4170 becomes 4100.
        if (bs.voltage < 10)
            bs.voltage *= 1000;

        bs.voltage /= 100;
        bs.voltage *= 100;
    }

    private void registerReceiver() {
        IntentFilter f = new IntentFilter();
        f.addAction("android.intent.action.BATTERY_CHANGED");
        f.addAction("android.intent.action.ACTION_POWER_CONNECTED");
        f.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
        f.addAction("com.zt.tools.battery.action.RemainingTimeUpate");
        f.addAction("com.zt.tools.battery.action.RemainingTimeOnCreate");
        // registerReceiver returns the current sticky BATTERY_CHANGED intent, if any, so a first
        // reading exists right away. Of the actions registered here, BatteryReceiver acts only on
        // BATTERY_CHANGED and the RemainingTimeUpate action.
        Intent intent = this.context.registerReceiver(this.receiver, f);
        if (intent != null) {
            handleIntent(intent);
        }
    }

    private void unregisterReceiver() {

        this.context.unregisterReceiver(this.receiver);

    }

    //internal plug status:2 charging, 103 done,100 unconnected
    private int mapPlugStatus() {

        // Stored 1 maps to 2 (BATTERY_STATUS_CHARGING) and stored 3 maps to 103. The stored 2
        // written on full or unplug, like any other value, maps to 100.
        int plugStatus = this.config.getChargingStatus();
        if (plugStatus == 1) {
            return BatteryManager.BATTERY_STATUS_CHARGING;
        } else if (plugStatus == 3) {
            return 103;
        }

        return 100;
    }

    /**
     * Requires that at least one reading has been handled.
     */
    public int getRemainingTime() {
        return this.lastInfo.remainingTime;
    }

    /**
     * Raises the remaining time to at least addTime above the current value. For example, current
     * 100 and estimate 120 with addTime 30 give 130, while an estimate of 150 is kept as is.
     * Returns -1 when there is no reading.
     */
    public int addRemainingTime(int addTime) {
        int newTime = -1;
        if (this.lastInfo != null) {
            int rTime = this.lastInfo.remainingTime;
            newTime = this.estimator.estimate(lastInfo.percent, 5);

            if (newTime - rTime < addTime)
                newTime = rTime + addTime;
            this.lastInfo.remainingTime = newTime;
            this.notifyListeners(this.lastInfo);
        }
        return newTime;
    }

    public void addListener(BatteryInfoListener l) {
        synchronized (this.listeners) {
            this.listeners.add(l);
        }
        // The new listener is sent the last reading at once, which is null before the first
        // intent.
        l.onBatteryInfoChanged(this.lastInfo);
    }

    /**
     * Lowers the remaining time to at least subTime below the current value, e.g. current 100,
     * estimate 120, subtract 30 gives 70. Returns -1 with no reading.
     */
    public int subtractRemainingTime(int subTime) {
        int newTime = -1;
        if (this.lastInfo != null) {
            int rTime = this.lastInfo.remainingTime;
            newTime = this.estimator.estimate(lastInfo.percent, 5);

            if (rTime - newTime < subTime)
                newTime = rTime - subTime;
            this.lastInfo.remainingTime = newTime;
            this.notifyListeners(this.lastInfo);
        }
        return newTime;
    }

    public void removeListener(BatteryInfoListener l) {
        synchronized (this.listeners) {
            this.listeners.remove(l);
        }
    }

    public boolean isPluggedIn() {
        return isPluggedType(this.lastInfo.plugged);
    }

    /**
     * The timer statuses 101 and 102 count as charging, but the finished status 103 does not.
     */
    public boolean isChargingStatus(int currentStatus) {
        return ((currentStatus == BatteryManager.BATTERY_STATUS_CHARGING) ||
                (currentStatus == 101) ||
                (currentStatus == 102));
    }

    /**
     * Only AC and USB count as plugged. Other plug types, such as wireless, return false.
     */
    public boolean isPluggedType(int pluggedType) {
        return (pluggedType == BatteryManager.BATTERY_PLUGGED_AC) ||
                (pluggedType == BatteryManager.BATTERY_PLUGGED_USB);
    }

    @Override
    protected void finalize() {
        unregisterReceiver();
    }

}
