/*
 * Collects an identity, a grade for that identity and at least one subject, then passes them as
 * plain strings to SavePersonalInfoThread behind a loading dialog. onCheckedChanged only switches
 * which grade group is visible. onClick reads the grade string that matches the checked identity's
 * label. Results come back through sendResult, which wraps a code and a text in a Message for
 * resultHandler, so a worker thread never touches views. isSubmitting blocks repeated submits, and
 * onDestroy raises isCancelled.
 */
package com.callalio.xueyianswerquestions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.xueyianswerquestions.model2.ApiUrls;
import com.callalio.xueyianswerquestions.util.RadioGroup;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * 完善个人信息: the user chooses teacher, parent or student with a grade, and the subjects; the
 * choice is sent to the server and the new identity text goes back to the personal tab.
 */
public class SetPersonalInfoActivity extends Activity implements OnClickListener,
		android.widget.RadioGroup.OnCheckedChangeListener {
	private TextView tv_back;
	private android.widget.RadioGroup rg_identity;
	private RadioGroup teacherGroup, parentGroup, studentGroup;
	private Button btn_submit;
	/**
	 * Order in which subjects are checked. Each box's tag is the id that is sent, so the joined
	 * list follows this order.
	 */
	private int[] subjectIds = { R.id.cb_yw, R.id.cb_sx, R.id.cb_yy, R.id.cb_wl, R.id.cb_hx,
			R.id.cb_sw, R.id.cb_zz, R.id.cb_ls, R.id.cb_dl };

	boolean isReady = false, isSubmitting = false, isCancelled = false;
	Dialog loadingDialog;
	SharedPreferences settingsPrefs;
	String identityText = "";
	// Labels of the checked teacher, parent and student grade buttons.
	String teacherGradeLabel = "", parentGradeLabel = "", studentGradeLabel = "";
	// Grade ids (the buttons' tags) chosen in the teacher, parent and student groups.
	String teacherGrade = "", parentGrade = "", studentGrade = "";
	String identityUrl = ApiUrls.perfectIdentityInfo;
	Handler resultHandler = new PersonalInfoHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_personal_info_lay);
		settingsPrefs = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
		initViews();
	}

	private void initViews() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new PersonalInfoCloseListener(this));
		rg_identity = (android.widget.RadioGroup) findViewById(R.id.rg_identity);
		rg_identity.setOnCheckedChangeListener(this);
		teacherGroup = (RadioGroup) findViewById(R.id.rg_teacher_nj);
		parentGroup = (RadioGroup) findViewById(R.id.rg_parent_nj);
		studentGroup = (RadioGroup) findViewById(R.id.rg_student_nj);
		teacherGroup.setOnCheckedChangeListener(new TeacherRadioListener(this));
		parentGroup.setOnCheckedChangeListener(new ParentRadioListener(this));
		studentGroup.setOnCheckedChangeListener(new StudentRadioListener(this));
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
	}

	/**
	 * Shows the grade group of the chosen identity.
	 */
	@Override
	public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
		// All three groups are set on each change, so only the checked identity's group shows.
		// With no identity checked (id -1), all three are hidden.
		teacherGroup.setVisibility(checkedId == R.id.rb_teacher ? View.VISIBLE : View.GONE);
		parentGroup.setVisibility(checkedId == R.id.rb_parent ? View.VISIBLE : View.GONE);
		studentGroup.setVisibility(checkedId == R.id.rb_student ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Only btn_submit leads on. While a submit is in progress, further taps are ignored.
		if (v.getId() != R.id.btn_submit || isSubmitting) {
			return;
		}
		// A button in rg_identity must be checked, because its view is looked up by the checked
		// id. The label picks the grade: 老师 the teacher's, 家长 the parent's, and any other label
		// the student's.
		String identity = ((RadioButton) findViewById(rg_identity.getCheckedRadioButtonId()))
				.getText().toString();
		String grade;
		if (identity.equals("老师")) {
			grade = teacherGrade;
		} else if (identity.equals("家长")) {
			grade = parentGrade;
		} else {
			grade = studentGrade;
		}
		// An empty string means no grade was chosen for this identity, even when one was chosen
		// under another identity.
		if (grade.equals("")) {
			showToast("请选择年级");
			return;
		}
		// The subjects are sent as their ids (the check boxes' tags) joined by commas.
		StringBuilder subjects = new StringBuilder();
		// The comma goes only before the second and later ids. For example, checked boxes with
		// tags 1 and 3 give "1,3".
		for (int id : subjectIds) {
			CheckBox box = (CheckBox) findViewById(id);
			if (box.isChecked()) {
				if (subjects.length() > 0) {
					subjects.append(",");
				}
				subjects.append(box.getTag().toString());
			}
		}
		if (subjects.length() == 0) {
			showToast("请选择科目");
			return;
		}
		// The flag is set before the dialog and the thread, so a second tap during submission
		// returns at the first check in onClick.
		isSubmitting = true;
		loadingDialog = new Dialog(this, R.style.progress_dialog);
		loadingDialog.setContentView(R.layout.dialog);
		loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		((TextView) loadingDialog.findViewById(R.id.id_tv_loadingmsg)).setText("提交中...");
		loadingDialog.show();
		new SavePersonalInfoThread(this, identity, grade, subjects.toString()).start();
	}

	/**
	 * Both values go in the Message's data Bundle under "index" and "msg". The Message's what
	 * stays 0, so the handler must read the Bundle.
	 */
	final void sendResult(int what, String msg) {
		Message m = new Message();
		m.getData().putInt("index", what);
		m.getData().putString("msg", msg);
		resultHandler.sendMessage(m);
	}

	/**
	 * True only when the root element's "response" attribute is "success".
	 */
	boolean isSuccessResponse(InputStream inputStream) {
		// Any configuration, XML or read error is printed and leaves doc null, so bad or empty
		// input gives false instead of an exception.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Document doc = null;
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(inputStream);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (doc == null) {
			return false;
		}
		// getAttribute returns "" when the attribute is missing. So a root such as <r
		// response="success"/> gives true, and a root without the attribute gives false.
		return doc.getDocumentElement().getAttribute("response").equals("success");
	}

	public void showToast(String text) {
		Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
		// The toast sits 120 pixels above the bottom edge.
		toast.setGravity(Gravity.BOTTOM, 0, 120);
		toast.show();
	}

	@Override
	protected void onDestroy() {
		// The flag is raised before super.onDestroy, so code that reads it can tell the screen is
		// closing.
		isCancelled = true;
		super.onDestroy();
	}
}
