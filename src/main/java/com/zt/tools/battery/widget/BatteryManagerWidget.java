/*
 * Home-screen widget provider whose clean and mode buttons send broadcasts back to itself, which
 * onReceive then handles. A clean click runs updateBatteryData, which kills apps through AppKiller
 * once its cooldown is over, adds the gained time to the stored save time, and refreshes the
 * notification and data broadcast. A mode click toggles the "modeFlag" preference between save and
 * normal mode through ModeManager. The static updateWidgetBatteryInfo turns a BatteryStatus into
 * stored preferences, notifications and a batteryDataAction broadcast. Boot, first-run and widget
 * updates start UpdateViewService and PowerMgrService and run BatteryWidgetTimerTask once, with
 * all state shared through the "batteryInfoXmlName" preferences.
 */
package com.zt.tools.battery.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.zt.tools.battery.AppKiller;
import com.zt.tools.battery.PowerMgrService;
import com.zt.tools.battery.R;
import com.zt.tools.battery.alarm.BatteryAlarmHelper;
import com.zt.tools.battery.notification.NotificationHelper;
import com.zt.tools.battery.mode.ModeController;
import com.zt.tools.battery.mode.ModeManager;
import com.zt.tools.battery.monitor.BatteryMonitor;
import com.zt.tools.battery.monitor.BatteryStatus;
import com.zt.tools.battery.notification.NotificationBuilder;
import com.zt.tools.battery.service.UpdateViewService;

import java.util.Timer;

public class BatteryManagerWidget extends AppWidgetProvider {

	/**
	 * Action of the self-addressed broadcast from the clean button; onReceive answers it with
	 * updateBatteryData.
	 */
	public static String clickAction = "CLICK";
	/**
	 * Action of the self-addressed broadcast from the mode button; onReceive toggles the mode on
	 * it.
	 */
	public static String modeClickAction = "MODE_CLICK";
	/**
	 * Action of the battery data broadcast; charging broadcasts carry mChargingTime, others carry
	 * mRemainingBatteryTime.
	 */
	public static String batteryDataAction = "com.elex.batterymanager.battery.data";
	/**
	 * Handled in onReceive like ACTION_BOOT_COMPLETED: it starts both services and the update
	 * task.
	 */
	public static String firstRunAction = "com.gtlauncher.batterymanager.first";

