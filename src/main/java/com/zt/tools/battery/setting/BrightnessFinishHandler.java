/*
 * Finishes its BrightnessChangeActivity on any incoming message, whatever its what-code, on the
 * looper of the creating thread.
 */
package com.zt.tools.battery.setting;

import android.os.Handler;
import android.os.Message;

class BrightnessFinishHandler extends Handler{

	final BrightnessChangeActivity activity;
	
	BrightnessFinishHandler(BrightnessChangeActivity act){
		activity=act;
	}
	@Override
	public void handleMessage(Message msg) {
		activity.finish();
		super.handleMessage(msg);
	}
}
