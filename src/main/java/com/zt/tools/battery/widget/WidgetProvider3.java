/*
 * Drives a large battery widget: it draws toggle tiles for Wi‑Fi, mobile data, brightness, sound
 * and vibration from ModeManager state, ties each tile to a broadcast carrying a click_*3 action,
 * and flips that setting when the broadcast arrives. onUpdate builds the full view and starts
 * UpdateViewService, PowerMgrService and a one-shot timer. onReceive handles tile clicks, boot,
 * the first-start action, the clean tile and the save-mode toggle. The private prefs file
 * "batteryInfoXmlName" is the shared state: applyBatteryStatus writes battery figures there, and
 * refreshBatteryState reads them back after AppKiller runs. Both then refresh the notification and
 * broadcast batteryDataAction with matching extras.
 */
package com.zt.tools.battery.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.zt.tools.battery.MainActivity;
import com.zt.tools.battery.PowerMgrService;
import com.zt.tools.battery.R;
import com.zt.tools.battery.AppKiller;
import com.zt.tools.battery.alarm.BatteryAlarmHelper;
import com.zt.tools.battery.monitor.BatteryMonitor;
import com.zt.tools.battery.monitor.BatteryStatus;
import com.zt.tools.battery.mode.ModeController;
import com.zt.tools.battery.mode.ModeManager;
import com.zt.tools.battery.notification.NotificationHelper;
import com.zt.tools.battery.notification.NotificationBuilder;
import com.zt.tools.battery.service.UpdateViewService;

import java.util.Timer;

public class WidgetProvider3 extends AppWidgetProvider {
	// 动作
	public static String clickAction = "CLICK3";
	/**
	 * Action of the mode-tile PendingIntent built in createWidgetViews; on it, onReceive flips the
	 * modeFlag preference. These are mutable statics, so reassigning one changes both the intents
	 * that get built and the action that gets matched.
	 */
	public static String modeClickAction = "MODE_CLICK3";
	/**
	 * Action of the broadcast sent by applyBatteryStatus and refreshBatteryState; it carries
	 * mIsCharging, mPercent and batterySaveTime, plus either mChargingTime or
	 * mRemainingBatteryTime depending on charging.
	 */
	public static String batteryDataAction = "com.elex.batterymanager.battery.data";
	/**
	 * Together with ACTION_BOOT_COMPLETED, this action makes onReceive start both services and
	 * schedule the timer.
	 */
	public static String firstStartAction = "com.gtlauncher.batterymanager.first3";

