/*
 * Robolectric tests that place the eight-tile and big widgets through the shadow AppWidgetManager,
 * then read the rendered views to check that icons and label colours follow device state such as
 * wifi, ring volume, vibrate and screen brightness. Each test sets the state first, creates the
 * widget, taps a tile, lets queued work run, and checks both the device and a freshly fetched
 * view. The view is fetched again after every tap because the check must see the views the
 * provider posted after the tap, not the one that was clicked.
 */
package com.zt.tools.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zt.tools.battery.setting.BrightnessChangeActivity;
import com.zt.tools.battery.widget.WidgetProvider1;
import com.zt.tools.battery.widget.WidgetProvider3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The eight-tile and big widgets as a home screen hosts them.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/**
	 * Creates widgets and hands back the views currently shown for a widget id.
	 */
	private ShadowAppWidgetManager widgets;
	private WifiManager wifi;

	@Before
	public void setUp() {
		Device.reset();
		// Runs before any widget exists, so every widget in these tests first renders against this
		// battery state.
		Device.battery(57, false);
		widgets = shadowOf(AppWidgetManager.getInstance(Device.app()));
		wifi = (WifiManager) Device.app().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Gives the resource id the tile's drawable was built from, so the tests compare against
	 * R.drawable ids rather than images; a view id that is not an ImageView fails the cast.
	 */
	private static int icon(View widget, int id) {
		return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Compared with colour ints read from resources, so the on and off values must resolve to
	 * different colours for the checks to mean anything.
	 */
	private static int colour(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getCurrentTextColor();
	}

	private static void click(View widget, int id) {
		widget.findViewById(id).performClick();
		// Lets the work posted by the click run before the caller asserts anything.
		Device.idle();
	}

	@Test
	public void eightTileWidgetShowsTheStateAndATapChangesIt() {
		// Wifi goes off before the widget is created, so the first render shows the off icon and
		// colour.
		wifi.setWifiEnabled(false);
		int id = widgets.createWidget(WidgetProvider1.class, R.layout.widget_layout_eight);
		View widget = widgets.getViewFor(id);
		int on = Device.app().getColor(R.color.widget_text_on);
		int off = Device.app().getColor(R.color.widget_text_off);

		assertEquals(R.drawable.wifi_off, icon(widget, R.id.eight_row2_wifi));
		assertEquals(off, colour(widget, R.id.eight_row2_text_wifi));
		assertEquals(R.drawable.data_on, icon(widget, R.id.eight_row2_Mobile));
		assertEquals(R.drawable.screen_light_100, icon(widget, R.id.eight_row2_Bright));

		click(widget, R.id.eight_row2_wifi);

		assertTrue(wifi.isWifiEnabled());
		widget = widgets.getViewFor(id);
		assertEquals(R.drawable.wifi_on, icon(widget, R.id.eight_row2_wifi));
		assertEquals(on, colour(widget, R.id.eight_row2_text_wifi));
		// The mobile data tile is checked again to show that a wifi tap leaves the other tiles as
		// they were.
		assertEquals(R.drawable.data_on, icon(widget, R.id.eight_row2_Mobile));
	}

	@Test
	public void bigWidgetShowsTheStateAndATapChangesIt() {
		AudioManager audio = (AudioManager) Device.app().getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
		int id = widgets.createWidget(WidgetProvider3.class, R.layout.widget_layout_big);
		View widget = widgets.getViewFor(id);

		// Wifi is not set in this test, so this icon shows the state left after setUp.
		assertEquals(R.drawable.wifi_on, icon(widget, R.id.big_row2_wifi));
		assertEquals(R.drawable.volume_0, icon(widget, R.id.big_row2_Volume));
		assertEquals(R.drawable.vibrate_off, icon(widget, R.id.big_row2_Vibrate));

		click(widget, R.id.big_row2_Volume);
		// One tap from a ring volume of zero takes it to the stream's maximum.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(R.drawable.volume_100, icon(widgets.getViewFor(id), R.id.big_row2_Volume));

		click(widgets.getViewFor(id), R.id.big_row2_Vibrate);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertEquals(R.drawable.vibrate_on, icon(widgets.getViewFor(id), R.id.big_row2_Vibrate));
	}

	@Test
	public void brightnessTapOpensAWindowThatSetsItsBrightnessAndCloses() {
		int id = widgets.createWidget(WidgetProvider1.class, R.layout.widget_layout_eight);

		// One tap both switches the system brightness mode to automatic and starts the brightness
		// window.
		click(widgets.getViewFor(id), R.id.eight_row2_Bright);

		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
				Settings.System.getInt(Device.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
		assertEquals(R.drawable.screen_light_auto, icon(widgets.getViewFor(id), R.id.eight_row2_Bright));
		Intent started = shadowOf(Device.app()).getNextStartedActivity();
		assertEquals(BrightnessChangeActivity.class.getName(), started.getComponent().getClassName());
		// The activity is built from the same intent the tap started, so whatever that intent
		// carries reaches it.
		ActivityController<BrightnessChangeActivity> window = Robolectric.buildActivity(BrightnessChangeActivity.class, started).setup();
		// A value of -1 means the window does not override brightness and follows the system
		// setting.
		assertEquals(-1f, window.get().getWindow().getAttributes().screenBrightness, 0.001f);
		assertFalse(window.get().isFinishing());

		// The window is still open right after setup and closes by itself within 300 ms of main
		// looper time.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertTrue(window.get().isFinishing());
	}
}
