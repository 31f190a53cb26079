/*
 * Broadcast receiver that ModeManager creates with itself and registers for the mode-modified
 * action that ModeController sends.
 */
package com.zt.tools.battery.mode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ModeReceiver extends BroadcastReceiver {

	private final ModeManager manager;

	public ModeReceiver(ModeManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
