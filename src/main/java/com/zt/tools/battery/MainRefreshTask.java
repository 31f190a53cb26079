/*
 * Timer task that, on each run, broadcasts the RemainingTimeUpate action through the MainActivity
 * it was given.
 */
package com.zt.tools.battery;

import android.content.Intent;

import java.util.TimerTask;

class MainRefreshTask extends TimerTask {
	final MainActivity owner;

	MainRefreshTask(MainActivity activity) {
		this.owner = activity;
	}

	public void run() {
		this.owner.sendBroadcast(new Intent(
				"com.zt.tools.battery.action.RemainingTimeUpate"));
	}
}