	/**
	 * Dispatches on the action in independent passes: the power and clean-tile chain, then boot or
	 * first start, then the mode toggle, then the tile clicks. Only actions that match no click_*3
	 * tile reach super.onReceive, so the system's update and delete broadcasts still reach
	 * onUpdate and onDeleted.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
        // Power connect and disconnect land in empty branches, so they skip the refresh; only
        // clickAction runs refreshBatteryState.
        if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            // nothing
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            // nothing
        } else if (clickAction.equals(action)) {
			refreshBatteryState(context);
		}
		// Boot and the first-start action run the same service and timer trio that onUpdate runs,
		// so that work also happens when no widget update arrives.
		if (action.equals(Intent.ACTION_BOOT_COMPLETED) || action.equals(firstStartAction)) {
			context.startService(new Intent(context, UpdateViewService.class));
			context.startService(new Intent(context, PowerMgrService.class));
            scheduleTimer(context);
		}

		if (modeClickAction.equals(action)) {
			// modeFlag records whether save mode is on; a missing value counts as off, so the
			// first tap enters save mode.
			SharedPreferences settings = context.getSharedPreferences("batteryInfoXmlName", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// Entering save mode stores the current settings before resetting them, and the else
			// branch restores them; switch_mode holds the label that createWidgetViews later shows
			// on the mode tile.
			if (!settings.getBoolean("modeFlag", false)) {
				// 进入省电模式
				enableSaveMode(context);
				editor.putBoolean("modeFlag", true);
				editor.putString("switch_mode", context.getResources().getString(R.string.mode_save));
				NotificationHelper.updateModeText(context,context.getResources().getString(R.string.mode_save));
				Toast.makeText(context, context.getResources().getString(R.string.onekey_save_mode), Toast.LENGTH_SHORT)
						.show();
			} else {
				// 进入普通模式
				disableSaveMode(context);
				editor.putBoolean("modeFlag", false);
				editor.putString("switch_mode", context.getResources().getString(R.string.mode_mine));
				NotificationHelper.updateModeText(context,context.getResources().getString(R.string.mode_mine));
				Toast.makeText(context, context.getResources().getString(R.string.onekey_normal_mode), Toast.LENGTH_SHORT)
						.show();
			}
			// commit writes synchronously, so the new modeFlag and switch_mode are stored before
			// any later read of these prefs.
			editor.commit();
		}
		// New RemoteViews for the big layout and the eight layout; each click branch sets only the
		// tapped tile and pushes it with partiallyUpdateAppWidget, which leaves the rest of each
		// widget as it was.
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_big);
		RemoteViews remoteViews_8 = new RemoteViews(context.getPackageName(), R.layout.widget_layout_eight);
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		ComponentName componentName = new ComponentName(context, WidgetProvider3.class);
		// The eight layout is pushed to WidgetProvider1's widget ids, so a tap here also repaints
		// the matching tile on those widgets.
		ComponentName componentName_8 = new ComponentName(context,WidgetProvider1.class);
		ModeManager modeManager = ModeManager.getInstance(context, ModeController
				.getInstance(context));

		if ("click_wifi3".equals(action)) {
			// Icons are chosen from the state before the toggle: if Wi‑Fi is on now, the off icon
			// is drawn, and then toggleWifi flips the setting. Moving the toggle above the check
			// would invert every icon.
			if (modeManager.isWifiOn()) {
				remoteViews.setImageViewResource(R.id.big_row2_wifi, R.drawable.wifi_off);
				remoteViews.setTextColor(R.id.big_row2_text_wifi, context.getResources().getColor(R.color.widget_text_off));
				widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(componentName), remoteViews);
				remoteViews_8.setImageViewResource(R.id.eight_row2_wifi, R.drawable.wifi_off);
				remoteViews_8.setTextColor(R.id.eight_row2_text_wifi, context.getResources().getColor(R.color.widget_text_off));
				widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(componentName_8), remoteViews_8);
			} else {
				remoteViews.setImageViewResource(R.id.big_row2_wifi, R.drawable.wifi_on);
				remoteViews.setTextColor(R.id.big_row2_text_wifi, context.getResources().getColor(R.color.widget_text_on));
				widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(componentName), remoteViews);
				remoteViews_8.setImageViewResource(R.id.eight_row2_wifi, R.drawable.wifi_on);
				remoteViews_8.setTextColor(R.id.eight_row2_text_wifi, context.getResources().getColor(R.color.widget_text_on));
				widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(componentName_8), remoteViews_8);
			}
			// The toggle runs after both widgets are repainted, so the drawn state predicts the
			// result rather than reading it back.
			modeManager.toggleWifi();
		} else if ("click_data3".equals(action)) {
			// Same pattern as Wi‑Fi: data that is on now is drawn as off before toggleMobileData
			// runs.
			if (modeManager.isMobileDataOn()) {
				remoteViews.setImageViewResource(R.id.big_row2_Mobile, R.drawable.data_off);
				remoteViews.setTextColor(R.id.big_row2_text_mobile, context.getResources().getColor(R.color.widget_text_off));
				widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(componentName), remoteViews);
				remoteViews_8.setImageViewResource(R.id.eight_row2_Mobile, R.drawable.data_off);
				remoteViews_8.setTextColor(R.id.eight_row2_text_Mobile, context.getResources().getColor(R.color.widget_text_off));
				widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(componentName_8), remoteViews_8);
			} else {
				remoteViews.setImageViewResource(R.id.big_row2_Mobile, R.drawable.data_on);
				remoteViews.setTextColor(R.id.big_row2_text_mobile, context.getResources().getColor(R.color.widget_text_on));
				widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(componentName), remoteViews);
				remoteViews_8.setImageViewResource(R.id.eight_row2_Mobile, R.drawable.data_on);
				remoteViews_8.setTextColor(R.id.eight_row2_text_Mobile, context.getResources().getColor(R.color.widget_text_on));
				widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(componentName_8), remoteViews_8);
			}
			modeManager.toggleMobileData();
		} else if ("click_bright3".equals(action)) {
			// Each level is drawn with the icon onUpdate uses for the next level (level + 1, with
			// 3 wrapping to 0): 0 draws 50, 1 draws 100, 2 draws auto, and 3 draws 10. Any other
			// level leaves the tile unchanged, but cycleBrightness still runs.
			int Brightness = modeManager.getBrightnessLevel();
			if (Brightness == 0) {
				remoteViews.setImageViewResource(R.id.big_row2_Bright, R.drawable.screen_light_50);
				remoteViews.setTextColor(R.id.big_row2_text_bright, context.getResources().getColor(R.color.widget_text_on));
				widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(componentName), remoteViews);
				remoteViews_8.setImageViewResource(R.id.eight_row2_Bright, R.drawable.screen_light_50);
				remoteViews_8.setTextColor(R.id.eight_row2_text_Bright, context.getResources().getColor(R.color.widget_text_on));
				widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(componentName_8), remoteViews_8);
			} else if (Brightness == 1) {
				remoteViews.setImageViewResource(R.id.big_row2_Bright, R.drawable.screen_light_100);
				remoteViews.setTextColor(R.id.big_row2_text_bright, context.getResources().getColor(R.color.widget_text_on));
				widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(componentName), remoteViews);
				remoteViews_8.setImageViewResource(R.id.eight_row2_Bright, R.drawable.screen_light_100);
				remoteViews_8.setTextColor(R.id.eight_row2_text_Bright, context.getResources().getColor(R.color.widget_text_on));
				widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(componentName_8), remoteViews_8);
			} else if (Brightness == 2) {
				remoteViews.setImageViewResource(R.id.big_row2_Bright, R.drawable.screen_light_auto);
				remoteViews.setTextColor(R.id.big_row2_text_bright, context.getResources().getColor(R.color.widget_text_on));
				widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(componentName), remoteViews);
				remoteViews_8.setImageViewResource(R.id.eight_row2_Bright, R.drawable.screen_light_auto);
				remoteViews_8.setTextColor(R.id.eight_row2_text_Bright, context.getResources().getColor(R.color.widget_text_on));
				widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(componentName_8), remoteViews_8);
			} else if (Brightness == 3) {
				// Only the lowest icon uses the off text colour, matching onUpdate's level 0.
				remoteViews.setImageViewResource(R.id.big_row2_Bright, R.drawable.screen_light_10);
				remoteViews.setTextColor(R.id.big_row2_text_bright, context.getResources().getColor(R.color.widget_text_off));
				widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(componentName), remoteViews);
				remoteViews_8.setImageViewResource(R.id.eight_row2_Bright, R.drawable.screen_light_10);
				remoteViews_8.setTextColor(R.id.eight_row2_text_Bright, context.getResources().getColor(R.color.widget_text_off));
				widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(componentName_8), remoteViews_8);
			}
			modeManager.cycleBrightness();
		} else if ("click_volume3".equals(action)) {
			// Sound that is on now is drawn as volume_0, because toggleMute runs afterwards.
			if (modeManager.isSoundOn()) {
				remoteViews.setImageViewResource(R.id.big_row2_Volume, R.drawable.volume_0);
				remoteViews.setTextColor(R.id.big_row2_text_volume, context.getResources().getColor(R.color.widget_text_off));
				widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(componentName), remoteViews);
				remoteViews_8.setImageViewResource(R.id.eight_row2_Volume, R.drawable.volume_0);
				remoteViews_8.setTextColor(R.id.eight_row2_text_volume, context.getResources().getColor(R.color.widget_text_off));
				widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(componentName_8), remoteViews_8);
			} else {
				remoteViews.setImageViewResource(R.id.big_row2_Volume, R.drawable.volume_100);
				remoteViews.setTextColor(R.id.big_row2_text_volume, context.getResources().getColor(R.color.widget_text_on));
				widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(componentName), remoteViews);
				remoteViews_8.setImageViewResource(R.id.eight_row2_Volume, R.drawable.volume_100);
				remoteViews_8.setTextColor(R.id.eight_row2_text_volume, context.getResources().getColor(R.color.widget_text_on));
				widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(componentName_8), remoteViews_8);
			}
			modeManager.toggleMute();
		} else if ("click_vibright3".equals(action)) {
			// Vibration that is on now is drawn as vibrate_off before toggleVibrate runs.
			if (modeManager.isVibrateOn()) {
				remoteViews.setImageViewResource(R.id.big_row2_Vibrate, R.drawable.vibrate_off);
				remoteViews.setTextColor(R.id.big_row2_text_vibrate, context.getResources().getColor(R.color.widget_text_off));
				widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(componentName), remoteViews);
				remoteViews_8.setImageViewResource(R.id.eight_row2_Vibrate, R.drawable.vibrate_off);
				remoteViews_8.setTextColor(R.id.eight_row2_text_vibrate,  context.getResources().getColor(R.color.widget_text_off));
				widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(componentName_8), remoteViews_8);
			} else {
				remoteViews.setImageViewResource(R.id.big_row2_Vibrate, R.drawable.vibrate_on);
				remoteViews.setTextColor(R.id.big_row2_text_vibrate, context.getResources().getColor(R.color.widget_text_on));
				widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(componentName), remoteViews);
				remoteViews_8.setImageViewResource(R.id.eight_row2_Vibrate, R.drawable.vibrate_on);
				remoteViews_8.setTextColor(R.id.eight_row2_text_vibrate,  context.getResources().getColor(R.color.widget_text_on));
				widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(componentName_8), remoteViews_8);
			}
			modeManager.toggleVibrate();
		} else {
			// Boot, mode, clean and system widget actions all reach this call; only the five tile
			// clicks skip it.
			super.onReceive(context, intent);
		}
	}

	/**
	 * Nothing is set up or torn down here; the services and timer are started from onUpdate and
	 * from the boot or first-start actions instead.
	 */
	@Override
	public void onEnabled(Context context) {
	}

