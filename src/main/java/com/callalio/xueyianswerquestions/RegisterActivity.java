/*
 * Runs user sign-up in two stages: requesting an SMS verification code for a phone number, then
 * submitting the registration. requestVerifyCode checks the phone number, sets requestType to 1
 * and starts SendMobileCodeTask, while startRegistration starts RegisterUserTask on its own
 * thread. parseResponse reads the XML reply and uses requestType to decide which result messages
 * go to responseHandler. On a successful code request it stores applyId and moves requestStep to
 * 2. md5 produces lowercase hex digests.
 */
package com.callalio.xueyianswerquestions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class RegisterActivity extends Activity {

	public String phoneNumber;
	public String userName;
	public String password;
	public String verifyCode;

	Button registerButton;
	Button getCodeButton;
	private RelativeLayout backLayout;
	private TextView agreementView;
	EditText codeEdit;
	EditText phoneEdit;
	EditText nameEdit;
	EditText passwordEdit;

	Handler handler;

	/**
	 * Server-issued id saved from the ApplyID element of a successful code reply.
	 */
	String applyId = "";
	boolean loading = false;
	/**
	 * Starts at stage 1 and becomes 2 once a code request succeeds.
	 */
	int requestStep = 1;
	/**
	 * Marks which request is in flight. parseResponse treats 1 and 2 as code requests and 3 as
	 * registration.
	 */
	short requestType = 0;
	int countdownSeconds = 0;
	String errorMessage = "";
	Dialog dialog;
	AlertDialog alertDialog;
	Runnable countdownRunnable = new CountdownRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_lay); // 加载布局文件
		initViews(); // 初始化视图
	}

	public void showToast(String info) {
		Toast toast = Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 120);
		toast.show();
	}

	public boolean isValidPhone(String phone) {
		// Needs exactly 11 digits, starting with 1 and then a digit from 3 to 9. For example,
		// "13812345678" matches but "12812345678" does not.
		Pattern p = Pattern.compile("^[1][3-9][0-9]{9}$"); // 验证手机号
		java.util.regex.Matcher m = p.matcher(phone);
		return m.matches();
	}

	private void initViews() {
		// Created in initViews on the main thread, so posts to it run on the UI thread.
		handler = new Handler();
		phoneEdit = (EditText) findViewById(R.id.et_phone); // 获取手机号输入框
		codeEdit = (EditText) findViewById(R.id.et_code); // 获取验证码输入框
		nameEdit = (EditText) findViewById(R.id.et_name); // 获取用户名输入框
		passwordEdit = (EditText) findViewById(R.id.et_password); // 获取密码输入框
		getCodeButton = (Button) findViewById(R.id.btn_getcode); // 获取验证码按钮
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backLayout.setOnClickListener(new BackClickListener(this));
		getCodeButton.setOnClickListener(new SendCodeClickListener(this));
		registerButton = (Button) findViewById(R.id.btn_register);
		registerButton.setOnClickListener(new RegisterSubmitListener(this));

		agreementView = (TextView) findViewById(R.id.tv_lookxy);
		agreementView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		agreementView.setOnClickListener(new UserAgreementClickListener(this));
	}

	// 返回前一个界面
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applied after super so the closing screen slides out to the right.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	// 在新线程中执行任务
	final void startRegistration() {
		new RegisterUserTask(this).start();
	}

	final void requestVerifyCode() {
		requestType = 1;
		// 获取文本框中的内容
		phoneNumber = phoneEdit.getText().toString();
		// Only an exact empty string counts as empty. Input of spaces falls through to the format
		// error branch, which clears the field.
		if (phoneNumber.equals("")) {
			showToast("手机号不能为空！");
			phoneEdit.requestFocus();
		} else if (phoneNumber.length() == 11 && isValidPhone(phoneNumber)) {
			showToast("开始获取验证码！");
			// Message 9 is queued before the thread starts, so responseHandler handles it ahead of
			// any message the task sends to it later.
			responseHandler.sendEmptyMessage(9);
			new SendMobileCodeTask(this).start();
		} else {
			showToast("手机号格式不正确");
			phoneEdit.setText("");
			phoneEdit.requestFocus();
		}
	}

	/**
	 * 对返回的数据解析
	 */
	boolean parseResponse(InputStream xml) {
		// Returns true only when the root's response attribute is "success". Results also reach
		// the UI as responseHandler messages.
		boolean res = false;
		Document document = null;
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder builder = null;
		try {
			builder = builderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			showToast("文件解析:解析配置出错！");
			System.out.println("文件解析:解析配置出错！");
			e.printStackTrace();
		} catch (Exception e) {
			showToast("文件解析:解析配置出错----------");
			System.out.println("文件解析:解析配置出错----------");
			e.printStackTrace();
		}
		try {
			document = builder.parse(xml);
		} catch (SAXException e) {
			showToast("文件解析:SAX出错！");
			System.out.println("文件解析:SAX出错！");
			e.printStackTrace();
		} catch (IOException e) {
			showToast("文件解析:读写出错！");
			System.out.println("文件解析:读写出错！");
			e.printStackTrace();
		} catch (Exception e) {
			showToast("文件解析:SAX出错----------");
			System.out.println("文件解析:SAX出错----------");
			e.printStackTrace();
		}

		// The root element's response attribute picks the branch. Any value other than "success"
		// or "error" returns false and sends no message.
		Element root = document.getDocumentElement();
		System.out.println("root的名字-->" + root.getNodeName());
		String s = root.getAttribute("response");
		System.out.println("s的值-->" + s);
		// /success
		if (s.equals("success")) {
			// For code requests, the reply's first ApplyID text is stored and message 14 is sent.
			// A registration reply (type 3) sends message 10 instead.
			if (requestType == 1 || requestType == 2) {
				requestStep = 2;
				applyId = root.getElementsByTagName("ApplyID").item(0).getFirstChild().getNodeValue();
				responseHandler.sendEmptyMessage(14);
				System.out.println("获取验证码成功-------->applyID--->" + applyId);
			} 			
			else if (requestType == 3) {
				responseHandler.sendEmptyMessage(10);
				System.out.println("注册成功-------->");
			}
			res = true;
		} 
		
		// ///error
		else if (s.equals("error")) {
			// A failed code request first sends message 0. Every error then saves the first msg
			// element's text in errorMessage and sends message 11.
			if (requestType == 1 || requestType == 2) {
				responseHandler.sendEmptyMessage(0);
			}

			errorMessage = root.getElementsByTagName("msg").item(0)
					.getFirstChild().getNodeValue();
			responseHandler.sendEmptyMessage(11);
			System.out.println("注册失败--失败信息---->" + errorMessage);
		}
		return res;
	}

	Handler responseHandler = new RegisterHandler(this);

	//md5加密方法
	final String md5(final String s) {
		// Hashes the UTF-8 bytes of s and renders each byte as two hex digits.
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(s.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		byte[] byteArray = digest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		// Masking with 0xFF turns a negative byte into 0–255, so byte -1 becomes "ff". A one-digit
		// result such as "a" for 0x0A is padded to "0a", which gives 32 characters for the 16-byte
		// digest.
		for (int i = 0; i < byteArray.length; i++) {
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			} else {
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}
		return md5StrBuff.toString();
	}

	@Override
	protected void onResume() {
		super.onResume();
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
