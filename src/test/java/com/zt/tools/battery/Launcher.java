/*
 * Launches the program at a battery level and charging state read from system properties. It then
 * prints the status label, the percentage, the remaining time and each grid tile with its icon's
 * resource name and mark. It asserts nothing, so it fails only if the start itself fails.
 */
package com.zt.tools.battery;

import android.app.Application;
import android.widget.GridView;
import android.widget.TextView;

import com.zt.tools.battery.model.Option;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program under Robolectric as a launcher would, and prints what the main screen shows.
 * Run with: mvn -q test -Dtest=Launcher -Dlevel=57 -Dcharging=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		// Integer.getInteger falls back to 57 when the property is absent or not a number.
		// Boolean.getBoolean is true only for the text true, in any letter case.
		int level = Integer.getInteger("level", 57);
		boolean charging = Boolean.getBoolean("charging");
		Device.reset();
		Application app = Device.app();
		MainActivity main = Device.startProgram(level, charging);

		System.out.println("status label: " + ((TextView) main.findViewById(R.id.textView1)).getText());
		System.out.println("percent text: " + ((TextView) main.findViewById(R.id.textView2)).getText());
		System.out.println("hours: " + ((TextView) main.findViewById(R.id.textView6)).getText()
				+ "  minutes: " + ((TextView) main.findViewById(R.id.textView8)).getText());
		GridView grid = (GridView) main.findViewById(R.id.GridView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Option tile = (Option) grid.getAdapter().getItem(i);
			System.out.println("tile " + tile.getName() + ": " + app.getResources().getResourceEntryName(tile.getValue())
					+ (tile.isChecked() ? " (marked on)" : " (marked off)"));
		}
	}
}
