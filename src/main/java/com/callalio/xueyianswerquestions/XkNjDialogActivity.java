/*
 * A dialog-style screen for choosing a grade and a subject with two custom RadioGroups. The
 * change, confirm and cancel listeners each receive this activity, so they can reach
 * selectedGrade, selectedSubject and bankNames. showToast lets those listeners give feedback.
 */
package com.callalio.xueyianswerquestions;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.callalio.xueyianswerquestions.util.RadioGroup;

public class XkNjDialogActivity extends Activity {
	
	
	Button okButton;
	Button cancelButton;
	RelativeLayout dialogLayout;
	RelativeLayout container;
	private RadioGroup gradeGroup;
	private RadioGroup subjectGroup;
	
	
	/**
	 * Empty until the corresponding group reports a choice.
	 */
	String selectedGrade = "";
	String selectedSubject = "";
	String[] bankNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.xknjdialog_lay);
		
		initViews();
	}
	
	private void initViews() {
		
		this.container = (RelativeLayout) findViewById(R.id.container);
		this.dialogLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		
		this.gradeGroup = (RadioGroup) findViewById(R.id.rg_js_nj);
		this.subjectGroup = (RadioGroup) findViewById(R.id.rg_js_km);
		
		// Subject names come from the arraySubject string-array resource.
		this.bankNames = getResources().getStringArray(R.array.arraySubject);
		
		this.gradeGroup.setOnCheckedChangeListener(new XkNjGradeListener(this));
		this.subjectGroup.setOnCheckedChangeListener(new XkNjSubjectListener(this));

		// Clicks on the outer container have their own listener, separate from the dialog body.
		this.container.setOnClickListener(new XkNjNoopListener(this));
		
		cancelButton = (Button) findViewById(R.id.btn_chanel);
		cancelButton.setOnClickListener(new XkNjCloseListener(this));
		
		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new XkNjConfirmListener(this));
		
	}
	
	/**
	 * Uses the application context, so the toast does not keep a reference to this activity. It
	 * sits at the bottom, raised by 120 pixels.
	 */
	public void showToast(String msg) {
		Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 120);
		toast.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause, so each visible period is reported as one page view and one
		// session.
		JPushInterface.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
		MobclickAgent.onResume(this);          // 统计时长
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName());	
		MobclickAgent.onPause(this);          // 统计时长
	}
}
