/*
 * Singleton built on the application context that ends processes and reports the result. killApps
 * hands the work to ProcessCleaner and, when asked, stamps the time and schedules a
 * RemainingTimeTask broadcast 30 seconds later. isCooldownOver compares against that stamp, and
 * showKillResult shows a count as a toast.
 */
package com.zt.tools.battery;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.widget.Toast;

import com.zt.tools.battery.cleaner.ProcessCleaner;
import com.zt.tools.battery.config.Config;
import com.zt.tools.battery.util.TimeFormatter;

import java.util.List;
import java.util.Timer;

public class AppKiller
{
	private static final boolean DEBUG = Config.enabled;
	private static AppKiller instance;
	Context context;
	/**
	 * Set only by killApps with limitNextAttempt. It stays 0 until then, so isCooldownOver is true
	 * once the device has been up for over a minute.
	 */
	private long lastKillTime;
	private Timer resetTimer;

	private AppKiller(Context context)
	{
		this.context = context;
	}

	public static AppKiller getInstance(Context context)
	{
		if (instance == null)
			instance = new AppKiller(context.getApplicationContext());
		return instance;
	}

	public int killApps(int userType, boolean limitNextAttempt)
	{
		ActivityManager activityMgr = (ActivityManager)this.context.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager packageMgr = this.context.getPackageManager();

		List procInfos = activityMgr.getRunningAppProcesses();

		ProcessCleaner cleaner = new ProcessCleaner(this.context);

		int totalProcs = procInfos.size();
		
		
		int killed = cleaner.killProcesses(userType);
		if (limitNextAttempt)
		{
			// Cancelling the old timer leaves only one pending broadcast after repeated limited
			// kills.
			if (this.resetTimer != null)
				this.resetTimer.cancel();
			this.lastKillTime = SystemClock.elapsedRealtime();
			this.resetTimer = new Timer();
			this.resetTimer.schedule(new RemainingTimeTask(this), 30000L);
		}

		return killed;
	}

	public void showKillResult(int killed, int timeLeft)
	{
		String message;
		// When nothing was killed, the not-allowed text is shown. Otherwise the count fills the
		// format string and the formatted timeLeft is appended after a space.
		if (killed == 0)
			message = this.context.getString(R.string.onekey_not_allowed);
		else
		{
			String elapsed = TimeFormatter.formatDuration(this.context, timeLeft);
			message = this.context.getString(R.string.onkey_kill_app_hour_min, killed) + " " + elapsed;
		}

		Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
	}

	public boolean isCooldownOver()
	{
		// Example: with a stamp at 100000 ms, this returns true from 160001 ms on.
		return (SystemClock.elapsedRealtime() - this.lastKillTime > 60000L);
	}
}
