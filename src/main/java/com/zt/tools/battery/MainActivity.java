/*
 * Runs a battery screen that shows the charge level, the remaining or charging time, and a grid of
 * eight device-setting tiles, and keeps two home-screen widget layouts in step when those tiles
 * are tapped. onCreate schedules a one-shot MainRefreshTask and inflates the layout. Then
 * initViews builds the tile list from ModeManager state, and bindListeners attaches the handlers.
 * Battery readings arrive through onBatteryUpdate, which stores the level in a static field, posts
 * a message to the shared static handler and rewrites the text views. onItemClick later uses that
 * stored level to scale how much time it adds to or subtracts from BatteryMonitor when a setting
 * is toggled, while a spinner choice applies a mode, redraws the tiles and schedules another
 * refresh task.
 */
package com.zt.tools.battery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zt.tools.battery.adapter.SliderAdapter;
import com.zt.tools.battery.alarm.BatteryAlarmHelper;
import com.zt.tools.battery.command.BrightnessSetting;
import com.zt.tools.battery.config.Config;
import com.zt.tools.battery.mode.ModeController;
import com.zt.tools.battery.mode.ModeManager;
import com.zt.tools.battery.model.Option;
import com.zt.tools.battery.monitor.BatteryMonitor;
import com.zt.tools.battery.monitor.BatteryStatus;
import com.zt.tools.battery.notification.NotificationHelper;
import com.zt.tools.battery.widget.WidgetProvider1;
import com.zt.tools.battery.widget.WidgetProvider3;

import java.util.ArrayList;
import java.util.Timer;

/**
 * The activity is its own click, grid-item and spinner-selection listener, so one instance handles
 * events from modeButton, itemGrid and modeSpinner.
 */
public class MainActivity extends Activity implements OnClickListener,OnItemClickListener,OnItemSelectedListener{
	
	//最外层部件的引用
	private Spinner modeSpinner;
	private Button modeButton;
	private SliderAdapter itemAdapter;
	private GridView itemGrid;
	
	//内层部件的引用
	static TextView statusText; 
	static TextView percentText;
	private static TextView hourText;
	private static TextView minuteText;
	static ImageView statusImage;
	static ImageView batteryIcon;
	static AnimationDrawable chargingAnimation;
	static AnimationDrawable statusAnimation;
	/**
	 * Last level stored by onBatteryUpdate. It stays 0 until the first update, so any tile toggle
	 * before then scales its time adjustment to 0.
	 */
	static int batteryLevel;
	/**
	 * Level as a fraction of one, recomputed at each timed toggle in onItemClick: a level of 50
	 * gives 0.5.
	 */
	private static double currentPercentRatio;
	/**
	 * Fifteen icon frames from emptiest to fullest; setBatteryIcon maps each level band to one
	 * index in this array.
	 */
	private static int[] batteryIconIds = new int[]{R.drawable.t1,R.drawable.t2,R.drawable.t3,R.drawable.t4
		,R.drawable.t5,R.drawable.t6,R.drawable.t7,R.drawable.t8,R.drawable.t9,R.drawable.t10,R.drawable.t11
		,R.drawable.t12,R.drawable.t13,R.drawable.t14,R.drawable.t15};
	/**
	 * unitSuffix and statusLabel are assigned in onBatteryUpdate just before updateDisplay reads
	 * them.
	 */
	private String unitSuffix;
	private String statusLabel;
	/**
	 * Mode names are loaded from resources in onCreate and compared with the spinner text in
	 * onItemSelected.
	 */
	private String saveModeName;
	private String clockModeName;
	private String longModeName;
	private static Boolean flag = false;

	/**
	 * Tiles in fixed order: 0 wifi, 1 mobile data, 2 brightness, 3 ringtone, 4 vibrate, 5
	 * bluetooth, 6 airplane mode, 7 clean memory. refreshItems and onItemClick replace entries by
	 * these positions.
	 */
	private ArrayList items = new ArrayList();   //GirdView的Item内容
	
	/**
	 * Also 2 for the clock mode and 3 for the long mode, as set in onItemSelected.
	 */
	private int modeIndex = 0;     //工作模式索引     0:自定义模式      1:节能模式

	private String selectedMode;

	/**
	 * Static, so one handler serves every instance; onBatteryUpdate sends it what 1 while charging
	 * and what 2 otherwise.
	 */
	private static Handler handler = new AnimationHandler();

	/*
	 * 初始化用户界面
	 */
	private void initViews(){

		// The static views are reassigned each time an instance runs initViews, so later updates
		// go to the views of the most recently initialised activity.
		batteryIcon = (ImageView)findViewById(R.id.imageView1);
		statusText = (TextView)findViewById(R.id.textView1);
		percentText = (TextView)findViewById(R.id.textView2);
		hourText = (TextView)findViewById(R.id.textView6);
		minuteText = (TextView)findViewById(R.id.textView8);
		itemGrid = (GridView)findViewById(R.id.GridView);//实例化GridView控件
		modeButton = (Button)findViewById(R.id.mineMode_button);
		modeButton.setText(R.string.mode_mine);
		modeSpinner = (Spinner)this.findViewById(R.id.spinner_model);      //实例化模式选择控件
		
		//建立选择模式Spinner的适配器（Adapter）的实例化对象
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.plantes, android.R.layout.simple_spinner_item);     
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		modeSpinner.setAdapter(adapter);
		// The listener is attached before the grid is filled. Spinner normally reports its initial
		// selection only after layout, and by then buildItems below has run, so onItemSelected
		// fires once at startup without user action.
		modeSpinner.setOnItemSelectedListener(this);
		
