/*
 * Background service that registers as a BatteryMonitor listener when created and unregisters when
 * destroyed. Each battery update copies the readings into fields, reloads localized label strings
 * into static Config fields and derives the charging flag. It then pushes the status to both
 * widget providers and to MainActivity. Binding returns a ServiceBinder that holds this service.
 */
package com.zt.tools.battery;

import android.app.Service;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.IBinder;

import com.zt.tools.battery.config.Config;
import com.zt.tools.battery.mode.ModeController;
import com.zt.tools.battery.mode.ModeManager;
import com.zt.tools.battery.monitor.BatteryInfoListener;
import com.zt.tools.battery.monitor.BatteryMonitor;
import com.zt.tools.battery.monitor.BatteryStatus;
import com.zt.tools.battery.widget.BatteryManagerWidget;
import com.zt.tools.battery.widget.WidgetProvider3;

import java.util.Timer;
import java.util.TimerTask;

public class PowerMgrService extends Service implements BatteryInfoListener {

	private static final boolean DEBUG = Config.enabled;

	private BatteryMonitor batteryMonitor;
	private ModeManager modeManager;
	private ModeController modeController;

	private Timer updateTimer = null;
	private Timer timer = new Timer();
	private ServiceBinder binder = new ServiceBinder(this);
	/**
	 * Read by ServiceCheckTask when it runs.
	 */
	boolean checking;

	private TimerTask checkTask = new ServiceCheckTask(this);

	private int status;

	private int health;

	private int temperature;

	private int voltage;

	private boolean charging;

	public void init() {
		modeController = ModeController.getInstance(this);
		modeManager = modeController.getManager();

		batteryMonitor = BatteryMonitor.getInstance(this);
		// Registration comes last, after the mode fields are set; onDestroy removes this same
		// listener.
		batteryMonitor.addListener(this);
	}

	@Override
	public void onBatteryInfoChanged(BatteryStatus info) {

		health = info.health;

		temperature = info.temperature;
		voltage = info.voltage;
		status = info.status;

		// Labels are read again from resources on every update rather than cached.
		Config.chargingSuffix = getResources().getString(R.string.scd);
		Config.chargingLabel = getResources().getString(R.string.cdwc);
		Config.dischargingLabel = getResources().getString(R.string.ny);
		Config.dischargingSuffix = getResources().getString(R.string.bcd);
		Config.percentPrefix = getResources().getString(R.string.dqdl);

		// 101 and 102 are also counted as charging.
		charging = (info.status == BatteryManager.BATTERY_STATUS_CHARGING
				|| info.status == 101 || info.status == 102);

		// Both widgets and the activity receive the same BatteryStatus object.
		BatteryManagerWidget.updateWidgetBatteryInfo(this, info);
		WidgetProvider3.applyBatteryStatus(this, info);

		new MainActivity().onBatteryUpdate(this, info);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return this.binder;
	}

	@Override
	public void onCreate() {
		com.a.a.a.b(this);
		init();

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		this.batteryMonitor.removeListener(this);
		// A cancelled Timer cannot schedule again, so only a new service instance could use it.
		this.timer.cancel();

		com.a.a.a.a(this);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

}
