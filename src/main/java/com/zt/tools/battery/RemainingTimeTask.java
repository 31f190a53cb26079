/*
 * Timer task that broadcasts the RemainingTimeUpate action through its AppKiller's context;
 * killApps schedules it 30 seconds after a limited kill.
 */
package com.zt.tools.battery;

import android.content.Intent;

import java.util.TimerTask;

class RemainingTimeTask extends TimerTask {
	final AppKiller owner;

	RemainingTimeTask(AppKiller killer) {
		this.owner = killer;
	}

	public void run() {
		this.owner.context.sendBroadcast(new Intent(
				"com.zt.tools.battery.action.RemainingTimeUpate"));
	}
}
