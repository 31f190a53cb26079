/*
 * Robolectric tests of BatteryMonitor and the code around it, driven through the Device helper,
 * which is reset before each test. monitor sets a reading and adds a listener that keeps the
 * latest BatteryStatus in last. Later Device.battery calls are checked through last, so each check
 * relies on the listener firing for every reading. minuteLater advances the shadow clock one
 * minute before the reading, which gives the charge-rate checks their timing.
 */
package com.zt.tools.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zt.tools.battery.monitor.BatteryMonitor;
import com.zt.tools.battery.monitor.BatteryStatus;
import com.zt.tools.battery.monitor.ChargingConfig;
import com.zt.tools.battery.monitor.ChargingTimer;
import com.zt.tools.battery.service.UpdateViewService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BatteryMonitorTest {

	private BatteryStatus last;

	@Before
	public void setUp() {
		Device.reset();
	}

	private void monitor(int level, boolean charging) {
		Device.battery(level, charging);
		BatteryMonitor.getInstance(Device.app()).addListener(info -> last = info);
	}

	private void minuteLater(int level, boolean charging) {
		ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
		Device.battery(level, charging);
	}

	@Test
	public void lowerLevelGivesShorterRemainingTime() {
		monitor(80, false);
		int high = last.remainingTime;
		Device.battery(40, false);

		assertTrue(last.remainingTime > 0);
		assertTrue(last.remainingTime < high);
	}

	@Test
	public void eachSubtractionLowersTheRemainingTime() {
		monitor(57, false);
		BatteryMonitor monitor = BatteryMonitor.getInstance(Device.app());
		int estimate = last.remainingTime;

		// Subtractions accumulate: 600 and then 60 more leave estimate - 660, not estimate - 60.
		assertEquals(estimate - 600, monitor.subtractRemainingTime(600));
		assertEquals(estimate - 660, monitor.subtractRemainingTime(60));
	}

	@Test
	public void chargingTimeFallsAsTheLevelRisesAndUnpluggingEndsTheSession() {
		monitor(50, true);
		assertEquals(-1, last.chargingTime);

		minuteLater(51, true);
		// Level 50 to 51 in one minute is 60000 ms per level, and 49 levels left gives 49 minutes,
		// reported in seconds.
		assertEquals(49 * 60, last.chargingTime);
		minuteLater(52, true);
		assertEquals(48 * 60, last.chargingTime);

		// Unplugging ends the session. The plugged reading after it starts over from level 53, so
		// the time to full is unknown again.
		minuteLater(52, false);
		Device.battery(51, false);
		assertEquals(100, last.plugStatus);
		minuteLater(53, true);
		assertEquals(-1, last.chargingTime);
	}

	@Test
	public void chargeBegunLowRunsTheThirtyMinuteTimerFromNinetyEightPercent() {
		monitor(15, true);
		assertEquals(-1, last.chargingTime);
		// A charge begun at 15 percent that reaches 98 switches to the fixed thirty-minute timer,
		// with status 101.
		Device.battery(98, true);
		assertEquals(101, last.status);
		assertEquals(30 * 60, last.chargingTime);

		// What the timer thread stores after 25 minutes; a restarted process goes on from there.
		ChargingConfig.getInstance(Device.app()).setPassedTime(25 * 60 * 1000);
		Device.reset();
		monitor(99, true);
		assertEquals(102, last.status);
		// 30 minutes less the stored 25 leaves 5 minutes, 300 seconds.
		assertEquals(5 * 60, last.chargingTime);

		ChargingConfig.getInstance(Device.app()).setPassedTime(30 * 60 * 1000);
		Device.reset();
		monitor(100, true);
		assertEquals(103, last.status);
		// At a stored 30 minutes the status becomes 103, which isChargingStatus does not count as
		// charging.
		assertFalse(BatteryMonitor.getInstance(Device.app()).isChargingStatus(last.status));
	}

	@Test
	public void theChargingTimerRunsAgainAfterAStop() throws InterruptedException {
		ChargingTimer timer = new ChargingTimer(Device.app());
		timer.start();
		// The thread is read by reflection so the test can join the first thread, waiting up to 5
		// seconds, before checking that a second start gives a live thread.
		Thread first = ReflectionHelpers.getField(timer, "timerThread");
		timer.stop();
		first.join(5000);

		timer.start();
		Thread second = ReflectionHelpers.getField(timer, "timerThread");
		assertTrue(second.isAlive());
		timer.stop();
	}

	@Test
	public void chargeBegunAboveTwentyPercentRunsNoTimer() {
		monitor(21, true);
		Device.battery(98, true);

		// A charge begun at 21 percent reaches 98 with plain status 2, BATTERY_STATUS_CHARGING,
		// not a timer status.
		assertEquals(2, last.status);
	}

	@Test
	public void shownChargeDoesNotMoveAgainstTheBattery() {
		monitor(50, false);
		// A repeated 50 first, then a rise on battery held at 50. After plugging in, 60 passes
		// through and the drop to 58 is held at 60.
		Device.battery(50, false);
		Device.battery(52, false);
		assertEquals(50, last.percent);

		Device.battery(60, true);
		Device.battery(58, true);
		assertEquals(60, last.percent);
	}

	@Test
	public void oddReadingsAreNormalised() {
		Intent reading = new Intent(Intent.ACTION_BATTERY_CHANGED);
		reading.putExtra("level", 1000);
		reading.putExtra("scale", 100);
		reading.putExtra("status", 3);
		reading.putExtra("temperature", 35);
		reading.putExtra("voltage", 4);
		Device.app().sendStickyBroadcast(reading);
		BatteryMonitor.getInstance(Device.app()).addListener(info -> last = info);

		assertEquals(100, last.percent);
		assertEquals(350, last.temperature);
		assertEquals(4000, last.voltage);
		// The larger scale is kept for later readings.
		Device.battery(450, false);
		assertEquals(45, last.percent);
	}

	@Test
	public void readingsAreStoredAndTheUpdateServiceRaisesTheProtectLevel() {
		Device.battery(57, false);
		Robolectric.buildService(PowerMgrService.class).create();

		SharedPreferences prefs = Device.app().getSharedPreferences("batteryInfoXmlName", Context.MODE_PRIVATE);
		assertEquals(57, prefs.getInt("batteryPercent", 0));
		assertEquals(795, prefs.getInt("batteryRemainingTime", 0));
		assertFalse(prefs.getBoolean("batteryIsCharging", true));

		// A stored save time of 6001 is expected to take the protect level from 0 to 1 once the
		// update service handles a start command.
		prefs.edit().putInt("batterySaveTime", 6001).commit();
		Robolectric.buildService(UpdateViewService.class).create().startCommand(0, 1);
		assertEquals(1, prefs.getInt("batterySaveProtectLevel", 0));
	}
}
