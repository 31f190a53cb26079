package com.zt.tools.battery.activity;

import android.content.Intent;

import com.zt.tools.battery.MainActivity;

class SplashThread extends Thread {
	final SplashActivity activity;

	SplashThread(SplashActivity splashActivity) {
		this.activity = splashActivity;
	}

	/**
	 * Waits up to 3 s in 100 ms steps, or less if keepWaiting is cleared. It then launches
	 * MainActivity unless the activity was paused or has already launched.
	 */
	public void run() {
		long sofar = 0L;

		while (this.activity.keepWaiting) {
			// sleep 0.1 秒
			if (sofar >= 3000L)
				break;
			try {
				sleep(100L);
			} catch (Exception ex) {
			}
			sofar += 100L;
		}
		// Checked and set under the activity's lock, which onResume takes too, so only one of the
		// two launches.
		synchronized (this.activity) {
			if ((!this.activity.paused) && (!this.activity.launched)) {
				this.activity.launched = true;
				Intent intent = new Intent(this.activity,MainActivity.class);
				this.activity.startActivityForResult(intent, 1);  //mark ---> 发消息给onActivityResult
			}
		}
	}
}
