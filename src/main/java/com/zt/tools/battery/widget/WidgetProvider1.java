/*
 * Draws an eight-tile home-screen widget showing the wifi, mobile data, brightness, sound and
 * vibration states read from ModeManager, and reacts to taps on those tiles. onUpdate reads every
 * state, draws the whole layout and wires each tile to a broadcast whose action string onReceive
 * checks for, while the "more" tile opens MainActivity. onReceive, on one of those five actions,
 * draws the next state on this widget and on WidgetProvider3's big layout through partial updates,
 * then calls the matching ModeManager method. Any other action goes to the base class, which is
 * how system update broadcasts reach onUpdate. Both methods fetch ModeController and ModeManager
 * through getInstance each time and keep no fields.
 */
package com.zt.tools.battery.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zt.tools.battery.MainActivity;
import com.zt.tools.battery.R;
import com.zt.tools.battery.mode.ModeController;
import com.zt.tools.battery.mode.ModeManager;

/**
 * 实现 AppWidgetProvider 类的小部件，也是一个广播接收机。
 */
public class WidgetProvider1 extends AppWidgetProvider {
	/*
	 * BroadcastReceiver对象需要重写的方法 onUpdate
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
		//更新桌面8宫格
		ModeController controller = ModeController.getInstance(context);
		// The manager is obtained with the controller passed in, on every update, so the tiles
		// always reflect what the manager reports at this moment.
		ModeManager modeManager = ModeManager.getInstance(context, controller);
		
		// Request code 0 with flags 0; the intent names MainActivity explicitly, so a tap on
		// "more" opens it directly.
		PendingIntent toMainIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
		// A single RemoteViews is built and later sent to every id in appWidgetIds, so all placed
		// instances of this provider show identical content.
		RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_layout_eight);
		//设置更多跳转
		remoteView.setOnClickPendingIntent(R.id.eight_row2_more, toMainIntent);
		//设置wifi是否打开
		if(modeManager.isWifiOn()){
			// Each tile pairs an icon with a text colour: on states use widget_text_on and off
			// states use widget_text_off, and onReceive keeps the same pairing.
			remoteView.setImageViewResource(R.id.eight_row2_wifi, R.drawable.wifi_on);
			remoteView.setTextColor(R.id.eight_row2_text_wifi, context.getResources().getColor(R.color.widget_text_on));
		}else{
			remoteView.setImageViewResource(R.id.eight_row2_wifi, R.drawable.wifi_off);
			remoteView.setTextColor(R.id.eight_row2_text_wifi, context.getResources().getColor(R.color.widget_text_off));
		}
		//设置wifi点击动作事件
		Intent clickIntent_wifi = new Intent();
		// This string must equal the literal onReceive compares against; if either side changes
		// alone, the tap falls through to super.onReceive and nothing visible happens.
		clickIntent_wifi.setAction("click_wifi1");
		// All five tile broadcasts share request code 0 and flags 0, and PendingIntent matching
		// compares the intents' actions, so the distinct action strings keep them separate; two
		// tiles given the same action would share one PendingIntent.
		PendingIntent btn_wifi = PendingIntent.getBroadcast(context, 0, clickIntent_wifi, 0);
		remoteView.setOnClickPendingIntent(R.id.eight_row2_wifi, btn_wifi);
		
		//设置移动数据是否打开状态
		if(modeManager.isMobileDataOn()){
			remoteView.setImageViewResource(R.id.eight_row2_Mobile, R.drawable.data_on);
			remoteView.setTextColor(R.id.eight_row2_text_Mobile, context.getResources().getColor(R.color.widget_text_on));
		}else{
			remoteView.setImageViewResource(R.id.eight_row2_Mobile, R.drawable.data_off);
			remoteView.setTextColor(R.id.eight_row2_text_Mobile, context.getResources().getColor(R.color.widget_text_off));
		}
		//设置移动数据点击动作事件
		Intent clickIntent_data = new Intent();
		clickIntent_data.setAction("click_data1");
		PendingIntent btn_data = PendingIntent.getBroadcast(context, 0, clickIntent_data, 0);
		remoteView.setOnClickPendingIntent(R.id.eight_row2_Mobile, btn_data);
		
		//设置亮度状态和点击动作事件
		int level = modeManager.getBrightnessLevel();
		// Level mapping used here: 0 shows screen_light_10 with the off colour, 1 shows
		// screen_light_50, 2 shows screen_light_100 and 3 shows screen_light_auto, all three with
		// the on colour; any other value leaves the layout's default image and colour.
		if(level == 0){		//低
			remoteView.setImageViewResource(R.id.eight_row2_Bright, R.drawable.screen_light_10);
			remoteView.setTextColor(R.id.eight_row2_text_Bright, context.getResources().getColor(R.color.widget_text_off));
		}else if(level == 1){		//中
			remoteView.setImageViewResource(R.id.eight_row2_Bright, R.drawable.screen_light_50);
			remoteView.setTextColor(R.id.eight_row2_text_Bright, context.getResources().getColor(R.color.widget_text_on));
		}else if(level == 2){		//高
			remoteView.setImageViewResource(R.id.eight_row2_Bright, R.drawable.screen_light_100);
			remoteView.setTextColor(R.id.eight_row2_text_Bright, context.getResources().getColor(R.color.widget_text_on));
		}else if(level == 3){		//自动
			remoteView.setImageViewResource(R.id.eight_row2_Bright, R.drawable.screen_light_auto);
			remoteView.setTextColor(R.id.eight_row2_text_Bright, context.getResources().getColor(R.color.widget_text_on));
		}
		Intent clickIntent_Bright = new Intent();
		clickIntent_Bright.setAction("click_bright1");
		// Unlike the other tiles, brightness has more than two states, so the click handler
		// advances through the four levels instead of flipping between two.
		PendingIntent btn_bright = PendingIntent.getBroadcast(context, 0, clickIntent_Bright, 0);
		remoteView.setOnClickPendingIntent(R.id.eight_row2_Bright, btn_bright);
		
		//设置声音点击动作事件
		if(modeManager.isSoundOn()){
			remoteView.setImageViewResource(R.id.eight_row2_Volume, R.drawable.volume_100);
			remoteView.setTextColor(R.id.eight_row2_text_volume, context.getResources().getColor(R.color.widget_text_on));
		}else{
			remoteView.setImageViewResource(R.id.eight_row2_Volume, R.drawable.volume_0);
			remoteView.setTextColor(R.id.eight_row2_text_volume, context.getResources().getColor(R.color.widget_text_off));
		}
		Intent clickIntent_volume = new Intent();
		clickIntent_volume.setAction("click_volume1");
		PendingIntent btn_volume = PendingIntent.getBroadcast(context, 0, clickIntent_volume, 0);
		remoteView.setOnClickPendingIntent(R.id.eight_row2_Volume, btn_volume);
		
		//设置震动点击动作事件
		if(modeManager.isVibrateOn()){
			remoteView.setImageViewResource(R.id.eight_row2_Vibrate, R.drawable.vibrate_on);
			remoteView.setTextColor(R.id.eight_row2_text_vibrate, context.getResources().getColor(R.color.widget_text_on));
		}else{
			remoteView.setImageViewResource(R.id.eight_row2_Vibrate, R.drawable.vibrate_off);
			remoteView.setTextColor(R.id.eight_row2_text_vibrate, context.getResources().getColor(R.color.widget_text_off));
		}
		Intent clickIntent_vibrate = new Intent();
		// The action is "click_vibright1" exactly as spelled, and onReceive matches that same
		// spelling for the vibrate tile.
		clickIntent_vibrate.setAction("click_vibright1");
		PendingIntent btn_vibrate = PendingIntent.getBroadcast(context, 0, clickIntent_vibrate, 0);
		remoteView.setOnClickPendingIntent(R.id.eight_row2_Vibrate, btn_vibrate);
		
		// A full update replaces the whole layout on each listed instance, whereas onReceive only
		// patches single tiles with partial updates.
		appWidgetManager.updateAppWidget(appWidgetIds, remoteView);

		// Called after the widgets are drawn; the provider's own work is already done at this
		// point.
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	/**
	 * Handles tile taps by drawing the state each setting will have after the tap, on both widget
	 * families, and then asking ModeManager to act. The state is read before the manager call, so
	 * every branch draws the inverse of the reading (or the next brightness level) instead of
	 * reading the result back afterwards.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// The action may be null; every comparison calls equals on the string literal, so a null
		// action raises no exception and reaches the final else.
		String action = intent.getAction();
		
		//窗口小部件实例
		RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_layout_eight);
		// Both layouts are built fresh on each click, and only the tile that was touched is set on
		// them; a partial update leaves the other tiles as they are.
		RemoteViews remoteViewBig = new RemoteViews(context.getPackageName(), R.layout.widget_layout_big);
		
		// The manager is fetched here because onReceive, unlike onUpdate, is not handed one or any
		// widget ids.
		AppWidgetManager awm = AppWidgetManager.getInstance(context);
		// The ids are looked up per provider class, so this widget's tiles go to WidgetProvider1
		// instances and the big layout's tiles go to WidgetProvider3 instances.
		ComponentName eight = new ComponentName(context, WidgetProvider1.class);
		ComponentName big = new ComponentName(context, WidgetProvider3.class);
		
		//状态管理类
		ModeController controller = ModeController.getInstance(context);
		ModeManager modeManager = ModeManager.getInstance(context, controller);
		
		if("click_wifi1".equals(action)){
			// Wifi reported on means the tap turns it off, so the off icon and off colour are
			// drawn before toggleWifi is called.
			if(modeManager.isWifiOn()){//wifi已经打开,关闭wifi，改变图片为关闭状态
				remoteView.setImageViewResource(R.id.eight_row2_wifi, R.drawable.wifi_off);
				remoteView.setTextColor(R.id.eight_row2_text_wifi, context.getResources().getColor(R.color.widget_text_off));
				
				remoteViewBig.setImageViewResource(R.id.big_row2_wifi, R.drawable.wifi_off);
				remoteViewBig.setTextColor(R.id.big_row2_text_wifi, context.getResources().getColor(R.color.widget_text_off));
				
				// The views go to every placed instance of that provider, not just the one tapped.
				awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(eight), remoteView);
				awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(big), remoteViewBig);
			}else{
				remoteView.setImageViewResource(R.id.eight_row2_wifi, R.drawable.wifi_on);
				remoteView.setTextColor(R.id.eight_row2_text_wifi, context.getResources().getColor(R.color.widget_text_on));
				
				remoteViewBig.setImageViewResource(R.id.big_row2_wifi, R.drawable.wifi_on);
				remoteViewBig.setTextColor(R.id.big_row2_text_wifi, context.getResources().getColor(R.color.widget_text_on));
				
				awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(eight), remoteView);
				awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(big), remoteViewBig);
			}
			// Runs after both views are pushed, so the icons change immediately whether or not
			// this call then succeeds; nothing here reads the state again to confirm it.
			modeManager.toggleWifi();
		}else if("click_data1".equals(action)){
			if(modeManager.isMobileDataOn()){
				remoteView.setImageViewResource(R.id.eight_row2_Mobile, R.drawable.data_off);
				remoteView.setTextColor(R.id.eight_row2_text_Mobile, context.getResources().getColor(R.color.widget_text_off));
				
				remoteViewBig.setImageViewResource(R.id.big_row2_Mobile, R.drawable.data_off);
				// The big layout's text id is big_row2_text_mobile in lower case while the eight
				// layout uses eight_row2_text_Mobile; each id must match its own layout's resource
				// name.
				remoteViewBig.setTextColor(R.id.big_row2_text_mobile, context.getResources().getColor(R.color.widget_text_off));
				
				awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(eight), remoteView);
				awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(big), remoteViewBig);
			}else {
				remoteView.setImageViewResource(R.id.eight_row2_Mobile, R.drawable.data_on);
				remoteView.setTextColor(R.id.eight_row2_text_Mobile, context.getResources().getColor(R.color.widget_text_on));
				
				remoteViewBig.setImageViewResource(R.id.big_row2_Mobile, R.drawable.data_on);
				remoteViewBig.setTextColor(R.id.big_row2_text_mobile, context.getResources().getColor(R.color.widget_text_on));
				
				awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(eight), remoteView);
				awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(big), remoteViewBig);
			}
			modeManager.toggleMobileData();
		}else if("click_bright1".equals(action)){
			int level = modeManager.getBrightnessLevel();
			// The tile shows the level that follows the one read, in the order onUpdate uses: 0 to
			// screen_light_50, 1 to screen_light_100, 2 to screen_light_auto, and 3 back to
			// screen_light_10 with the off colour. For example, reading level 2 draws the auto
			// icon, which onUpdate would also show once the level reads 3.
			if(level == 0){		//低
				remoteView.setImageViewResource(R.id.eight_row2_Bright, R.drawable.screen_light_50);
				remoteView.setTextColor(R.id.eight_row2_text_Bright, context.getResources().getColor(R.color.widget_text_on));
				
				remoteViewBig.setImageViewResource(R.id.big_row2_Bright, R.drawable.screen_light_50);
				remoteViewBig.setTextColor(R.id.big_row2_text_bright, context.getResources().getColor(R.color.widget_text_on));
				awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(eight), remoteView);
				awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(big), remoteViewBig);
			}else if(level == 1){		//中
				remoteView.setImageViewResource(R.id.eight_row2_Bright, R.drawable.screen_light_100);
				remoteView.setTextColor(R.id.eight_row2_text_Bright, context.getResources().getColor(R.color.widget_text_on));
				
				remoteViewBig.setImageViewResource(R.id.big_row2_Bright, R.drawable.screen_light_100);
				remoteViewBig.setTextColor(R.id.big_row2_text_bright, context.getResources().getColor(R.color.widget_text_on));
				awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(eight), remoteView);
				awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(big), remoteViewBig);
			}else if(level == 2){		//高
				remoteView.setImageViewResource(R.id.eight_row2_Bright, R.drawable.screen_light_auto);
				remoteView.setTextColor(R.id.eight_row2_text_Bright, context.getResources().getColor(R.color.widget_text_on));
				
				remoteViewBig.setImageViewResource(R.id.big_row2_Bright, R.drawable.screen_light_auto);
				remoteViewBig.setTextColor(R.id.big_row2_text_bright, context.getResources().getColor(R.color.widget_text_on));
				awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(eight), remoteView);
				awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(big), remoteViewBig);
			}else if(level == 3){		//自动
				remoteView.setImageViewResource(R.id.eight_row2_Bright, R.drawable.screen_light_10);
				remoteView.setTextColor(R.id.eight_row2_text_Bright, context.getResources().getColor(R.color.widget_text_off));
				
				remoteViewBig.setImageViewResource(R.id.big_row2_Bright, R.drawable.screen_light_10);
				remoteViewBig.setTextColor(R.id.big_row2_text_bright, context.getResources().getColor(R.color.widget_text_off));
				awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(eight), remoteView);
				awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(big), remoteViewBig);
			}
			// Called once after whichever branch ran; a level outside 0 to 3 draws nothing but
			// still reaches this call.
			modeManager.cycleBrightness();
		}else if("click_volume1".equals(action)){
			//设置声音开关
			if(modeManager.isSoundOn()){
				remoteView.setImageViewResource(R.id.eight_row2_Volume, R.drawable.volume_0);
				remoteView.setTextColor(R.id.eight_row2_text_volume, context.getResources().getColor(R.color.widget_text_off));
				// In the volume and vibrate branches each view is pushed right after it is built,
				// rather than both being built first as for wifi, data and brightness; the result
				// on screen is the same.
				awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(eight), remoteView);
				
				remoteViewBig.setImageViewResource(R.id.big_row2_Volume, R.drawable.volume_0);
				remoteViewBig.setTextColor(R.id.big_row2_text_volume, context.getResources().getColor(R.color.widget_text_off));
				awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(big), remoteViewBig);
			}else{
				remoteView.setImageViewResource(R.id.eight_row2_Volume, R.drawable.volume_100);
				remoteView.setTextColor(R.id.eight_row2_text_volume, context.getResources().getColor(R.color.widget_text_on));
				awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(eight), remoteView);
				
				remoteViewBig.setImageViewResource(R.id.big_row2_Volume, R.drawable.volume_100);
				remoteViewBig.setTextColor(R.id.big_row2_text_volume, context.getResources().getColor(R.color.widget_text_on));
				awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(big), remoteViewBig);
			}
			// The tile was drawn from isSoundOn before this call, so sound on is shown as volume_0
			// and sound off as volume_100.
			modeManager.toggleMute();
		}else if("click_vibright1".equals(action)){
			if(modeManager.isVibrateOn()){
				remoteView.setImageViewResource(R.id.eight_row2_Vibrate, R.drawable.vibrate_off);
				remoteView.setTextColor(R.id.eight_row2_text_vibrate, context.getResources().getColor(R.color.widget_text_off));
				awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(eight), remoteView);
				
				remoteViewBig.setImageViewResource(R.id.big_row2_Vibrate, R.drawable.vibrate_off);
				remoteViewBig.setTextColor(R.id.big_row2_text_vibrate, context.getResources().getColor(R.color.widget_text_off));
				awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(big), remoteViewBig);
			}else{
				remoteView.setImageViewResource(R.id.eight_row2_Vibrate, R.drawable.vibrate_on);
				remoteView.setTextColor(R.id.eight_row2_text_vibrate, context.getResources().getColor(R.color.widget_text_on));
				awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(eight), remoteView);
				
				remoteViewBig.setImageViewResource(R.id.big_row2_Vibrate, R.drawable.vibrate_on);
				remoteViewBig.setTextColor(R.id.big_row2_text_vibrate, context.getResources().getColor(R.color.widget_text_on));
				awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(big), remoteViewBig);
			}
			// As with the other tiles, the vibrate icon was already switched to the inverse of
			// isVibrateOn before this call.
			modeManager.toggleVibrate();
		}else{
			// The base AppWidgetProvider dispatches the system widget broadcasts from here to
			// onUpdate, onDeleted, onEnabled and onDisabled; without this branch onUpdate would
			// never run.
			super.onReceive(context, intent);
		}
		
	}
	/**
	 * 创建小部件的第一个实例调用 
	 */
	@Override
	public void onEnabled(Context context) {
		
	}
	/**
	 * 最后一个实例删除以后调用
	 */
	@Override
	public void onDisabled(Context context) {

	}
	/**
	 * 当删除小部件时调用
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		
	}
	
}
