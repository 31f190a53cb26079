/*
 * Splash screen that starts PowerMgrService and then opens MainActivity once. On first window
 * focus a SplashThread waits up to three seconds, in 100 ms steps, and stops early when
 * keepWaiting turns false. Either that thread or onResume launches MainActivity with request code
 * 1. The launched flag, guarded by the activity's lock, prevents a second launch, and the splash
 * finishes when MainActivity returns.
 */
package com.zt.tools.battery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.zt.tools.battery.MainActivity;
import com.zt.tools.battery.PowerMgrService;
import com.zt.tools.battery.R;

// 这是启动页 ，其中PowerMgrService :onCreate调用init()方法初始化数据。
//然后setContentView显示 ，这是启动页面。
//然后调用startActivityForResult跳转到MainActivity

public class SplashActivity extends Activity {

	boolean keepWaiting = true;
	boolean launched = false;
	boolean paused = false;
	/**
	 * Focus can change many times, so this flag allows only one thread per activity instance.
	 */
	private boolean threadStarted = false;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both launch paths use request code 1, so the splash closes when MainActivity returns
		// instead of showing again.
		if (requestCode == 1)   finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.a.a.a.c(this);

		// Both must be set before setContentView.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.splash);
		Intent serviceIntent = new Intent(this, PowerMgrService.class);
		startService(serviceIntent);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		switch (keyCode) {
		// BACK cuts the wait short instead of leaving the screen.
		case KeyEvent.KEYCODE_BACK:
			this.keepWaiting = false;
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	//activity 从前端界面消失 至 activity进入无焦点后被系统回收这个期间的生命周期
	protected void onPause() {
		super.onPause();

		com.a.a.a.a(this);
		this.keepWaiting = false;
		this.paused = true;
	}

	
	protected void onResume() {
		super.onResume();

		com.a.a.a.b(this);
		synchronized (this) {
			// Example: if the screen pauses at one second, the thread stops waiting but skips the
			// launch because paused is true. On return, this branch starts MainActivity.
			if ((!this.keepWaiting) && (!this.launched)) {
				this.launched = true;
				Intent intent = new Intent(this,MainActivity.class);
				startActivityForResult(intent, 1);
			}
		}
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if ((hasFocus) && (!this.threadStarted)) {
			this.threadStarted = true;
			new SplashThread(this).start();
		}
	}
}
