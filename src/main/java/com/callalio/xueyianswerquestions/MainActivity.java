/*
 * Hosts the app's four tab pages as fragments inside one container and switches between them by
 * hiding three and showing one, choosing a slide animation by comparing the old and new tab index.
 * onCreate starts AppStatusService, checks for an update when a network is present, builds and
 * adds all fragments, and opens the tab chosen by the launching intent's "indexp" extra. It sends
 * the user to LoginActivity when the "is_login" flag in the "SETTINGInfos" preferences is false.
 * The message, my-answers and personal tabs read that same flag on every click and open
 * DialogActivity instead when it is false. The registered broadcast receiver and the started
 * service are both released in onDestroy.
 */
package com.callalio.xueyianswerquestions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.callalio.xueyianswerquestions.question.AnswerListFragment;
import com.callalio.xueyianswerquestions.question.AnswerQuestionFragment;
import com.callalio.xueyianswerquestions.question.MyAnswerQuestionsFragment;
import com.callalio.xueyianswerquestions.question.PersonalFragment;
import com.callalio.xueyianswerquestions.server.AppStatusService;
import com.callalio.xueyianswerquestions.util.AppInfo;
import com.callalio.xueyianswerquestions.util.AppLog;
import com.callalio.xueyianswerquestions.util.AppUpdater;
import com.callalio.xueyianswerquestions.util.IconToast;
import com.callalio.xueyianswerquestions.util.NetworkUtils;

/**
 * 主界面，包含首页，消息，我的问答，个人中心
 * 
 */
@SuppressLint("NewApi")
public class MainActivity extends Activity implements GestureDetector.OnGestureListener {

	// 底部的单选按钮
	private RadioButton answerRadio, msgRadio, myAnswerRadio;

	ImageView reloadView;
	TextView titleView;
	RelativeLayout topLayout;

	// 保存4个fragment
	private Fragment[] fragments = new Fragment[4];

	/**
	 * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
	 * the first press show the hint.
	 */
	private long lastBackPressTime = 0;

	// 包名
	private String packageName;

	/**
	 * Static, so all instances share one detector; each initViews call replaces it with one bound
	 * to the newest activity.
	 */
	public static GestureDetector gestureDetector;

	/**
	 * currentIndex is the visible tab, 0 to 3, and stays -1 until the first switch; initialIndex
	 * is the tab to open at startup, set in initViews from the "indexp" extra.
	 */
	private int currentIndex = -1, initialIndex = 0;
	public int defaultTab = 0;

	final int threshold = 50;

	private SharedPreferences prefs;
	private boolean isLoggedIn = false;
	private boolean isPending = false;

	private ActivityManager activityManager;

	/**
	 * Static, so one icon toast is reused across calls and activity instances; it is built from
	 * the application's base context.
	 */
	private static IconToast toast;

	Intent serviceIntent;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		answerRadio = (RadioButton) findViewById(R.id.ans_and_qus);
		msgRadio = (RadioButton) findViewById(R.id.myMsg);
		myAnswerRadio = (RadioButton) findViewById(R.id.myAnswer);

		// The same intent is kept so onDestroy can stop this service.
		serviceIntent = new Intent(this, AppStatusService.class);
		startService(serviceIntent);

		// The update check runs only with a network; otherwise checkNetwork shows the offline tip
		// and returns false.
		if (checkNetwork()) {
			checkVersion();
		}
		// Must run before the initialIndex branch below, since it sets initialIndex from the
		// intent and finds the views that the tab methods change.
		initViews();

		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		packageName = getPackageName();

		fragments[0] = new AnswerQuestionFragment();
		fragments[1] = new MyAnswerQuestionsFragment();
		fragments[2] = new AnswerListFragment();
		fragments[3] = new PersonalFragment();

		// All four fragments are added once here; the tab methods below only hide and show them,
		// so each keeps its state while hidden.
		getFragmentManager()
				.beginTransaction()
				.setCustomAnimations(android.R.animator.fade_in,
						android.R.animator.fade_out)
				.add(R.id.main_fragment, fragments[1])
				.add(R.id.main_fragment, fragments[2])
				.add(R.id.main_fragment, fragments[3])
				.add(R.id.main_fragment, fragments[0]).commit();

		// A value other than 0, 1 or 2 opens no tab here. Tabs 1 and 2 need login: when the flag
		// is false, their click method opens DialogActivity instead of switching.
		if (initialIndex == 0) {
			wdClick(null);
		} else if (initialIndex == 1) {
			answerRadio.setChecked(false);
			myAnswerRadio.setChecked(true);
			myAnswerClick(null);
		} else if (initialIndex == 2) {
			answerRadio.setChecked(false);
			msgRadio.setChecked(true);
			msgClick(null);
		}

