/*
 * Runs the charging frame animation on views held in static MainActivity fields: message 1 starts
 * it on the battery icon and status image, and message 2 stops both and restores the icon for the
 * current level.
 */
package com.zt.tools.battery;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;

class AnimationHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (MainActivity.batteryIcon != null) {
				MainActivity.batteryIcon.setBackgroundResource(R.anim.battry_process);
				// Read after setBackgroundResource so it returns the new drawable; it is kept in a
				// static field so message 2 can stop it.
				MainActivity.chargingAnimation = (AnimationDrawable) MainActivity.batteryIcon
						.getBackground();

				MainActivity.chargingAnimation.start();
			}

			if (MainActivity.statusImage != null) {
				MainActivity.statusImage.setBackgroundResource(R.anim.battry_process);
				MainActivity.statusAnimation = (AnimationDrawable) MainActivity.statusImage
						.getBackground();

				MainActivity.statusAnimation.start();
				break;
			}
			break;

		case 2:

			if (MainActivity.chargingAnimation != null)
				MainActivity.chargingAnimation.stop();
			if (MainActivity.statusAnimation != null)
				MainActivity.statusAnimation.stop();
			MainActivity.setBatteryIcon(MainActivity.batteryLevel);
		}

		super.handleMessage(msg);

	}
}
