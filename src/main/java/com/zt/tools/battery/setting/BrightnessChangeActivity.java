/*
 * Applies the brightness index from the intent to this activity's window, then hands a delayed
 * message to BrightnessFinishHandler, which closes the activity.
 */
package com.zt.tools.battery.setting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.zt.tools.battery.command.BrightnessSetting;

/**
 * 开关-亮度调节界面的activity。 在onCreate中设定亮度，界面等待300毫秒后finish。
 */
public class BrightnessChangeActivity extends Activity {

	private Handler handler=new BrightnessFinishHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A missing "brightness_index" extra gives index 0.
		int index=this.getIntent().getIntExtra("brightness_index", 0);
		BrightnessSetting.applyBrightness(this.getWindow(), index);
		// Any message reaching the handler finishes the activity, so the what-value 0 carries no
		// meaning.
		handler.sendEmptyMessageDelayed(0, 300);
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