		// buildItems must run before the adapter is created, because SliderAdapter receives this
		// list and later index-based updates expect all eight entries.
		buildItems();
		itemAdapter = new SliderAdapter(this, items);
		itemGrid.setAdapter(itemAdapter);

		}
	
	private void buildItems(){//构建一组Item放入ArrayList
		// Each tile reflects the state ModeManager reports now. The third argument true is passed
		// for on states, for both ringtone icons and for clean memory; off states use the
		// two-argument Option.
		ModeManager m = ModeManager.getInstance(this, ModeController.getInstance(this));

		if(m.isWifiOn()){
			items.add(new Option(this.getResources().getString(R.string.wifi), R.drawable.wifi,true));
		}else{
			items.add(new Option(this.getResources().getString(R.string.wifi), R.drawable.wifi_close));
		}
		if(m.isMobileDataOn()){
			items.add(new Option(this.getResources().getString(R.string.mobile), R.drawable.gprs,true));
		}else{
			items.add(new Option(this.getResources().getString(R.string.mobile), R.drawable.gprs_close));
		}
		// getBrightnessLevel must return 0 to 3 here. Any other value adds no brightness tile, and
		// every later tile would sit one position lower than the indexes used elsewhere.
		int s = m.getBrightnessLevel();
		if (s == 0) {
			items.add(new Option(this.getResources().getString(R.string.brightness), R.drawable.bright_l,true));
		} else if (s == 1) {
			items.add(new Option(this.getResources().getString(R.string.brightness), R.drawable.bright_m,true));
		} else if (s == 2) {
			items.add(new Option(this.getResources().getString(R.string.brightness), R.drawable.bright_h,true));
		} else if (s == 3) {
			items.add(new Option(this.getResources().getString(R.string.brightness), R.drawable.bright_a,true));
		}
		// Ringtone passes true in both states, so only the icon tells silent from ringing.
		if(!m.isSoundOn()){//铃声关闭时
			items.add(new Option(this.getResources().getString(R.string.ringtone), R.drawable.ringtone_slight,true));
		}else{
			items.add(new Option(this.getResources().getString(R.string.ringtone), R.drawable.ringtone_rocker,true));
		}
		if(m.isVibrateOn()){
			items.add(new Option(this.getResources().getString(R.string.vibrate), R.drawable.vibrate,true));
		}else{
			items.add(new Option(this.getResources().getString(R.string.vibrate), R.drawable.vibrate_close));
		}
		if(m.isBluetoothOn()){
			items.add(new Option(this.getResources().getString(R.string.bluetooth), R.drawable.bluetooth,true));
		}else{
			items.add(new Option(this.getResources().getString(R.string.bluetooth), R.drawable.bluetooth_close));
		}
		if(m.isAirplaneModeOn()){
			items.add(new Option(this.getResources().getString(R.string.airplane), R.drawable.airplane,true));
		}else{
			items.add(new Option(this.getResources().getString(R.string.airplane), R.drawable.airplane_close));
		}
		// Clean memory has no on or off state, so it is added once and refreshItems never replaces
		// it.
		items.add(new Option(this.getResources().getString(R.string.cleanmemory), R.drawable.clear,true));

		 }
	/*
	 * Set listeners
	 */
	private void bindListeners(){
		
		// Requires initViews to have run, because both views are looked up there.
		modeButton.setOnClickListener(this);
		itemGrid.setOnItemClickListener(this);
		
	}

	private void applySaveMode(){

		Activity activity = this;

		ModeController c = ModeController.getInstance(this);
		ModeManager m = c.getManager();

		// saveToPrefs stores 0 for each setting in the store clock and long mode restore, before
		// resetAll runs; applyMineMode restores the settings stored under each title with
		// loadFromPrefs.
		m.saveToPrefs();
		// Brightness mode 0 is applied only when resetAll returns true; a false result leaves the
		// window brightness unchanged.
		Boolean resetAll = m.resetAll();
		if (resetAll) {
			// When this activity is embedded in a parent activity, the brightness change is
			// applied to the parent's window.
			if (this.getParent() != null) {
				activity = this.getParent();

			}
			int brightnessMode = 0;	
			BrightnessSetting.applyBrightness(activity.getWindow(), brightnessMode);
		}
	}
	
	private void applyMineMode(){

		Activity activity = this;//通过this获得当前activity

		ModeController controller = ModeController.getInstance(this);
		ModeManager modeManager = controller.getManager();
		modeManager.loadFromPrefs();
		// Mine mode uses brightness mode 2; clock uses 1, while long and save use 0. The window
		// again comes from the parent activity when there is one.
		int brightnessMode = 2;	
		if(activity.getParent()!=null){
			activity = activity.getParent();
		}
		Window wd = activity.getWindow();
		BrightnessSetting.applyBrightness(wd, brightnessMode);
	}
	
	private void applyClockMode(){

		Activity activity = this;//通过this获得当前activity

		ModeController controller = ModeController.getInstance(this);
		ModeManager modeManager = controller.getManager();
		// Clock and long modes both call restoreDefaults and differ only in the brightness mode
		// they pass.
		modeManager.restoreDefaults();//恢复默认值
		int brightnessMode = 1;	
		if(activity.getParent()!=null){
			activity = activity.getParent();
		}
		Window wd = activity.getWindow();
		BrightnessSetting.applyBrightness(wd, brightnessMode);
	}
	
	private void applyLongMode(){

		Activity activity = this;//通过this获得当前activity

		ModeController controller = ModeController.getInstance(this);
		ModeManager modeManager = controller.getManager();
		// Same steps as applyClockMode, but with brightness mode 0, the value applySaveMode also
		// uses.
		modeManager.restoreDefaults();//恢复默认值
		int brightnessMode = 0;	
		if(activity.getParent()!=null){
			activity = activity.getParent();
		}
		Window wd = activity.getWindow();
		BrightnessSetting.applyBrightness(wd, brightnessMode);
	}
	
	/**
	 * 开启定时任务，用来在后台刷新ItemGrid
	 */
	private void startTimer(){
		// A new Timer runs MainRefreshTask once with no delay. Each call creates another Timer,
		// and onCreate and every spinner selection call this.
		Timer timer = new Timer();
		timer.schedule(new MainRefreshTask(this),0);
	}
	
	/**
	 * 刷新Grid的图标
	 */
	public void refreshItems(){

		// Replaces tiles 0 to 6 in place rather than rebuilding, so the adapter keeps the same
		// list object; tile 7 is left as built.
		SliderAdapter a = ((SliderAdapter)itemGrid.getAdapter());//获取ItemGrid的适配器
		ModeManager m = ModeManager.getInstance(this, ModeController.getInstance(this));

		if(m.isWifiOn()){
			items.set(0,new Option(this.getResources().getString(R.string.wifi), R.drawable.wifi,true));
		}else{
			items.set(0,new Option(this.getResources().getString(R.string.wifi), R.drawable.wifi_close));
		}

		if(m.isMobileDataOn()){
			items.set(1,new Option(this.getResources().getString(R.string.mobile), R.drawable.gprs,true));
		}else{
			items.set(1,new Option(this.getResources().getString(R.string.mobile), R.drawable.gprs_close));
		}

		// A brightness level outside 0 to 3 leaves tile 2 showing its previous icon.
		int s = m.getBrightnessLevel();
		if (s == 0) {
			items.set(2,new Option(this.getResources().getString(R.string.brightness), R.drawable.bright_l,true));
		} else if (s == 1) {
			items.set(2,new Option(this.getResources().getString(R.string.brightness), R.drawable.bright_m,true));
		} else if (s == 2) {
			items.set(2,new Option(this.getResources().getString(R.string.brightness), R.drawable.bright_h,true));
		} else if (s == 3) {
			items.set(2,new Option(this.getResources().getString(R.string.brightness), R.drawable.bright_a,true));
		}

		if(!m.isSoundOn()){
			items.set(3,new Option(this.getResources().getString(R.string.ringtone), R.drawable.ringtone_slight,true));
		}else{
			items.set(3,new Option(this.getResources().getString(R.string.ringtone), R.drawable.ringtone_rocker,true));
		}


		if(m.isVibrateOn()){
			items.set(4,new Option(this.getResources().getString(R.string.vibrate), R.drawable.vibrate,true));
		}else{
			items.set(4,new Option(this.getResources().getString(R.string.vibrate), R.drawable.vibrate_close));
		}

		if(m.isBluetoothOn()){
			items.set(5,new Option(this.getResources().getString(R.string.bluetooth), R.drawable.bluetooth,true));
		}else{
			items.set(5,new Option(this.getResources().getString(R.string.bluetooth), R.drawable.bluetooth_close));
		}

		//飞行模式
		if(m.isAirplaneModeOn()){
			items.set(6,new Option(this.getResources().getString(R.string.airplane), R.drawable.airplane,true));
		}else{
			items.set(6,new Option(this.getResources().getString(R.string.airplane), R.drawable.airplane_close));
		}
		//通知适配器数据已改变
		a.notifyDataSetChanged();
	}
	
	/**
	 * 更新页面的显示
	 * @param hour
	 * @param minute
	 */
	private  void updateDisplay(final int batteryLevel, final int hour, final int minute){//修改显示的剩余电量和剩余时分

		// Does nothing until initViews has assigned the static text views.
		if((percentText != null) && (statusText != null)){
			System.out.println("aaaaaaaaaaaaa");
			// A level of 100 or more prints three digits. Lower levels print two with a leading
			// zero: 7 gives 0 and 7, so "07", and 57 gives (57/10)%10 = 5 and 57%10 = 7. Both
			// branches set the same statusLabel.
			if(batteryLevel/100>0) {
				statusText.setText(statusLabel);
			percentText.setText(Config.percentPrefix + (batteryLevel / 100) + (batteryLevel / 10) % 10 + (batteryLevel % 10) + "%" + unitSuffix);
		}else{
			statusText.setText(statusLabel);
			percentText.setText(Config.percentPrefix+(batteryLevel/10)%10+(batteryLevel%10)+"%"+unitSuffix);
					}
			// Single-digit hours and minutes are padded, so 5 is shown as 05.
			if(hour < 10){
				hourText.setText("0"+hour);
			}else{
				hourText.setText(hour+"");
			}

			if(minute < 10){
				minuteText.setText("0"+minute);
			}else{
				minuteText.setText(minute+"");
			}
			

		}
	}
	
	/**
	 * 更新电池图标
	 * @param batteryLevel
	 */
	static void setBatteryIcon(final int batteryLevel){

		// Levels fall into bands seven wide from 1 to 90, then 91 to 94 and 95 to 100. For
		// example, 50 lands in 49 to 55 and picks index 7. A level of 0, or any value outside 1 to
		// 100, matches no band and keeps the previous background.
		if(batteryIcon != null){
			if(batteryLevel > 0 && batteryLevel < 7){
				batteryIcon.setBackgroundResource(batteryIconIds[0]);
			}else if(batteryLevel >= 7 && batteryLevel < 14){
	 			batteryIcon.setBackgroundResource(batteryIconIds[1]);
	 		}else if(batteryLevel >= 14 && batteryLevel < 21){
	 			batteryIcon.setBackgroundResource(batteryIconIds[2]);
	 		}else if(batteryLevel >= 21 && batteryLevel < 28){
	 			batteryIcon.setBackgroundResource(batteryIconIds[3]);
	 		}else if(batteryLevel >= 28 && batteryLevel < 35){
	 			batteryIcon.setBackgroundResource(batteryIconIds[4]);
	 		}else if(batteryLevel >= 35 && batteryLevel < 42){
	 			batteryIcon.setBackgroundResource(batteryIconIds[5]);
	 		}else if(batteryLevel >= 42 && batteryLevel < 49){
	 			batteryIcon.setBackgroundResource(batteryIconIds[6]);
	 		}else if(batteryLevel >= 49 && batteryLevel < 56){
	 			batteryIcon.setBackgroundResource(batteryIconIds[7]);
	 		}else if(batteryLevel >= 56 && batteryLevel < 63){
	 			batteryIcon.setBackgroundResource(batteryIconIds[8]);
	 		}else if(batteryLevel >= 63 && batteryLevel < 70){
	 			batteryIcon.setBackgroundResource(batteryIconIds[9]);
	 		}else if(batteryLevel >= 70 && batteryLevel < 77){
	 			batteryIcon.setBackgroundResource(batteryIconIds[10]);
	 		}else if(batteryLevel >= 77 && batteryLevel < 84){
	 			batteryIcon.setBackgroundResource(batteryIconIds[11]);
	 		}else if(batteryLevel >= 84 && batteryLevel < 91){
	 			batteryIcon.setBackgroundResource(batteryIconIds[12]);
	 		}else if(batteryLevel >= 91 && batteryLevel < 95){
	 			batteryIcon.setBackgroundResource(batteryIconIds[13]);
	 		}else if(batteryLevel >= 95 && batteryLevel <= 100){
	 			batteryIcon.setBackgroundResource(batteryIconIds[14]);
	 		}
		}
	}

	@SuppressLint("WorldWriteableFiles")
	public void onBatteryUpdate(Context context, BatteryStatus bStatus){
		//更新电量显示
		Message msg = new Message();
		// Status codes 101 and 102 count as charging, alongside
		// BatteryManager.BATTERY_STATUS_CHARGING.
		Boolean isCharging = (bStatus.status == BatteryManager.BATTERY_STATUS_CHARGING)
				|| (bStatus.status == 101) || (bStatus.status == 102);

		
		// Stored in the static field so that onItemClick can scale its time adjustments by the
		// latest level.
		batteryLevel = bStatus.level;
		// Dividing by 60 and capping at 5999 keeps the hour shown at 99 or less, since 5999 splits
		// into 99 hours and 59 minutes. A remainingTime of 7500 gives 125, shown as 02:05.
		int leftTime = bStatus.remainingTime/60;
		if(leftTime>=6000){
			leftTime=5999;
		}
		int chargeTime = bStatus.chargingTime/60;
		if(chargeTime>=6000){
			chargeTime=5999;
		}
		// Charging shows the charging time; otherwise the remaining time is shown. Each branch
		// assigns the labels before updateDisplay reads them, and each call sends a fresh Message.
		if(isCharging){
			unitSuffix = Config.chargingSuffix;
			statusLabel = Config.chargingLabel;
			msg.what = 1;
			handler.sendMessage(msg);
			updateDisplay(batteryLevel, chargeTime/60, chargeTime%60);
		}else{
			statusLabel = Config.dischargingLabel;
			unitSuffix = Config.dischargingSuffix;
			msg.what = 2;
			handler.sendMessage(msg);
			updateDisplay(batteryLevel, leftTime/60, leftTime%60);
		}


	}
	
	/**
	 * Labels beside the hour and minute values; their text is set once in onCreate.
	 */
	private TextView hLabel;
	private TextView mLabel;

	@Override
	public void onClick(View arg0) {

		// Clicks on modeButton end here with no effect; modes change only through the spinner.
		return;
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The refresh task is scheduled before setContentView and initViews, so it receives this
		// activity before its views exist.
		startTimer();


		this.setContentView(R.layout.activity_main);
		
		// The mode names are read here so that onItemSelected can match the spinner's text against
		// them.
		saveModeName = this.getResources().getString(R.string.mode_save);
		clockModeName = this.getResources().getString(R.string.mode_clock);
		longModeName = this.getResources().getString(R.string.mode_long);
		
		hLabel = (TextView)findViewById(R.id.textView3);
		mLabel = (TextView)findViewById(R.id.textView4);
		hLabel.setText(this.getResources().getString(R.string.shi));
		mLabel.setText(this.getResources().getString(R.string.fen));
		this.setTitle(this.getResources().getString(R.string.titl));
		// initViews must come before bindListeners, which uses the views that initViews finds.
		initViews();
		bindListeners();
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int option,
			long arg3) {


		SliderAdapter a = (SliderAdapter)itemGrid.getAdapter();//获取适配器实例
		ModeManager m = ModeManager.getInstance(this, ModeController.getInstance(this));//获取模式管理器
		// Fresh RemoteViews on each click, applied as a partial update to every instance of each
		// provider, so the other tiles keep their state and click actions.
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.widget_layout_eight);//小部件实例
		RemoteViews contentView3 = new RemoteViews(getPackageName(), R.layout.widget_layout_big);//大部件实例
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		ComponentName widgetProvider = new ComponentName(this, WidgetProvider1.class);//小部件声明
		ComponentName widgetProvider3 = new ComponentName(this, WidgetProvider3.class);//大部件声明

		// Each toggle case reads the current state before calling the ModeManager toggle, so each
		// branch handles the state being left. For example, switching wifi off adds time to
		// BatteryMonitor, and switching it on subtracts the same amount.
		switch(option){
		case 0:
			/**
			 * 启用/关闭wifi并更新widget
			 */
			BatteryMonitor batteryMonitor0 = BatteryMonitor.getInstance(this);
			// The adjustment scales with the last stored level: at 50, 8760.0*0.5 gives 4380; at
			// level 0 it is 0.
			currentPercentRatio = (batteryLevel/100.0);
			int wifiSeconds = (int)(8760.0*currentPercentRatio);
			if(m.isWifiOn()){
				// wifi is ON
				items.set(option, new Option(this.getResources().getString(R.string.wifi), R.drawable.wifi_close));
				contentView.setImageViewResource(R.id.eight_row2_wifi,R.drawable.wifi_off);
				contentView.setTextColor(R.id.eight_row2_text_wifi,getResources().getColor(R.color.widget_text_off));
				contentView3.setImageViewResource(R.id.big_row2_wifi,R.drawable.wifi_off);
				contentView3.setTextColor(R.id.big_row2_text_wifi,getResources().getColor(R.color.widget_text_off));
				// getAppWidgetIds returns every placed instance of a provider, so all copies of
				// both widget layouts get the same change.
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(widgetProvider),contentView);
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(widgetProvider3),contentView3);
				batteryMonitor0.addRemainingTime(wifiSeconds);
			}else{
				items.set(option, new Option(this.getResources().getString(R.string.wifi), R.drawable.wifi,true));
				contentView.setImageViewResource(R.id.eight_row2_wifi,R.drawable.wifi_on);
				contentView.setTextColor(R.id.eight_row2_text_wifi,getResources().getColor(R.color.widget_text_on));
				contentView3.setImageViewResource(R.id.big_row2_wifi,R.drawable.wifi_on);
				contentView3.setTextColor(R.id.big_row2_text_wifi,getResources().getColor(R.color.widget_text_on));
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(widgetProvider),contentView);
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(widgetProvider3),contentView3);
				batteryMonitor0.subtractRemainingTime(wifiSeconds);
			}
			m.toggleWifi();
			a.notifyDataSetChanged();
			break;
		case 1:
			BatteryMonitor batteryMonitor1 = BatteryMonitor.getInstance(this);
			currentPercentRatio = (batteryLevel/100.0);
			// Same pattern as wifi, with a base of 10200: at level 80 the adjustment is 8160.
			int mobileSeconds = (int)(10200.0*currentPercentRatio);
			if(m.isMobileDataOn()){
				items.set(option, new Option(this.getResources().getString(R.string.mobile), R.drawable.gprs_close));
				contentView.setImageViewResource(R.id.eight_row2_Mobile,R.drawable.data_off);
				contentView.setTextColor(R.id.eight_row2_text_Mobile,getResources().getColor(R.color.widget_text_off));
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(widgetProvider),contentView);
				contentView3.setImageViewResource(R.id.big_row2_Mobile,R.drawable.data_off);
				contentView3.setTextColor(R.id.big_row2_text_mobile,getResources().getColor(R.color.widget_text_off));
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(widgetProvider3),contentView3);
				batteryMonitor1.addRemainingTime(mobileSeconds);
			}else{
				items.set(option, new Option(this.getResources().getString(R.string.mobile), R.drawable.gprs,true));
				contentView.setImageViewResource(R.id.eight_row2_Mobile,R.drawable.data_on);
				contentView.setTextColor(R.id.eight_row2_text_Mobile,getResources().getColor(R.color.widget_text_on));
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(widgetProvider),contentView);
				contentView3.setImageViewResource(R.id.big_row2_Mobile,R.drawable.data_on);
				contentView3.setTextColor(R.id.big_row2_text_mobile,getResources().getColor(R.color.widget_text_on));
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(widgetProvider3),contentView3);
				batteryMonitor1.subtractRemainingTime(mobileSeconds);
			}
			m.toggleMobileData();
			a.notifyDataSetChanged();
			break;
		case 2:
			// The icon set here is the one buildItems uses for the next level: 0 shows the level-1
			// icon, 1 the level-2 icon, 2 the level-3 icon, and 3 wraps to the level-0 icon. At
			// level 50, brightnessSeconds is 9300, so leaving 0 subtracts 4650, leaving 1
			// subtracts 9300, and leaving 2 or 3 adds 9300. A level outside 0 to 3 changes no tile
			// or widget, but cycleBrightness still runs.
			int s = m.getBrightnessLevel();
			BatteryMonitor batteryMonitor2 = BatteryMonitor.getInstance(this);
			currentPercentRatio = (batteryLevel/100.0);
			int brightnessSeconds = (int)(18600.0*currentPercentRatio);
            if(s == 0){
				//中等
				items.set(option, new Option(this.getResources().getString(R.string.brightness), R.drawable.bright_m,true));
				contentView.setImageViewResource(R.id.eight_row2_Bright, R.drawable.screen_light_50);
				contentView.setTextColor(R.id.eight_row2_text_Bright,getResources().getColor(R.color.widget_text_on));
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(widgetProvider),contentView);
				contentView3.setImageViewResource(R.id.big_row2_Bright, R.drawable.screen_light_50);
				contentView3.setTextColor(R.id.big_row2_text_bright,getResources().getColor(R.color.widget_text_on));
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(widgetProvider3),contentView3);
				batteryMonitor2.subtractRemainingTime(brightnessSeconds/2);
			}else if(s == 1){
				//高
				items.set(option, new Option(this.getResources().getString(R.string.brightness), R.drawable.bright_h,true));
				contentView.setImageViewResource(R.id.eight_row2_Bright, R.drawable.screen_light_100);
				contentView.setTextColor(R.id.eight_row2_text_Bright,getResources().getColor(R.color.widget_text_on));
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(widgetProvider),contentView);
				contentView3.setImageViewResource(R.id.big_row2_Bright, R.drawable.screen_light_100);
				contentView3.setTextColor(R.id.big_row2_text_bright,getResources().getColor(R.color.widget_text_on));
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(widgetProvider3),contentView3);
				batteryMonitor2.subtractRemainingTime(brightnessSeconds);
			}else if(s == 2){
				//自动
				items.set(option, new Option(this.getResources().getString(R.string.brightness), R.drawable.bright_a,true));
				contentView.setImageViewResource(R.id.eight_row2_Bright, R.drawable.screen_light_auto);
				contentView.setTextColor(R.id.eight_row2_text_Bright,getResources().getColor(R.color.widget_text_on));
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(widgetProvider),contentView);
				contentView3.setImageViewResource(R.id.big_row2_Bright, R.drawable.screen_light_auto);
				contentView3.setTextColor(R.id.big_row2_text_bright,getResources().getColor(R.color.widget_text_on));
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(widgetProvider3),contentView3);
				batteryMonitor2.addRemainingTime(brightnessSeconds);
			}else if(s == 3){
				//低
				items.set(option, new Option(this.getResources().getString(R.string.brightness), R.drawable.bright_l,true));
				contentView.setImageViewResource(R.id.eight_row2_Bright, R.drawable.screen_light_10);
				contentView.setTextColor(R.id.eight_row2_text_Bright,getResources().getColor(R.color.widget_text_off));
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(widgetProvider),contentView);
				contentView3.setImageViewResource(R.id.big_row2_Bright, R.drawable.screen_light_10);
				contentView3.setTextColor(R.id.big_row2_text_bright,getResources().getColor(R.color.widget_text_off));
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(widgetProvider3),contentView3);
				batteryMonitor2.addRemainingTime(brightnessSeconds);
			}
			m.cycleBrightness();
			a.notifyDataSetChanged();
			break;
		case 3:

			// Ringtone and vibrate update their tiles and both widget layouts but leave
			// BatteryMonitor's remaining time unchanged.
			if(m.isSoundOn()){
				items.set(option, new Option(this.getResources().getString(R.string.ringtone), R.drawable.ringtone_slight,true));
				contentView.setImageViewResource(R.id.eight_row2_Volume,R.drawable.volume_0);
				contentView.setTextColor(R.id.eight_row2_text_volume,getResources().getColor(R.color.widget_text_off));
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(widgetProvider),contentView);
				contentView3.setImageViewResource(R.id.big_row2_Volume,R.drawable.volume_0);
				contentView3.setTextColor(R.id.big_row2_text_volume,getResources().getColor(R.color.widget_text_off));
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(widgetProvider3),contentView3);
			}else{
				items.set(option, new Option(this.getResources().getString(R.string.ringtone), R.drawable.ringtone_rocker,true));
				contentView.setImageViewResource(R.id.eight_row2_Volume,R.drawable.volume_100);
				contentView.setTextColor(R.id.eight_row2_text_volume,getResources().getColor(R.color.widget_text_on));
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(widgetProvider),contentView);
				contentView3.setImageViewResource(R.id.big_row2_Volume,R.drawable.volume_100);
				contentView3.setTextColor(R.id.big_row2_text_volume,getResources().getColor(R.color.widget_text_on));
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(widgetProvider3),contentView3);
			}
			m.toggleMute();
			a.notifyDataSetChanged();
			break;
		case 4:
			if(m.isVibrateOn()){
				items.set(option, new Option(this.getResources().getString(R.string.vibrate), R.drawable.vibrate_close));
				contentView.setImageViewResource(R.id.eight_row2_Vibrate, R.drawable.vibrate_off);
				contentView.setTextColor(R.id.eight_row2_text_vibrate,getResources().getColor(R.color.widget_text_off));
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(widgetProvider),contentView);
				contentView3.setImageViewResource(R.id.big_row2_Vibrate, R.drawable.vibrate_off);
				contentView3.setTextColor(R.id.big_row2_text_vibrate,getResources().getColor(R.color.widget_text_off));
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(widgetProvider3),contentView3);

			}else{
				items.set(option, new Option(this.getResources().getString(R.string.vibrate), R.drawable.vibrate,true));
				contentView.setImageViewResource(R.id.eight_row2_Vibrate, R.drawable.vibrate_on);
				contentView.setTextColor(R.id.eight_row2_text_vibrate,getResources().getColor(R.color.widget_text_on));
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(widgetProvider),contentView);
				contentView3.setImageViewResource(R.id.big_row2_Vibrate, R.drawable.vibrate_on);
				contentView3.setTextColor(R.id.big_row2_text_vibrate,getResources().getColor(R.color.widget_text_on));
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(widgetProvider3),contentView3);

			}

			m.toggleVibrate();
			a.notifyDataSetChanged();//通知适配器数据已改变
			break;
		case 5:
			/**
			 * 切换蓝牙的开关状态
			 */
			BatteryMonitor batteryMonitor5 = BatteryMonitor.getInstance(this);
			currentPercentRatio = (batteryLevel/100.0);
			int bluetoothSeconds = (int)(2400.0*currentPercentRatio);
			if(m.isBluetoothOn()){
				items.set(option, new Option(this.getResources().getString(R.string.bluetooth), R.drawable.bluetooth_close));
				batteryMonitor5.addRemainingTime(bluetoothSeconds);
			}else{
				items.set(option, new Option(this.getResources().getString(R.string.bluetooth), R.drawable.bluetooth,true));
				batteryMonitor5.subtractRemainingTime(bluetoothSeconds);
			}
			m.toggleBluetooth();
			a.notifyDataSetChanged();//通知适配器数据已改变
			break;
		case 6:
			/**
			 * 切换飞行模式
			 */
			BatteryMonitor batteryMonitor6 = BatteryMonitor.getInstance(this);
			currentPercentRatio = (batteryLevel/100.0);
			// Airplane mode works the other way round: switching it off subtracts and switching it
			// on adds 460*60 = 27600 scaled by level, so 13800 at level 50. No widget view is
			// updated.
			int airplaneSeconds = (int)((460)*60*currentPercentRatio);
			if(m.isAirplaneModeOn()){
				items.set(option, new Option(this.getResources().getString(R.string.airplane), R.drawable.airplane_close));
				batteryMonitor6.subtractRemainingTime(airplaneSeconds);
			}else{
				items.set(option, new Option(this.getResources().getString(R.string.airplane),R.drawable.airplane,true));
				batteryMonitor6.addRemainingTime(airplaneSeconds);
			}
			m.toggleAirplaneMode();
			a.notifyDataSetChanged();//通知适配器数据已改变
			break;
		case 7:

			SharedPreferences batteryInfoSp = this.getSharedPreferences("batteryInfoXmlName", Context.MODE_PRIVATE);
			SharedPreferences.Editor batteryInfoEditor = batteryInfoSp.edit();
			BatteryMonitor batteryMonitor7 = BatteryMonitor.getInstance(this);
			// Remaining time before the kill, used to measure what addRemainingTime actually
			// added.
			int beforeKillRemainingTime = batteryMonitor7.getRemainingTime();
			AppKiller appKiller = AppKiller.getInstance(this);
			int extraTime;

			// During the cooldown, only a hint is shown and nothing else in this case runs.
			boolean canShowResult = appKiller.isCooldownOver();
			if (!canShowResult) {
				BatteryAlarmHelper.getInstance(this).showCooldownHint();
			} else {

				int successCount = appKiller.killApps(300, true);

				// When at least one app was killed, 180 is added and the gain is the difference
				// between the values before and after. If either value is not positive, or no app
				// was killed, the gain falls back to 180.
				if (successCount > 0) {
					int afterKillRemainingTime = batteryMonitor7.addRemainingTime(180);
					if (beforeKillRemainingTime > 0 && afterKillRemainingTime > 0) {

						extraTime = afterKillRemainingTime - beforeKillRemainingTime;
					} else {


						extraTime = 180;
					}
				} else {

					extraTime = 180;
				}
				appKiller.showKillResult(successCount, extraTime);

				batteryInfoSp.getInt("batteryHealth", 0);
				// This local batteryLevel hides the static field, so the notification uses the
				// stored batteryPercent rather than the last onBatteryUpdate value. Below 20 it
				// selects style 3, otherwise style 2.
				int batteryLevel = batteryInfoSp.getInt("batteryPercent", 0);
				int styleInt;
				if (batteryLevel < 20) {
					styleInt = 3;
				} else {
					styleInt = 2;
				}
				// Stored times above 6000 are cut to 5999, matching the cap in onBatteryUpdate.
				int leftMinutes = batteryInfoSp.getInt("batteryRemainingTime", 0);
				if(leftMinutes > 6000){
					leftMinutes = 5999;
				}
				int chargeTime = batteryInfoSp.getInt("batteryChargingTime", 0);
				if(chargeTime > 6000){
					chargeTime = 5999;
				}
				Boolean isCharging = batteryInfoSp.getBoolean("batteryIsCharging", false);
				int saveTime = batteryInfoSp.getInt("batterySaveTime", 0);
				int saveHours = batteryInfoSp.getInt("batterySaveProtectLevel", 0);

				// The gain is added in whole sixties by integer division: 180 adds 3, and a gain
				// under 60 adds nothing. Once the total passes 6000, it restarts at 0 and
				// batterySaveProtectLevel goes up by one.
				saveTime = (saveTime+extraTime/60);

				if (saveTime > 6000) {
					saveTime = 0;
					saveHours +=1;
				}
				batteryInfoEditor.putInt("batterySaveTime", saveTime);
				batteryInfoEditor.putInt("batterySaveProtectLevel", saveHours);
				// commit writes synchronously, so the new totals are stored before the
				// notification and widget refresh below.
				batteryInfoEditor.commit();
				// Charging passes an empty label, 0 and the charge time. Otherwise it passes the
				// level with a percent sign, 4 and the remaining time. The notification and the
				// widget receive identical arguments.
				if (isCharging) {

					NotificationHelper.updateNotification(this, batteryLevel, "", 0, this.getResources().getString(R.string.battery_charge_time_text), (chargeTime), styleInt, saveTime, this.getResources().getString(R.string.battery_save_time_text));
					NotificationHelper.updateWidget(this, batteryLevel, "", 0, this.getResources().getString(R.string.battery_charge_time_text), (chargeTime), styleInt, saveTime, this.getResources().getString(R.string.battery_save_time_text));
				} else {

					NotificationHelper.updateNotification(this, batteryLevel, batteryLevel+"%", 4, this.getResources().getString(R.string.battery_remaining_time_text), (leftMinutes), styleInt, saveTime, this.getResources().getString(R.string.battery_save_time_text));
					NotificationHelper.updateWidget(this, batteryLevel, batteryLevel+"%", 4, this.getResources().getString(R.string.battery_remaining_time_text), (leftMinutes), styleInt, saveTime, this.getResources().getString(R.string.battery_save_time_text));
				}
			}

			break;
		default:
			break;
		}
		
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		SharedPreferences  sp  = this.getSharedPreferences("batteryInfoXmlName", Context.MODE_PRIVATE);
		SharedPreferences.Editor  editor  = sp.edit();
		
		// The mode is matched by its displayed text against the names read in onCreate; text that
		// matches none of them falls through to modeIndex 0, the mine mode.
		selectedMode = parent.getItemAtPosition(position).toString();//当前选择的模式
		((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
		// The selected item's view is recoloured white; the TextView cast relies on the
		// simple_spinner_item layout set in initViews.
		if(saveModeName.equals(selectedMode)){
			modeIndex = 1;
			modeButton.setText(R.string.mode_save);
			Toast.makeText(parent.getContext(), this.getResources().getString(R.string.ym)+
					parent.getItemAtPosition(position).toString(), Toast.LENGTH_SHORT).show();
		}else if(clockModeName.equals(selectedMode)){
			modeIndex = 2;
			modeButton.setText(R.string.mode_clock);
			Toast.makeText(parent.getContext()
					, this.getResources().getString(R.string.ym)+parent.getItemAtPosition(position).toString(), Toast.LENGTH_SHORT).show();
		}else if(longModeName.equals(selectedMode)){
			modeIndex = 3;
			modeButton.setText(R.string.mode_long);
			Toast.makeText(parent.getContext(), this.getResources().getString(R.string.ym)+parent.getItemAtPosition(position).toString(), Toast.LENGTH_SHORT).show();
		}else {
			modeIndex = 0;
			modeButton.setText(R.string.mode_mine);
			Toast.makeText(parent.getContext(), this.getResources().getString(R.string.ym)+parent.getItemAtPosition(position).toString(), Toast.LENGTH_SHORT).show();
		}
		
		// Every mode applies its settings first. refreshItems then redraws tiles 0 to 6 from the
		// new state, and another refresh task is scheduled. This needs initViews to have built the
		// grid already.
		switch(modeIndex){
		
		case 0:
			//应用“我的”模式
			applyMineMode();
			refreshItems();
			startTimer();
      		break;
		case 1:
			//应用“节能”模式
			applySaveMode();
			refreshItems();
			startTimer();
			break;
		case 2:
			//应用“定点”模式
			applyClockMode();
			refreshItems();
			startTimer();

			break;
		case 3:
			//应用“长效”模式
			applyLongMode();
			refreshItems();
			startTimer();

			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	

	 @Override
	 protected void onPause() {
	  super.onPause();
	  com.a.a.a.a(this);
	 }
	 @Override
	 protected void onResume() {
	  super.onResume();
	  com.a.a.a.b(this);
	 }
	 @Override
	 protected void onStart() {
	  super.onStart();

	 }
	 @Override
	 protected void onStop() {
	  super.onStop();

	 }
	 
	
	
}
