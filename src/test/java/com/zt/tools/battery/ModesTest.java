/*
 * Drives the mode spinner and the grid, and checks what each mode writes to the device and to the
 * screen. Position 0 is my mode, 1 is save, and 2 and 3 are the clock and long modes. Grid taps
 * made while my mode is selected are stored under it and come back when it is selected again. The
 * last test checks the SharedPreferences layout ModeController writes.
 */
package com.zt.tools.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;

import com.zt.tools.battery.mode.ModeController;
import com.zt.tools.battery.model.Option;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The mode spinner on the main screen, and the custom mode ModeController keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class ModesTest {

	private MainActivity main;
	private WifiManager wifi;
	private TelephonyManager telephony;

	@Before
	public void setUp() throws InterruptedException {
		Device.reset();
		main = Device.startProgram(57, false);
		wifi = (WifiManager) main.getSystemService(Context.WIFI_SERVICE);
		telephony = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private void select(int position) {
		((Spinner) main.findViewById(R.id.spinner_model)).setSelection(position);
		// Idling lets any work the selection posts run before the assertions.
		Device.idle();
	}

	/**
	 * No view is passed, and the position doubles as the row id.
	 */
	private void tap(int position) {
		((GridView) main.findViewById(R.id.GridView)).performItemClick(null, position, position);
		Device.idle();
	}

	private Option tile(int position) {
		return (Option) ((GridView) main.findViewById(R.id.GridView)).getAdapter().getItem(position);
	}

	private static int setting(String name) {
		// -1 marks a setting the program never wrote.
		return Settings.System.getInt(Device.app().getContentResolver(), name, -1);
	}

	@Test
	public void saveModeSwitchesEverythingOffAndBrightnessToItsLowestStep() {
		select(1);

		assertEquals(main.getString(R.string.mode_save), ((Button) main.findViewById(R.id.mineMode_button)).getText());
		assertFalse(wifi.isWifiEnabled());
		assertFalse(telephony.isDataEnabled());
		assertEquals(25, setting(Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(15000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
		assertEquals(0, setting("airplane_mode_on"));
		// Besides the system settings, the mode also sets the activity window's own brightness.
		assertEquals(0.1f, main.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(R.drawable.wifi_close, tile(0).getValue());
		assertEquals(R.drawable.bright_l, tile(2).getValue());
	}

	@Test
	public void myModeRestoresTheSettingsStoredUnderEachTitle() {
		// With my mode selected, these taps turn Wi-Fi off, Bluetooth on and airplane mode on.
		tap(0);
		tap(5);
		tap(6);
		select(1);
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertFalse(telephony.isDataEnabled());
		assertEquals(0, setting("airplane_mode_on"));

		select(0);

		// Back in my mode, each tapped setting returns, and data is on again even though save mode
		// had turned it off.
		assertEquals(1, setting("airplane_mode_on"));
		assertFalse(wifi.isWifiEnabled());
		assertTrue(telephony.isDataEnabled());
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals(255, setting(Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(R.drawable.bluetooth, tile(5).getValue());
		assertEquals(0.3f, main.getWindow().getAttributes().screenBrightness, 0.001f);
	}

	@Test
	public void clockAndLongModesRestoreTheDefaultsWithAirplaneModeOn() {
		select(2);
		assertEquals(1, setting("airplane_mode_on"));
		assertFalse(wifi.isWifiEnabled());
		assertEquals(R.drawable.airplane, tile(6).getValue());
		assertEquals(0.2f, main.getWindow().getAttributes().screenBrightness, 0.001f);

		// Both modes turn airplane mode on, but they set different window brightness.
		select(3);
		assertEquals(1, setting("airplane_mode_on"));
		assertEquals(0.1f, main.getWindow().getAttributes().screenBrightness, 0.001f);
	}

	@Test
	public void firstStartStoresMyModeAsModeThreeAndASecondStartFindsIt() {
		SharedPreferences prefs = main.getSharedPreferences("mode_prefs", Context.MODE_PRIVATE);
		// A fresh install has four modes, and the one in use after the first start is my mode,
		// stored at index 3.
		assertEquals(3, ModeController.getInstance(main).getMode());
		assertEquals(main.getString(R.string.mode_mymode), prefs.getString("mode_label_3", null));
		String stored = prefs.getString("mode_values_3", null);

		tap(0);
		// Dropping the singletons makes getInstance rebuild the controller from the same
		// preferences, as a second start would. It must find mode 3 instead of adding another, and
		// the Wi-Fi tap must not have rewritten the values stored for it.
		Device.reset();

		assertEquals(3, ModeController.getInstance(main).getMode());
		assertEquals(4, prefs.getInt("mode_count", 0));
		assertEquals(stored, prefs.getString("mode_values_3", null));
	}
}
