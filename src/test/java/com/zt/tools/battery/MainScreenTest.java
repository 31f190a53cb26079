/*
 * Checks what the main screen shows after a start on battery and after a start on charge, and that
 * later battery broadcasts update it. Each test resets the device first, so the program's
 * singletons start empty.
 */
package com.zt.tools.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() {
		Device.reset();
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void startOnBatteryShowsPercentAndRemainingTime() throws Exception {
		MainActivity main = Device.startProgram(57, false);

		assertEquals(main.getString(R.string.ny), text(main, R.id.textView1));
		assertEquals(main.getString(R.string.dqdl) + "57%" + main.getString(R.string.bcd), text(main, R.id.textView2));
		// 2000 mAh * 57 % over 86 mA: 13 h 15 min.
		assertEquals("13", text(main, R.id.textView6));
		assertEquals("15", text(main, R.id.textView8));
		// On battery the picture is a still drawable, checked by the resource it was created from.
		assertEquals(R.drawable.t9, shadowOf(((ImageView) main.findViewById(R.id.imageView1)).getBackground()).getCreatedFromResId());
	}

	@Test
	public void startWhileChargingShowsChargingLabelAndTimeUntilFull() throws Exception {
		MainActivity main = Device.startProgram(30, true);

		assertEquals(main.getString(R.string.cdwc), text(main, R.id.textView1));
		assertEquals(main.getString(R.string.dqdl) + "30%" + main.getString(R.string.scd), text(main, R.id.textView2));
		// One level a minute, 70 levels to go.
		assertEquals("01", text(main, R.id.textView6));
		assertEquals("10", text(main, R.id.textView8));
		// On charge the picture is an animation that must already be running.
		assertTrue(((AnimationDrawable) ((ImageView) main.findViewById(R.id.imageView1)).getBackground()).isRunning());
	}

	@Test
	public void eachBatteryBroadcastReachesTheMainScreen() throws Exception {
		MainActivity main = Device.startProgram(57, false);

		Device.battery(5, false);

		// Levels under ten are padded to two digits. At the same rate as at 57%, 100 mAh over 86
		// mA is 1 h 9.8 min, shown as 09, so the minutes are cut rather than rounded.
		assertEquals(main.getString(R.string.dqdl) + "05%" + main.getString(R.string.bcd), text(main, R.id.textView2));
		assertEquals("01", text(main, R.id.textView6));
		assertEquals("09", text(main, R.id.textView8));
		assertEquals(R.drawable.t1, shadowOf(((ImageView) main.findViewById(R.id.imageView1)).getBackground()).getCreatedFromResId());

		// A full battery on charge keeps the charging label, and its three digits show unpadded.
		Device.battery(100, true);

		assertEquals(main.getString(R.string.cdwc), text(main, R.id.textView1));
		assertEquals(main.getString(R.string.dqdl) + "100%" + main.getString(R.string.scd), text(main, R.id.textView2));
	}
}
