/*
 * Hosts two question-list fragments stacked in one container and switches between them with two
 * radio buttons. The chosen fragment slides in while the other is hidden, and two underline views
 * are recolored to mark the active tab. While the activity exists it listens for the
 * choose.broadcast.action broadcast through IWantAnswerReceiver. The filter button opens the
 * subject and grade filter screen.
 */
package com.callalio.xueyianswerquestions;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.callalio.xueyianswerquestions.question.QuestionListFragment;
import com.callalio.xueyianswerquestions.question.QuestionListFragment3;

public class IWantAnswerActivity extends FragmentActivity implements OnClickListener{
	private RadioButton raceAnswerRadio,dekaronRadio;
	private RelativeLayout backLayout;
	Button sxButton;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iwant_answer_lay);
		IntentFilter filter = new IntentFilter("choose.broadcast.action");
		// The receiver field is initialized when the object is constructed, before onCreate, so it
		// is non-null here. It is unregistered in onDestroy.
		this.registerReceiver(chooseReceiver, filter);
		fragments[0] = new QuestionListFragment3();
		fragments[1] = new QuestionListFragment();
		// Both fragments are added to the same container in one commit. This must happen before
		// initViews, which hides the second fragment.
		getFragmentManager().beginTransaction()
		.add(R.id.iwant_answer_fragment, fragments[0])
		.add(R.id.iwant_answer_fragment, fragments[1])
		.commit();
		initViews();
	}
	
	private void initViews() {
		//抢题赚钱,题库兑换
		raceAnswerRadio = (RadioButton) findViewById(R.id.rb_race_answer);
		dekaronRadio = (RadioButton) findViewById(R.id.rb_dekaron);
		//筛选按钮
		sxButton = (Button) findViewById(R.id.btn_sx);
		//返回
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		//下划线view
		tvOne = (TextView) findViewById(R.id.tv_one);
		tvTwo = (TextView) findViewById(R.id.tv_two);
		//设置点击监听
		
		backLayout.setOnClickListener(this);
		
		raceAnswerRadio.setOnClickListener(this);
		dekaronRadio.setOnClickListener(this);
		sxButton.setOnClickListener(this);
		// Calling onClick directly shows fragment 0, hides fragment 1 and colors the first
		// underline. It needs the fragments and tvOne/tvTwo to be assigned first.
		onClick(raceAnswerRadio);
		//设置radio选中
		raceAnswerRadio.setChecked(true);
	}
	
	//声明一个广播接收器(筛选广播)
	BroadcastReceiver chooseReceiver = new IWantAnswerReceiver(this);
	
	@Override
	protected void onDestroy() {
		if (chooseReceiver != null) {
			// Pairs with the registerReceiver call in onCreate.
			this.unregisterReceiver(chooseReceiver);
		}
		// Clears both the memory and disk caches of the shared ImageLoader, which affects every
		// other screen that uses that loader.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		super.onDestroy();
	}
	/**
	 * Index 0 holds the race-answer list (QuestionListFragment3) and index 1 the exchange list
	 * (QuestionListFragment).
	 */
	private Fragment[] fragments = new Fragment[2];
	//两个线条左右展示
	private TextView tvOne,tvTwo;
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		//学科筛选按钮
		case R.id.btn_sx://学科/年级筛选
			startActivity(new Intent(IWantAnswerActivity.this, XkNjDialogActivity.class));
			break;
		case R.id.rb_race_answer://抢题赚钱 -->切换到0页,隐藏1页
			// Uses hide and show rather than replace, so both fragments stay alive and keep their
			// state across tab switches.
			getFragmentManager().beginTransaction()
			.setCustomAnimations(R.animator.slide_left_enter, R.animator.slide_right_exit)
			.hide(fragments[1])
			.show(fragments[0])
			.commit();
			tvOne.setBackgroundColor(getResources().getColor(R.color.main_color));
			tvTwo.setBackgroundColor(getResources().getColor(R.color.gray));
			break;
		case R.id.rb_dekaron://题库兑换 -->切换到1页,隐藏0页
			getFragmentManager().beginTransaction()
			.setCustomAnimations(R.animator.slide_right_enter, R.animator.slide_left_exit)
			.hide(fragments[0])
			.show(fragments[1])
			.commit();
			// The underline colors mirror the active tab: main_color marks the shown fragment and
			// gray marks the other.
			tvOne.setBackgroundColor(getResources().getColor(R.color.gray));
			tvTwo.setBackgroundColor(getResources().getColor(R.color.main_color));
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		//开启极光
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
}
