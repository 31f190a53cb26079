/*
 * A started service that reports its lifecycle to ServiceLifecycleHelper. On each start command it
 * reads the battery values that BatteryManagerWidget stores in the "batteryInfoXmlName"
 * preferences and clamps the times. It also derives a health image code from the percent. Of
 * these, only the save-protection level is written back.
 */
package com.zt.tools.battery.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.hooks.service.ServiceLifecycleHelper;

public class UpdateViewService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service runs only through startService.
		return null;
	}
	
	@Override
	public void onCreate() {
		ServiceLifecycleHelper.onServiceCreate(this);
		
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		ServiceLifecycleHelper.onServiceDestroy(this);
		
		super.onDestroy();
	}
	
	@SuppressLint("WorldWriteableFiles")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		SharedPreferences sharePre=this.getSharedPreferences("batteryInfoXmlName", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharePre.edit();
		 int batteryPercent=sharePre.getInt("batteryPercent", 0);	
		 int mBatteryHealthImg=3;
		 if(batteryPercent<21){
			 mBatteryHealthImg=3;
		 }else {
			 mBatteryHealthImg=2;				
		}
		 int remainingTime=sharePre.getInt("batteryRemainingTime", 0);
		 // Anything above 6000 becomes 5999, which the widget shows as 99 h 59 min; exactly 6000
		 // is kept.
		 if(remainingTime>100*60){
			 remainingTime=99*60+59;
		 }
		 int chargeTime=sharePre.getInt("batteryChargingTime", 0);
		 if(chargeTime>100*60){
			 chargeTime=99*60+59;
		 }
		 Boolean isCharging=sharePre.getBoolean("batteryIsCharging", false);
		 int batterySaveTime=sharePre.getInt("batterySaveTime", 0);
		int saveProtectLevel=sharePre.getInt("batterySaveProtectLevel", 0);
		// Saved time above 6000 raises the level by one. batterySaveTime is not reset here, so
		// every start while it stays above 6000 raises the level again.
		if(batterySaveTime>100*60){
			saveProtectLevel+=1;
		}
		editor.putInt("batterySaveProtectLevel", saveProtectLevel);
		editor.commit();
			
			
		return super.onStartCommand(intent, flags, startId);
	}
}
