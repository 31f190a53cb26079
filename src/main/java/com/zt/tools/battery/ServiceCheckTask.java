/*
 * Timer task bound to one PowerMgrService; each run reads that service's checking flag.
 */
package com.zt.tools.battery;

import java.util.TimerTask;

class ServiceCheckTask extends TimerTask {
	final PowerMgrService service;

	ServiceCheckTask(PowerMgrService service) {
		this.service = service;
	}

	public void run() {
		if (!this.service.checking)
			;
	}
}