	/**
	 * Only builds and returns the views with both click targets and the current mode label;
	 * nothing here pushes them to AppWidgetManager.
	 */
	public static RemoteViews buildRemoteViews(Context ctx) {

		RemoteViews views = new RemoteViews(ctx.getPackageName(),
				R.layout.battery_widget);
		Intent intent = new Intent(ctx, BatteryManagerWidget.class);
		intent.setAction(clickAction);
		PendingIntent pending = PendingIntent.getBroadcast(ctx, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// 按钮设置
		views.setOnClickPendingIntent(R.id.clean, pending);

		// The same Intent is reused with a new action. Both PendingIntents use request code 0 but
		// differ by action, so the second does not replace the first.
		intent.setAction(modeClickAction);
		PendingIntent pending_switch = PendingIntent.getBroadcast(ctx, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		SharedPreferences sharePre = ctx.getSharedPreferences(
				"batteryInfoXmlName", Context.MODE_PRIVATE);
		views.setOnClickPendingIntent(R.id.battery_mode, pending_switch);
		// The label comes from "switch_mode", written by the mode toggle in onReceive; before any
		// toggle it falls back to R.string.mode_mine.
		views.setTextViewText(R.id.battery_mode, sharePre.getString("switch_mode",
				ctx.getResources().getString(R.string.mode_mine)));

		return views;
	}

	/**
	 * 根据电池状态保存电池信息，更新提示并广播电池数据
	 */
	@SuppressLint("WorldWriteableFiles")
	public static void updateWidgetBatteryInfo(Context context,
			BatteryStatus mBatteryStatus) {
		/** 取得当前电池状态 ***/
		Boolean isCharging = (mBatteryStatus.status == BatteryManager.BATTERY_STATUS_CHARGING)
				|| mBatteryStatus.status == 101
				|| mBatteryStatus.status == 102;

		/** 取得当前电量 *** */
		int mPercent = mBatteryStatus.percent;
		// isCharging above also counts status codes 101 and 102. Temperature is later shown as
		// batteryT / 10 with integer division, so 315 shows 31℃.
		int batteryT = mBatteryStatus.temperature;

		/** 更新健康状态 ***/
		int mBatteryHealthImg = 2;
		// Below 21 percent the health image code is 3, otherwise 2; for example, 20 gives 3 and 21
		// gives 2.
		if (mPercent < 21) {
			mBatteryHealthImg = 3;
		}

		/** 更新剩余时间 ***/
		int remainingTime = mBatteryStatus.remainingTime / 60;
		// The divided value is later split into hours (/60) and minutes (%60), so anything above
		// 6000 is clamped to 5999, shown as 99时59分.
		if (remainingTime > 100 * 60) {
			remainingTime = 99 * 60 + 59;
		}

		int mChargingTime = mBatteryStatus.chargingTime / 60;
		// Charging time gets the same clamp as remaining time.
		if (mChargingTime > 100 * 60) {
			mChargingTime = 99 * 60 + 59;
		}
		/** 更新省电时间 ***/
		SharedPreferences sharePre = context.getSharedPreferences(
				"batteryInfoXmlName", Context.MODE_PRIVATE);
		String switchMode = sharePre
				.getString("switch_mode",
						context.getResources().getString(R.string.mode_mine));
		int batterySaveTime = sharePre.getInt("batterySaveTime", 0);
		int saveProtectLevel = sharePre.getInt("batterySaveProtectLevel", 0);
		// Above 6000, the save time is zeroed only for this notification and broadcast, and the
		// protection level rises by one; below, only the level is written.
		if (batterySaveTime > 100 * 60) {
			batterySaveTime = 0;
			saveProtectLevel += 1;
		}
		// 保存电池信息
		SharedPreferences.Editor editor = sharePre.edit();
		editor.putInt("batteryPercent", mPercent);
		editor.putInt("batteryRemainingTime", remainingTime);
		editor.putInt("batteryChargingTime", mChargingTime);
		// Health is stored in tens of percent, so 47 percent stores 4.
		editor.putInt("batteryHealth", mPercent / 10);
		editor.putBoolean("batteryIsCharging", isCharging);
		editor.putInt("batterySaveProtectLevel", saveProtectLevel);
		// commit() writes synchronously, so later readers such as UpdateViewService and
		// updateBatteryData see these values once it returns.
		editor.commit();

		// Charging shows and broadcasts the charging time with an empty percent label and code 0;
		// discharging uses remainingTime with a percent label and code 4.
		if (isCharging) {
			NotificationHelper.updateNotification(context, mPercent, "",
					0,
					context.getResources().getString(
							R.string.battery_charge_time_text), mChargingTime,
					mBatteryHealthImg, batterySaveTime, context.getResources()
							.getString(R.string.battery_save_time_text));

			NotificationBuilder notificationBuilder = new NotificationBuilder();
			// Icons are indexed by the percent itself and by percent / 20, so 47 percent uses
			// percentIcons[47] and levelIcons[2]; 125 minutes reads 2时5分.
			notificationBuilder.show(context, context.getResources()
					.getString(R.string.battery_charge_time_title),
					context.getResources().getString(
							R.string.battery_charge_time_text)
							+ (mChargingTime / 60)
							+ "时"
							+ (mChargingTime % 60) + "分",
					mPercent + "%", (batteryT / 10) + "℃",
					NotificationHelper.percentIcons[mPercent], R.drawable.jvwan_ico,
					NotificationHelper.levelIcons[mPercent / 20],
					R.drawable.notification_teperature);

			// 准备Intent数据
			Intent intent = new Intent();
			intent.setAction(batteryDataAction);
			intent.putExtra("mIsCharging", isCharging);
			intent.putExtra("mPercent", mPercent);
			intent.putExtra("mChargingTime", mChargingTime);
			intent.putExtra("batterySaveTime", batterySaveTime);
			context.sendBroadcast(intent);
		} else {
			NotificationHelper
					.updateNotification(context, mPercent, mPercent + "%",
							4,
							context.getResources().getString(
									R.string.battery_remaining_time_text),
							remainingTime, mBatteryHealthImg, batterySaveTime,
							context.getResources().getString(
									R.string.battery_save_time_text));

			NotificationBuilder notificationBuilder = new NotificationBuilder();
			notificationBuilder
					.show(context, context.getResources().getString(
							R.string.battery_charge_time_title),
							context.getResources().getString(
									R.string.battery_remaining_time_text)
									+ " "
									+ (remainingTime / 60)
									+ "时"
									+ (remainingTime % 60) + "分", mPercent
									+ "%", (batteryT / 10) + "℃",
							NotificationHelper.percentIcons[mPercent], R.drawable.jvwan_ico,
							NotificationHelper.levelIcons[mPercent / 20],
							R.drawable.notification_teperature);

			// 电池正在使用， 准备Intent数据
			Intent intent = new Intent();
			intent.setAction(batteryDataAction);
			intent.putExtra("mIsCharging", isCharging);
			intent.putExtra("mPercent", mPercent);
			intent.putExtra("mRemainingBatteryTime", remainingTime);
			intent.putExtra("batterySaveTime", batterySaveTime);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * 在新的Timer中立即执行更新任务
	 */
	private void scheduleUpdateTimer(Context ctx) {
		Timer timer = new Timer();
		// Each call creates its own Timer and runs the task once, with no delay, on that Timer's
		// background thread.
		timer.schedule(new BatteryWidgetTimerTask(this, ctx), 0);
	}

	/**
	 * 更新电池提示信息。 1.获取当前剩余电量和剩余时间（防止读入当前时间失败用的）。 2.找到不需要杀的程序，并返回杀死的程序数量。
	 * 3.根据杀死程序的数量来给剩余时间赋值。 4.提示信息，并更新数据库。
	 */
	@SuppressLint("WorldWriteableFiles")
	private void updateBatteryData(Context context) {
		/*** 第一步 ***/
		BatteryMonitor mMonitor = BatteryMonitor.getInstance(context);
		// Read before any kill so the gain can be measured against it.
		int originalRemainingTime = mMonitor.getRemainingTime();

		AppKiller appKiller = AppKiller.getInstance(context);
		/***
		 * 第二步：找到不需要杀死的进程的数量 1.判断是否在保护期，根据是否在保护期的状况来相应更新电池时间和notification提示。
		 * 2.如果不在保护期，调用AppKiller的方法来进行杀进程操作。
		 ***/
		// 在保护期内
		if (!appKiller.isCooldownOver()) {
			// During cooldown only a hint is shown; nothing is killed, stored or broadcast.
			BatteryAlarmHelper.getInstance(context).showCooldownHint();
		} else {
			// 180 is the gain reported when nothing is killed or when either remaining-time
			// reading is not positive.
			int extraTime = 180;
			// 如果需要杀进程，杀进程，返回杀死的进程的数量
			// 增加电池时间
			int killedCount = appKiller.killApps(300, true);
			// Only a positive killed count adds time through BatteryMonitor.
			if (killedCount > 0) { // 如果数量大于0，就增加电池时间
				int newRemainingTime = mMonitor.addRemainingTime(extraTime);

				// For example, 3600 before and 3840 after gives a gain of 240.
				if (originalRemainingTime <= 0 || newRemainingTime <= 0) {
					// 更新失败
					extraTime = 180;
				} else {
					// 更新成功，设置相应的notification提示。
					extraTime = newRemainingTime - originalRemainingTime;
				}
			}
			// 提示信息
			appKiller.showKillResult(killedCount, extraTime);
			/***
			 * 更新数据库 *
			 */
			SharedPreferences sharePre = context.getSharedPreferences(
					"batteryInfoXmlName", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharePre.edit();
			int batteryPercent = sharePre.getInt("batteryPercent", 0);
			int mBatteryHealthImg = 3;
			if (batteryPercent < 21) {
				mBatteryHealthImg = 3;
			} else {
				mBatteryHealthImg = 2;
			}
			int remainingTime = sharePre.getInt("batteryRemainingTime", 0);
			if (remainingTime > 100 * 60) {
				remainingTime = 99 * 60 + 59;
			}
			int chargeTime = sharePre.getInt("batteryChargingTime", 0);
			if (chargeTime > 100 * 60) {
				chargeTime = 99 * 60 + 59;
			}
			Boolean isCharging = sharePre.getBoolean("batteryIsCharging", false);
			int batterySaveTime = sharePre.getInt("batterySaveTime", 0);
			int saveProtectLevel = sharePre.getInt("batterySaveProtectLevel",
					0);
			// The gain is added as extraTime / 60, so 240 adds 4 and the default 180 adds 3, even
			// with zero kills. A total above 6000 zeroes the save time and raises the protection
			// level instead.
			int tempTime = extraTime / 60 + batterySaveTime;
			if (tempTime > 100 * 60) {
				batterySaveTime = 0;
				saveProtectLevel += 1;
			} else {
				batterySaveTime += extraTime / 60;
			}

			editor.putInt("batterySaveTime", batterySaveTime);
			editor.putInt("batterySaveProtectLevel", saveProtectLevel);
			editor.commit();

			// Uses the charging flag and times last stored by updateWidgetBatteryInfo, not fresh
			// readings.
			if (isCharging) {
				NotificationHelper.updateNotification(context,
						batteryPercent, "", 0, context.getResources()
								.getString(R.string.battery_charge_time_text),
						chargeTime, mBatteryHealthImg, batterySaveTime,
						context.getResources().getString(
								R.string.battery_save_time_text));

				// 准备Intent数据
				Intent intent = new Intent();
				intent.setAction(batteryDataAction);
				intent.putExtra("mIsCharging", isCharging);
				intent.putExtra("mPercent", batteryPercent);
				intent.putExtra("mChargingTime", chargeTime);
				intent.putExtra("batterySaveTime", batterySaveTime);
				context.sendBroadcast(intent);
			} else {
				NotificationHelper.updateNotification(context,
						batteryPercent, batteryPercent + "%", 4, context
								.getResources().getString(
										R.string.battery_remaining_time_text),
						remainingTime, mBatteryHealthImg, batterySaveTime,
						context.getResources().getString(
								R.string.battery_save_time_text));

				// 电池正在使用， 准备Intent数据
				Intent intent = new Intent();
				intent.setAction(batteryDataAction);
				intent.putExtra("mIsCharging", isCharging);
				intent.putExtra("mPercent", batteryPercent);
				intent.putExtra("mRemainingBatteryTime", remainingTime);
				intent.putExtra("batterySaveTime", batterySaveTime);
				context.sendBroadcast(intent);
			}
		}
	}

	/**
	 * 切换到省电模式
	 * 
	 * @param context
	 */
	private void applySaveMode(Context context) {
		// 设置省电模式设置
		ModeManager mm = ModeController.getInstance(context).getManager();

		// 保存当前的超级省电模式开关设置
		mm.saveToPrefs();
		// 关闭所有项目
		mm.resetAll();
	}

	/**
	 * 切换到普通模式
	 * 
	 * @param context
	 */
	private void restoreNormalMode(Context context) {
		// 设置非省电模式设置
		ModeManager mm = ModeController.getInstance(context).getManager();
		// Reloads what applySaveMode saved. It saves before resetAll, so this restores the state
		// from before save mode, not the reset one.
		mm.loadFromPrefs();
	}

	/*
	 * 实现父类的接口
	 */

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (action.equals(Intent.ACTION_POWER_CONNECTED)) {

		} else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {

		}
		// These checks are separate ifs, but the actions differ, so at most one of them matches a
		// given intent.
		if (clickAction.equals(action)) {
			updateBatteryData(context);
		}
		// Boot and first-run broadcasts do the same startup work as onUpdate.
		if(action.equals(Intent.ACTION_BOOT_COMPLETED)||action.equals(firstRunAction)){
			// 启动Service
			Intent service = new Intent(context, UpdateViewService.class);
			context.startService(service);
			Intent powerMgrService = new Intent(context, PowerMgrService.class);
			context.startService(powerMgrService);
			// 启动更新任务
			scheduleUpdateTimer(context);
		}
		// 点击切换模式
		if (modeClickAction.equals(action)) {

			SharedPreferences sharePre = context.getSharedPreferences(
					"batteryInfoXmlName", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharePre.edit();
			// True means save mode is on; the flag stays false until the first mode click.
			boolean flag = sharePre.getBoolean("modeFlag", false);
			if (flag) {
				// 如果当前是省电模式,调用恢复正常模式的代码
				restoreNormalMode(context);
				editor.putBoolean("modeFlag", false);
				editor.putString("switch_mode",
						context.getResources().getString(R.string.mode_mine));
				NotificationHelper
						.updateModeText(
								context,
								context.getResources().getString(
										R.string.mode_mine));

				Toast.makeText(context,
						context.getResources().getString(R.string.onekey_normal_mode), Toast.LENGTH_SHORT)
						.show();
			} else {
				// 如果当前是普通模式,调用恢复省电模式的代码。
				applySaveMode(context);
				editor.putBoolean("modeFlag", true);
				editor.putString("switch_mode",
						context.getResources().getString(R.string.mode_save));
				NotificationHelper
						.updateModeText(
								context,
								context.getResources().getString(
										R.string.mode_save));

				Toast.makeText(context,
						context.getResources().getString(R.string.onekey_save_mode),
						Toast.LENGTH_SHORT).show();
			}
			// One commit writes the flag and the label together, after the mode change has been
			// applied.
			editor.commit();

		}

		// The superclass still dispatches the standard widget broadcasts to onUpdate and
		// onDeleted.
		super.onReceive(context, intent);
	}

	/**
	 * Runs on every widget update; startService on a running service just delivers another
	 * onStartCommand, so UpdateViewService repeats its level check each time.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// 启动Service
		Intent service = new Intent(context, UpdateViewService.class);
		context.startService(service);
		Intent powerMgrService = new Intent(context, PowerMgrService.class);
		context.startService(powerMgrService);
		// 启动更新任务
		scheduleUpdateTimer(context);

	}

}