	@Override
	public void onDisabled(Context context) {
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	/**
	 * Rebuilds the whole big layout from the current ModeManager state and applies it to every id
	 * passed in with updateAppWidget, which replaces whatever the click handlers drew partially.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		ModeManager modeManager = ModeManager.getInstance(context, ModeController.getInstance(context));
		// Request code 0 and no flags; tapping the tile opens MainActivity.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);

		// 获得RemoteViews
		// 生成带清理按钮点击事件的RemoteViews实例
		RemoteViews remoteViews = createWidgetViews(context);
		// createWidgetViews has already wired the clean and mode tiles, so only the more tile is
		// bound here.
		remoteViews.setOnClickPendingIntent(R.id.big_row2_more,pendingIntent);

		// 绑定app状态的点击事件
		if (modeManager.isWifiOn()) {
			// Unlike onReceive, here the icons show the current state: Wi‑Fi that is on draws
			// wifi_on.
			remoteViews.setImageViewResource(R.id.big_row2_wifi, R.drawable.wifi_on);
			remoteViews.setTextColor(R.id.big_row2_text_wifi, context.getResources().getColor(R.color.widget_text_on));
		} else {
			remoteViews.setImageViewResource(R.id.big_row2_wifi, R.drawable.wifi_off);
			remoteViews.setTextColor(R.id.big_row2_text_wifi, context.getResources().getColor(R.color.widget_text_off));
		}
		// The tile intents carry only an action and no component, and all use request code 0; they
		// stay separate PendingIntents because Intent.filterEquals compares actions.
		Intent wifiIntent = new Intent();
		wifiIntent.setAction("click_wifi3");
		remoteViews.setOnClickPendingIntent(R.id.big_row2_wifi,
				PendingIntent.getBroadcast(context, 0, wifiIntent, 0));

		if (modeManager.isMobileDataOn()) {
			remoteViews.setImageViewResource(R.id.big_row2_Mobile, R.drawable.data_on);
			remoteViews.setTextColor(R.id.big_row2_text_mobile, context.getResources().getColor(R.color.widget_text_on));
		} else {
			remoteViews.setImageViewResource(R.id.big_row2_Mobile, R.drawable.data_off);
			remoteViews.setTextColor(R.id.big_row2_text_mobile, context.getResources().getColor(R.color.widget_text_off));
		}
		Intent dataIntent = new Intent();
		dataIntent.setAction("click_data3");
		remoteViews.setOnClickPendingIntent(R.id.big_row2_Mobile, PendingIntent.getBroadcast(context, 0, dataIntent, 0));

		// Levels 0 to 3 map to the 10, 50, 100 and auto icons; any other value keeps the layout's
		// default icon and colour.
		int brightness = modeManager.getBrightnessLevel();
		if (brightness == 0) {
			remoteViews.setImageViewResource(R.id.big_row2_Bright, R.drawable.screen_light_10);
			remoteViews.setTextColor(R.id.big_row2_text_bright, context.getResources().getColor(R.color.widget_text_off));
		} else if (brightness == 1) {
			remoteViews.setImageViewResource(R.id.big_row2_Bright, R.drawable.screen_light_50);
			remoteViews.setTextColor(R.id.big_row2_text_bright, context.getResources().getColor(R.color.widget_text_on));
		} else if (brightness == 2) {
			remoteViews.setImageViewResource(R.id.big_row2_Bright, R.drawable.screen_light_100);
			remoteViews.setTextColor(R.id.big_row2_text_bright, context.getResources().getColor(R.color.widget_text_on));
		} else if (brightness == 3) {
			remoteViews.setImageViewResource(R.id.big_row2_Bright, R.drawable.screen_light_auto);
			remoteViews.setTextColor(R.id.big_row2_text_bright, context.getResources().getColor(R.color.widget_text_on));
		}
		Intent brightnessIntent = new Intent();
		brightnessIntent.setAction("click_bright3");
		remoteViews.setOnClickPendingIntent(R.id.big_row2_Bright, PendingIntent.getBroadcast(context, 0, brightnessIntent, 0));

		if (modeManager.isSoundOn()) {
			remoteViews.setImageViewResource(R.id.big_row2_Volume, R.drawable.volume_100);
			remoteViews.setTextColor(R.id.big_row2_text_volume, context.getResources().getColor(R.color.widget_text_on));
		} else {
			remoteViews.setImageViewResource(R.id.big_row2_Volume, R.drawable.volume_0);
			remoteViews.setTextColor(R.id.big_row2_text_volume, context.getResources().getColor(R.color.widget_text_off));
		}
		Intent volumeIntent = new Intent();
		volumeIntent.setAction("click_volume3");
		remoteViews.setOnClickPendingIntent(R.id.big_row2_Volume, PendingIntent.getBroadcast(context, 0, volumeIntent, 0));

		if (modeManager.isVibrateOn()) {
			remoteViews.setImageViewResource(R.id.big_row2_Vibrate, R.drawable.vibrate_on);
			remoteViews.setTextColor(R.id.big_row2_text_vibrate, context.getResources().getColor(R.color.widget_text_on));
		} else {
			remoteViews.setImageViewResource(R.id.big_row2_Vibrate, R.drawable.vibrate_off);
			remoteViews.setTextColor(R.id.big_row2_text_vibrate, context.getResources().getColor(R.color.widget_text_off));
		}
		Intent vibrateIntent = new Intent();
		vibrateIntent.setAction("click_vibright3");
		remoteViews.setOnClickPendingIntent(R.id.big_row2_Vibrate, PendingIntent.getBroadcast(context, 0, vibrateIntent, 0));

		// The services start on every update, not just at boot.
		context.startService(new Intent(context, UpdateViewService.class));
		context.startService(new Intent(context, PowerMgrService.class));
        // Each call creates a new Timer with one zero-delay run, so every update fires one
        // remaining-time broadcast right away.
        scheduleTimer(context);

		// 更新Widget
		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
	}

	// 创建带点击事件的Widget视图
	public static RemoteViews createWidgetViews(Context context) {

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_big);
		// Both intents name this provider explicitly, so clean and mode taps come back here. They
		// share request code 0 and FLAG_UPDATE_CURRENT and differ only by action, which keeps them
		// separate PendingIntents.
		Intent intent = new Intent(context, WidgetProvider3.class);
		intent.setAction(clickAction);

		remoteViews.setOnClickPendingIntent(R.id.clean_widget3, PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT));

		intent.setAction(modeClickAction);
		PendingIntent modeClick = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.big_row2_mode, modeClick);
		// The label is read from switch_mode and defaults to mode_mine, so it follows the last
		// committed mode toggle.
		remoteViews.setTextViewText(R.id.big_row2_mode, context.getSharedPreferences("batteryInfoXmlName", Context.MODE_PRIVATE)
				.getString("switch_mode", context.getResources().getString(R.string.mode_mine)));

		return remoteViews;
	}
	/**
	 * Turns a BatteryStatus into stored preferences, two notifications and a batteryDataAction
	 * broadcast; refreshBatteryState later reuses the values stored here.
	 */
	public static void applyBatteryStatus(Context context, BatteryStatus status) {
        // Status codes 101 and 102 count as charging, as well as BATTERY_STATUS_CHARGING.
        boolean chargingStatus = status.status == BatteryManager.BATTERY_STATUS_CHARGING
                || status.status == 101
                || status.status == 102;
        int percent = status.percent;
        int batteryTemperature = status.temperature;
        // The type is 3 at 20 percent or below and 2 otherwise: 20 gives 3, and 21 gives 2.
        int notificationType = percent < 21 ? 3 : 2;

        // Both times are divided by 60 into whole minutes and capped only once above 6000: 360000
        // becomes 6000 and is kept, while 360060 becomes 6001 and is cut to 5999.
        int remainingMinutes = status.remainingTime / 60;
        if (remainingMinutes > 6000) {
            remainingMinutes = 5999;
        }
        int chargingMinutes = status.chargingTime / 60;
        if (chargingMinutes > 6000) {
            chargingMinutes = 5999;
        }

        SharedPreferences settings = context.getSharedPreferences("batteryInfoXmlName", Context.MODE_PRIVATE);
        String stringCurMode = settings.getString("switch_mode", context.getResources().getString(R.string.mode_mine));
        // batterySaveTime is only read here; refreshBatteryState is what adds to it.
        int batterySaveTime = settings.getInt("batterySaveTime", 0);
        int batterySaveProtectLevel = settings.getInt("batterySaveProtectLevel", 0);

        // Past 6000, the save time counts as 0 and the protect level rises by one; only the level
        // is stored below.
        if (batterySaveTime > 6000) {
            batterySaveTime = 0;
            batterySaveProtectLevel++;
        }

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("batteryPercent", percent);
        editor.putInt("batteryRemainingTime", remainingMinutes);
        editor.putInt("batteryChargingTime", chargingMinutes);
        // Health is the percent in tens by integer division: 87 stores 8.
        editor.putInt("batteryHealth", percent / 10);
        editor.putBoolean("batteryIsCharging", chargingStatus);
        editor.putInt("batterySaveProtectLevel", batterySaveProtectLevel);
        editor.commit();

        // While charging, the notification gets an empty percent text with 0 and shows the charge
        // time.
        if (chargingStatus) {
            NotificationHelper
                    .updateNotification(context, percent, "", 0,
                            context.getResources()
                                    .getString(R.string.battery_charge_time_text),
                            chargingMinutes, notificationType, batterySaveTime,
                            context.getResources().getString(R.string.battery_save_time_text));
            // Minutes are shown as hours 时 and minutes 分, so 125 becomes 2时5分. The temperature is
            // divided by 10, so 356 shows 35℃. percentIcons is indexed by percent and levelIcons
            // by percent/20, so 100 percent needs index 100 and index 5.
            new NotificationBuilder().show(
                    context,
                    context.getResources().getString(
                            R.string.battery_charge_time_title),
                    context.getResources().getString(
                            R.string.battery_charge_time_text)
                            + (chargingMinutes / 60)
                            + "时"
                            + ((chargingMinutes % 60))
                            + "分",
                    "" + percent + "%", "" + batteryTemperature / 10 + "℃",
                    NotificationHelper.percentIcons[percent], R.drawable.jvwan_ico,
                    NotificationHelper.levelIcons[percent / 20], R.drawable.notification_teperature);
            // The charging broadcast carries mChargingTime; the discharging one below carries
            // mRemainingBatteryTime instead.
            Intent intent = new Intent();
            intent.setAction(batteryDataAction);
            intent.putExtra("mIsCharging", chargingStatus);
            intent.putExtra("mPercent", percent);
            intent.putExtra("mChargingTime", chargingMinutes);
            intent.putExtra("batterySaveTime", batterySaveTime);
            context.sendBroadcast(intent);

        } else {
            // While discharging, the notification gets the percent text with 4 and shows the
            // remaining time.
            NotificationHelper
                    .updateNotification(context, percent, "" + percent
                                    + "%",
                            4,
                            context.getResources()
                                    .getString(R.string.battery_remaining_time_text),
                            remainingMinutes, notificationType, batterySaveTime,
                            context.getResources().getString(R.string.battery_save_time_text));
            // Same popup as the charging branch, but with the remaining-time label followed by a
            // space before the hours.
            new NotificationBuilder().show(
                    context,
                    context.getResources().getString(
                            R.string.battery_charge_time_title),
                    context.getResources().getString(
                            R.string.battery_remaining_time_text)
                            + " "
                            + remainingMinutes
                            / 60
                            + "时" + remainingMinutes % 60 + "分", "" + percent
                            + "%", "" + batteryTemperature / 10 + "℃",
                    NotificationHelper.percentIcons[percent], R.drawable.jvwan_ico,
                    NotificationHelper.levelIcons[percent / 20], R.drawable.notification_teperature);
            Intent intent = new Intent();
            intent.setAction(batteryDataAction);
            intent.putExtra("mIsCharging", chargingStatus);
            intent.putExtra("mPercent", percent);
            intent.putExtra("mRemainingBatteryTime", remainingMinutes);
            intent.putExtra("batterySaveTime", batterySaveTime);
            context.sendBroadcast(intent);
        }
    }

	/**
	 * Runs one ProviderTimerTask immediately on a new Timer's background thread; the task only
	 * sends the remaining-time broadcast.
	 */
	private void scheduleTimer(Context context){
        Timer timer = new Timer();
        ProviderTimerTask timerTask = new ProviderTimerTask(this, context);
        timer.schedule(timerTask,0);
    }

	/**
	 * Handles the clean tile. While AppKiller's cooldown is running, it shows a hint and returns
	 * without touching prefs; otherwise it kills apps, credits saved time to batterySaveTime and
	 * republishes the cached battery data.
	 */
	private void refreshBatteryState(Context context) {
        BatteryMonitor batMonitor = BatteryMonitor.getInstance(context);
        // The remaining time is read before the kill so that the gain can be measured against it.
        int oldRemaining = batMonitor.getRemainingTime();
        AppKiller killer = AppKiller.getInstance(context);
        if (!killer.isCooldownOver()) {
            BatteryAlarmHelper.getInstance(context).showCooldownHint();
            return;
        }
        // timeLevel 300 is passed to killApps; savetime starts at 180 and is kept when nothing is
        // killed or either remaining reading is not positive.
        int timeLevel = 300;
        int savetime = 180;
        int killedCount = killer.killApps(timeLevel, true);
        if (killedCount > 0) {
            int newRemaining = batMonitor.addRemainingTime(savetime);
            // When both readings are positive, the measured gain replaces 180: going from 3000 to
            // 3240 gives 240.
            if (oldRemaining > 0 && newRemaining > 0) {
                savetime = newRemaining - oldRemaining;
            }
        }
        // The result is shown even when killedCount is 0, with savetime still at 180.
        killer.showKillResult(killedCount, savetime);

        SharedPreferences appPrefs = context.getSharedPreferences("batteryInfoXmlName",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPrefs.edit();

        int batteryHealth = appPrefs.getInt("batteryHealth", 0);
        // These values come from the last applyBatteryStatus, not a fresh reading; with nothing
        // stored yet, the level and times are 0, which gives icon level 3.
        int batteryLevel = appPrefs.getInt("batteryPercent", 0);
        int iconLevel = batteryLevel < 21 ? 3 : 2;
        int remainingBatteryTime = appPrefs.getInt("batteryRemainingTime", 0);
        if (remainingBatteryTime > 6000) {
            remainingBatteryTime = 5999;
        }
        int chargingBatteryTime = appPrefs.getInt("batteryChargingTime", 0);
        if (chargingBatteryTime > 6000) {
            chargingBatteryTime = 5999;
        }

        Boolean isBatteryCharging = appPrefs.getBoolean("batteryIsCharging", false);
        int batterySaveTime = appPrefs.getInt("batterySaveTime", 0);
        int batterySaveProtectLevel = appPrefs.getInt("batterySaveProtectLevel", 0);
        // savetime is added in whole minutes: 240 adds 4, while anything under 60 adds nothing.
        // Past 6000, the total wraps to 0 and the protect level rises by one; both are stored.
        batterySaveTime += (savetime / 60);
        if (batterySaveTime > 6000) {
            batterySaveTime = 0;
            batterySaveProtectLevel++;
        }
        editor.putInt("batterySaveTime", batterySaveTime);
        editor.putInt("batterySaveProtectLevel", batterySaveProtectLevel);
        editor.commit();
        // Same notification and broadcast layout as applyBatteryStatus, but without the
        // NotificationBuilder popup.
        if (isBatteryCharging) {
            NotificationHelper
                    .updateNotification(context, batteryLevel, "", 0,
                            context.getResources().getString(R.string.battery_charge_time_text),
                            chargingBatteryTime, iconLevel, batterySaveTime,
                            context.getResources().getString(R.string.battery_save_time_text));
            Intent intent = new Intent();
            intent.setAction(batteryDataAction);
            intent.putExtra("mIsCharging", isBatteryCharging);
            intent.putExtra("mPercent", batteryLevel);
            intent.putExtra("mChargingTime", chargingBatteryTime);
            intent.putExtra("batterySaveTime", batterySaveTime);
            context.sendBroadcast(intent);
        } else {
            NotificationHelper
                    .updateNotification(context, batteryLevel, "" + batteryLevel
                                    + "%",
                            4,
                            context.getResources()
                                    .getString(R.string.battery_remaining_time_text),
                            remainingBatteryTime, iconLevel, batterySaveTime,
                            context.getResources().getString(R.string.battery_save_time_text));
            Intent intent = new Intent();
            intent.setAction(batteryDataAction);
            intent.putExtra("mIsCharging", isBatteryCharging);
            intent.putExtra("mPercent", batteryLevel);
            intent.putExtra("mRemainingBatteryTime", remainingBatteryTime);
            intent.putExtra("batterySaveTime", batterySaveTime);
            context.sendBroadcast(intent);
        }
    }

	/**
	 * saveToPrefs must run before resetAll so that disableSaveMode's loadFromPrefs can restore the
	 * settings that were in force before save mode.
	 */
	private void enableSaveMode(Context context) {
        ModeController cont = ModeController.getInstance(context);
        ModeManager manager = cont.getManager();
        manager.saveToPrefs();
        manager.resetAll();
    }

	/**
	 * Restores what enableSaveMode stored; this uses the controller's manager, the same one
	 * enableSaveMode saved from.
	 */
	private void disableSaveMode(Context context) {
        ModeController cont = ModeController.getInstance(context);
        ModeManager manager = cont.getManager();
        manager.loadFromPrefs();
    }
}
