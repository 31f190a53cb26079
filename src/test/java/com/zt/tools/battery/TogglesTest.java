/*
 * Taps each tile of the main screen's grid. It checks both the device setting the tap changes and
 * the icon and mark the tile shows afterwards. The positions run Wi-Fi, mobile data, brightness,
 * ringtone, vibrate, Bluetooth and airplane mode. Each test starts a fresh program at 57% on
 * battery, where Wi-Fi and data are on and Bluetooth is off.
 */
package com.zt.tools.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.ImageView;

import com.zt.tools.battery.command.VibrateCommand;
import com.zt.tools.battery.model.Option;
import com.zt.tools.battery.setting.BrightnessChangeActivity;
import com.zt.tools.battery.widget.WidgetProvider1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The main screen's grid: each tap changes the setting on the device and redraws the tile.
 */
@RunWith(RobolectricTestRunner.class)
public class TogglesTest {

	private MainActivity main;
	private GridView grid;

	@Before
	public void setUp() throws InterruptedException {
		Device.reset();
		main = Device.startProgram(57, false);
		grid = (GridView) main.findViewById(R.id.GridView);
	}

	private Option tap(int position) {
		// No view is passed, and the position doubles as the row id.
		grid.performItemClick(null, position, position);
		Device.idle();
		// The item is read after the tap, so it shows the tile as redrawn.
		return (Option) grid.getAdapter().getItem(position);
	}

	private Option tile(int position) {
		return (Option) grid.getAdapter().getItem(position);
	}

	private static int setting(String name) {
		return Settings.System.getInt(Device.app().getContentResolver(), name, -1);
	}

	@Test
	public void wifiTileSwitchesWifi() {
		WifiManager wifi = (WifiManager) main.getSystemService(Context.WIFI_SERVICE);
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(main));
		// The eight-tile widget is placed so the test can see how the Wi-Fi change reaches the
		// home screen.
		int widget = widgets.createWidget(WidgetProvider1.class, R.layout.widget_layout_eight);
		assertTrue(wifi.isWifiEnabled());
		assertEquals(R.drawable.wifi, tile(0).getValue());

		Option tile = tap(0);
		assertFalse(wifi.isWifiEnabled());
		assertEquals(R.drawable.wifi_close, tile.getValue());
		assertFalse(tile.isChecked());
		// The widget's other tiles keep what they showed.
		ImageView mobile = (ImageView) widgets.getViewFor(widget).findViewById(R.id.eight_row2_Mobile);
		// Its mobile tile still shows data on, because WidgetHost reapplies partial updates onto
		// the views already shown.
		assertEquals(R.drawable.data_on, shadowOf(mobile.getDrawable()).getCreatedFromResId());

		tile = tap(0);
		assertTrue(wifi.isWifiEnabled());
		assertEquals(R.drawable.wifi, tile.getValue());
		assertTrue(tile.isChecked());
	}

	@Test
	public void mobileTileShowsTheDevicesMobileData() {
		assertEquals(R.drawable.gprs, tile(1).getValue());

		Device.telephony(false);
		// refreshItems makes the grid read mobile data from the device again.
		main.refreshItems();
		assertEquals(R.drawable.gprs_close, tile(1).getValue());
	}

	@Test
	public void brightnessTileCyclesLowMediumHighAutomatic() {
		assertEquals(R.drawable.bright_h, tile(2).getValue());

		// From high, the cycle goes to automatic before starting again at low.
		assertEquals(R.drawable.bright_a, tap(2).getValue());
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, setting(Settings.System.SCREEN_BRIGHTNESS_MODE));

		assertEquals(R.drawable.bright_l, tap(2).getValue());
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, setting(Settings.System.SCREEN_BRIGHTNESS_MODE));
		// The manual steps write 25, 127 and 255 to the brightness setting.
		assertEquals(25, setting(Settings.System.SCREEN_BRIGHTNESS));

		assertEquals(R.drawable.bright_m, tap(2).getValue());
		assertEquals(127, setting(Settings.System.SCREEN_BRIGHTNESS));

		assertEquals(R.drawable.bright_h, tap(2).getValue());
		assertEquals(255, setting(Settings.System.SCREEN_BRIGHTNESS));
		// The change shows at once through a window that sets its own brightness.
		assertEquals(BrightnessChangeActivity.class.getName(),
				shadowOf(Device.app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ringtoneTileMutesAndRestoresTheRingVolume() {
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);

		assertEquals(R.drawable.ringtone_slight, tap(3).getValue());
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_RING));

		assertEquals(R.drawable.ringtone_rocker, tap(3).getValue());
		// Unmuting sets the ring volume to the stream's maximum.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_RING));
	}

	@Test
	public void vibrateTileSwitchesTheRingerToVibrateAndBack() {
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(R.drawable.vibrate_close, tile(4).getValue());

		Option tile = tap(4);
		assertEquals(R.drawable.vibrate, tile.getValue());
		// Turning vibrate off returns the ringer to normal, not to silent.
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

		tile = tap(4);
		assertEquals(R.drawable.vibrate_close, tile.getValue());
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

		// A mode set on a VibrateCommand reads back unchanged.
		VibrateCommand command = new VibrateCommand(main);
		command.setMode(4);
		assertEquals(4, command.getMode());
	}

	@Test
	public void bluetoothTileSwitchesBluetooth() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The adapter starts off here.
		assertFalse(adapter.isEnabled());

		assertEquals(R.drawable.bluetooth, tap(5).getValue());
		assertTrue(adapter.isEnabled());

		assertEquals(R.drawable.bluetooth_close, tap(5).getValue());
		assertFalse(adapter.isEnabled());
	}

	@Test
	public void airplaneTileSwitchesAirplaneMode() {
		assertEquals(R.drawable.airplane_close, tile(6).getValue());

		assertEquals(R.drawable.airplane, tap(6).getValue());
		// Airplane mode is read from Settings.System as 0 or 1.
		assertEquals(1, setting("airplane_mode_on"));

		assertEquals(R.drawable.airplane_close, tap(6).getValue());
		assertEquals(0, setting("airplane_mode_on"));
	}
}
