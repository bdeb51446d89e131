package com.callalio.xueyianswerquestions;

import android.app.Activity;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

/**
 * 欢迎页: the launcher. It shows the app name, then WelComeTimerTask opens the main screen.
 */
public class WelComeActivity extends Activity {

	// how long the welcome screen stays, in ms
	static final long DELAY = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_lay);
		// java.util.Timer runs the task on its own background thread after DELAY, here 2000 ms. A
		// new Timer is made on each onCreate.
		new Timer().schedule(new WelComeTimerTask(this), DELAY);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Push and analytics are told of every resume and pause. Page start and end are paired so
		// that time on this page is counted.
		JPushInterface.onResume(this);
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}
}