		// Mode 0 is MODE_PRIVATE; every tab that needs login reads the same file and "is_login"
		// key.
		prefs = getSharedPreferences("SETTINGInfos", 0);
		System.out.println("IS_LOGIN = " + prefs.getBoolean("is_login", false));
		if (prefs.getBoolean("is_login", false) == false) {
			Intent i = new Intent(MainActivity.this, LoginActivity.class);
			startActivity(i);
		}
		IntentFilter filter = new IntentFilter("main.broadcast.action");
		filter.addAction("android.intent.action.MainAty");
		// The assignment replaces the mainReceiver field with this MessageReceiver, so this is the
		// object that onDestroy unregisters.
		registerReceiver(mainReceiver = new MessageReceiver(this), filter);
	}

	private void initViews() {
		gestureDetector = new GestureDetector(this);
		titleView = (TextView) findViewById(R.id.tv_main_title);
		topLayout = (RelativeLayout) findViewById(R.id.ll_top);
		reloadView = (ImageView) findViewById(R.id.iv_reload);

		Bundle b = getIntent().getExtras();
		// The extra is a string; a non-empty value is parsed as a decimal integer, so "2" selects
		// the message tab.
		if (b != null && !b.getString("indexp").equals("")) {
			initialIndex = Integer.parseInt(b.getString("indexp"));
		}
		// 单击重新加载
		reloadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reload simulates a user tap on the first tab's radio button.
				answerRadio.performClick();
			}
		});

	}

	
	final boolean checkNetwork() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showTip(R.drawable.tips_error, "网络未连接，请先连接网络...");
			return false;
		}
		return true;
	}

	/**
	 * On ICE_CREAM_SANDWICH and later an existing toast is reused without cancelling; on older
	 * versions it is cancelled first. Icon and text are set after show, so they update the same
	 * toast object.
	 */
	private void showTip(int drawableId, String msg) {
		if (toast != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			} else {
				toast.cancel();
			}
		} else {
			toast = IconToast.create(getApplication().getBaseContext(), msg, Toast.LENGTH_SHORT);
		}
		toast.show();
		toast.setIcon(drawableId);
		toast.setText(msg);
	}

	@SuppressLint("NewApi")
	public void wdClick(View v) {

		// 如果要加滑动动画
		if (currentIndex > 0) {
			getFragmentManager().beginTransaction()
					.setCustomAnimations(R.animator.slide_left_enter, R.animator.slide_right_exit)
					.hide(fragments[1])
					.hide(fragments[2])
					.hide(fragments[3])
					.show(fragments[0]).commit();
		} else {
			getFragmentManager().beginTransaction()
					.hide(fragments[1])
					.hide(fragments[2])
					.hide(fragments[3])
					.show(fragments[0]).commit();
		}

		// The first tab has no top bar: the reload icon and top layout are hidden and the title is
		// cleared.
		reloadView.setVisibility(View.GONE);
		// 设置title为空
		titleView.setText("");
		currentIndex = 0;

		if (currentIndex > 0) {
			getFragmentManager().beginTransaction()
					.setCustomAnimations(R.animator.slide_left_enter, R.animator.slide_right_exit)
					.hide(fragments[1])
					.hide(fragments[2])
					.hide(fragments[3])
					.show(fragments[0]).commit();
		} else {
			getFragmentManager().beginTransaction()
					.hide(fragments[1]).hide(fragments[2])
					.hide(fragments[3])
					.show(fragments[0]).commit();
		}

		topLayout.setVisibility(View.GONE);
		currentIndex = 0;
	}

	@SuppressLint("NewApi")
	public void myAnswerClick(View v) {
		prefs = getSharedPreferences("SETTINGInfos", 0);
		isLoggedIn = prefs.getBoolean("is_login", false);

		if (isLoggedIn) {
			// 如果要加滑动动画
			if (currentIndex > 1) {
				getFragmentManager()
						.beginTransaction()
						.setCustomAnimations(R.animator.slide_left_enter,R.animator.slide_right_exit)
						.hide(fragments[0])
						.hide(fragments[2])
						.hide(fragments[3])
						.show(fragments[1])
						.commit();
			} else {
				getFragmentManager()
						.beginTransaction()
						.setCustomAnimations(R.animator.slide_right_enter,R.animator.slide_left_exit)
						.hide(fragments[0])
						.hide(fragments[2])
						.hide(fragments[3])
						.show(fragments[1])
						.commit();
			}

			topLayout.setVisibility(View.VISIBLE);
			reloadView.setVisibility(View.GONE);
			// 设置title为“我的问答“
			titleView.setText("我的问答");
			currentIndex = 1;

		} else {
			// When not logged in, the visible tab and currentIndex stay unchanged, and
			// DialogActivity opens with no extra.
			Intent i0 = new Intent(MainActivity.this, DialogActivity.class);
			startActivity(i0);
		}
	}

	public void msgClick(View v) {
		prefs = getSharedPreferences("SETTINGInfos", 0);
		isLoggedIn = prefs.getBoolean("is_login", false);

		if (isLoggedIn) {
			// 如果要加滑动动画
			if (currentIndex > 2) {
				getFragmentManager().beginTransaction()
						.setCustomAnimations(R.animator.slide_left_enter, R.animator.slide_right_exit)
						.hide(fragments[0])
						.hide(fragments[1])
						.hide(fragments[3])
						.show(fragments[2]).commit();
			} else {
				getFragmentManager().beginTransaction()
						.setCustomAnimations(R.animator.slide_right_enter,R.animator.slide_left_exit)
						.hide(fragments[0])
						.hide(fragments[1])
						.hide(fragments[3])
						.show(fragments[2]).commit();
			}

			topLayout.setVisibility(View.VISIBLE);
			reloadView.setVisibility(View.GONE);
			// title为“消息”
			titleView.setText("消息");
			currentIndex = 2;
		} else {

			Intent i0 = new Intent(MainActivity.this, DialogActivity.class);
			AppLog.debug("----------indexp-----------",
					"-------->indexp:" + DialogActivity.class);
			// The value "2" travels under "indexp", the same key this activity reads to pick its
			// start tab.
			i0.putExtra("indexp", "2");
			startActivity(i0);
		}
	}

	public void personalClick(View v) {
		prefs = getSharedPreferences("SETTINGInfos", 0);
		isLoggedIn = prefs.getBoolean("is_login", false);

		if (isLoggedIn) {
			// 如果要加滑动动画
			if (currentIndex < 3) {
				getFragmentManager().beginTransaction()
						.setCustomAnimations(R.animator.slide_right_enter, R.animator.slide_left_exit)
						.hide(fragments[0])
						.hide(fragments[1])
						.hide(fragments[2])
						.show(fragments[3]).commit();
			} else {
				getFragmentManager().beginTransaction()
						.hide(fragments[0]).hide(fragments[1])
						.hide(fragments[2]).show(fragments[3]).commit();
			}

			reloadView.setVisibility(View.GONE);
			topLayout.setVisibility(View.VISIBLE);
			// The title is the stored "Username", or "游客" when none is saved.
			titleView.setText(prefs.getString("Username", "游客"));
			currentIndex = 3;
			// Sends "login.broadcast.action" with a fixed "data" extra each time the personal tab
			// opens while logged in.
			Intent intent = new Intent("login.broadcast.action");
			intent.putExtra("data", "yes i am data");
			sendBroadcast(intent);
		} else {
			Intent i0 = new Intent(MainActivity.this, DialogActivity.class);
			startActivity(i0);
		}

	}
	BroadcastReceiver mainReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// getRunningTasks(1) returns the foreground task, so the first branch runs only when
			// this activity is on top; either way the tab is switched once.
			if (activityManager.getRunningTasks(1).get(0).topActivity
					.getClassName().equals(MainActivity.class.getName())) {
				// When MainActivity is on top, the title is set again after the switch; otherwise
				// only myAnswerClick runs, and it still needs the login flag before it switches.
				myAnswerClick(null);
				titleView.setText("我的问答");
				return;
			}
			myAnswerClick(null);
		}
	};
	  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two back presses within 2000 ms exit. A press at t shows the hint; a second at
			// t+1500 gives 1500, not above 2000, so finish runs. A press at t+2500 shows the hint
			// again and restarts the window.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(this, getString(R.string.press_again),
						Toast.LENGTH_SHORT).show();

				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Back is consumed in both branches, so the default back handling never runs.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {

		prefs = getSharedPreferences("SETTINGInfos", 0);
		isLoggedIn = prefs.getBoolean("is_login", false);
		// Unregisters the receiver registered in onCreate; the service started there is stopped
		// before super.onDestroy.
		if (mainReceiver != null) {
			unregisterReceiver(mainReceiver);
		}

		prefs = getSharedPreferences("SETTINGInfos", 0);
		if (serviceIntent != null)
			stopService(serviceIntent);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not taken by a child view go to the shared detector; every listener callback
		// below returns false or does nothing.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	};

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	};

	@Override
	public boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent,
			float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	};

	@Override
	public boolean onFling(MotionEvent downEvent, MotionEvent currentEvent,
			float velocityX, float velocityY) {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPushInterface and MobclickAgent get matching resume and pause calls, with the class
		// name as the page name.
		JPushInterface.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void checkVersion() {
		// The installed version name goes to AppUpdater, which runs the update check.
		String versionName = AppInfo.getVersionName(this);
		AppLog.log("版本号--->" + versionName);
		new AppUpdater(this, versionName).checkUpdate();
	}

}
