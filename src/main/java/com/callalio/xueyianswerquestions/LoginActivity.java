/*
 * Signs the user in, either automatically from saved credentials at start-up or after manual
 * input, and stores the server's user profile in the SETTINGInfos preferences. onCreate derives a
 * device id and wires the views. When is_auto_login is set, it fills the fields and calls
 * startLogin straight away. The listener objects built in initViews receive this activity and
 * handle the buttons, password visibility and text changes. startLogin shows a loading dialog and
 * runs LoginRequestRunnable on a new thread, which reaches the private parser through
 * readLoginResponse. A success reply is written to preferences, Session, the application object
 * and the push alias; an error reply is posted to handler with its message and code.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.callalio.xueyianswerquestions.model2.Session;
import com.callalio.xueyianswerquestions.util.DeviceInfo;
import com.callalio.xueyianswerquestions.util.QuestionsApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 登录页面
 * 
 * */
public class LoginActivity extends Activity {

	protected static final String tag = null;
	EditText usernameEdit, passwordEdit;
	TextView loginMsg;
	ImageView hidePasswordView;
	Button loginButton, registerButton;
	private TextView noPwdView;												//无密码登录
	private RelativeLayout backLayout;	// 返回按钮
	SharedPreferences prefs;
	/**
	 * Taken from the MAC address, falling back to the IMEI when that is null or empty. Every colon
	 * is stripped in onCreate, leaving a plain run of characters.
	 */
	private String deviceId;

	Dialog loadingDialog;

	boolean passwordShown = false;

	/**
	 * Each startLogin call replaces this with a new thread. An earlier thread is not joined or
	 * stopped.
	 */
	private Thread loginThread = null;

	private int loginStep = 0;

	public int autoLoginState = 0; // 1 自动登录 2 手动登录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_lay);
		// 打开将会话消息保存在文件中的偏好设置
		prefs = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);

		// 首先获取Mac地址,等到空值的时候再获取IMEI
		deviceId = DeviceInfo.getMacAddress(this);
		if (deviceId == null || deviceId.equals("")) {
			deviceId = DeviceInfo.getImei(this);
		}
		// 将":"过滤掉
		deviceId = deviceId.replaceAll(":", "");

		initViews();
		// 如果设置为自动登录,直接自动登录

		if (prefs.getBoolean("is_auto_login", false)) {

			usernameEdit.setText(prefs.getString("Username", ""));
			autoLoginState = 1;
			// The field gets one space per character of the saved password, so a saved length of 8
			// gives eight spaces. The real value is loaded into password from preferences.
			for (int i = 0; i < prefs.getInt("PasswordLength", 0); i++) {
				passwordEdit.setText(passwordEdit.getText() + " ");

			}
			password = prefs.getString("Password", "");
			// Auto-login skips validateInput and goes straight to the request.
			startLogin();
		}

	}

	public void showToast(String text) {
		Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 120);
		toast.show();
	}

	// 初始化视图
	private void initViews() {
		passwordEdit = (EditText) findViewById(R.id.et_password);
		usernameEdit = (EditText) findViewById(R.id.et_username);
		loginMsg = (TextView) findViewById(R.id.tv_login_msg);
		noPwdView = (TextView) findViewById(R.id.tv_nopwd);
		// 返回
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backLayout.setOnClickListener(new CloseClickListener(LoginActivity.this));
		
		//无密码登录
		noPwdView.setOnClickListener(new PhoneClickListener(LoginActivity.this));

		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(new LoginClickListener(this));
		passwordEdit.addTextChangedListener(new PasswordWatcher(this));
		registerButton = (Button) findViewById(R.id.btn_register);
		registerButton.setOnClickListener(new RegisterClickListener(this));
		hidePasswordView = (ImageView) findViewById(R.id.iv_hidepassword);
		hidePasswordView.setOnClickListener(new PasswordVisibilityListener(this));

	}

	// 密码MD5加密
	final String md5(final String s) {
		// Returns the lowercase hex form of the MD5 digest of s's UTF-8 bytes, which is 32
		// characters for the 16-byte digest.
		final String MD5 = "MD5";
		MessageDigest digest = null;
		try {
			// Create MD5 Hash
			digest = java.security.MessageDigest.getInstance(MD5);
			digest.reset();
			digest.update(s.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] messageDigest = digest.digest();

		// Create Hex String
		StringBuffer hexString = new StringBuffer();
		// Each byte is masked to 0..255 and written as two hex digits. A one-digit value such as
		// 0x0a gets a leading zero, giving "0a" rather than "a".
		for (int i = 0; i < messageDigest.length; i++)
			if (Integer.toHexString(0xFF & messageDigest[i]).length() == 1)
				hexString.append("0").append(Integer.toHexString(0xFF & messageDigest[i]));
			else
				hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
		return hexString.toString();
	}

	/**
	 * Receives the error message that parseLoginResponse posts. It is built with this activity so
	 * it can act on this screen.
	 */
	Handler handler = new LoginResultHandler(LoginActivity.this);

	// 用户名和密码输入合法性验证, 为空或长度不足时提示
	final boolean validateInput() {
		// The checks stop at the first failure: empty name, a name of 1 or 2 characters, empty
		// password, then a password under 6 characters. For example, the username "ab" hits the
		// second branch. Only these lower bounds are checked here.
		if (usernameEdit.length() < 1) {
			usernameEdit.requestFocusFromTouch();
			// 用户名提示消息Toast形式
			Toast.makeText(usernameEdit.getContext(), "用户名不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		} else if (usernameEdit.length() < 3 && usernameEdit.length() > 0) {
			usernameEdit.requestFocus();
			usernameEdit.selectAll();
			Toast.makeText(usernameEdit.getContext(), "用户名长度应为3-50位！", Toast.LENGTH_SHORT).show();
			return false;
		} else if (passwordEdit.length() < 1) {
			passwordEdit.requestFocus();
			passwordEdit.selectAll();
			Toast.makeText(passwordEdit.getContext(), "密码不能为空！", Toast.LENGTH_SHORT).show();

			return false;
		} else if (passwordEdit.length() < 6) {
			passwordEdit.requestFocus();
			passwordEdit.selectAll();
			Toast.makeText(passwordEdit.getContext(), "密码长度应为6-32位！", Toast.LENGTH_SHORT).show();
			return false;
		} else {

			return true;
		}

	}

	/**
	 * Public and static, so it outlives this activity. Auto-login sets it from preferences, and a
	 * successful parse saves it back under Password.
	 */
	public static String password = "";
	String savedUsername, savedPassword;

	// 开始登录,展示等待对话框
	final void startLogin() {
		loadingDialog = new Dialog(LoginActivity.this, R.style.progress_dialog);
		loadingDialog.setContentView(R.layout.dialog);
		loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView msgText = (TextView) loadingDialog.findViewById(R.id.id_tv_loadingmsg);
		msgText.setText("正在登录……");
		loadingDialog.show();
		// The dialog is shown before the thread starts so it stays up during the whole request.
		loginThread = new Thread(new LoginRequestRunnable(LoginActivity.this));
		loginThread.start();

	}

	// 供登录线程解析返回结果
	static boolean readLoginResponse(LoginActivity activity, InputStream instream) {
		// A static, package-visible bridge that lets the login runnable reach the private parser.
		return activity.parseLoginResponse(instream);
	}

	/**
	 * Builds a DOM from the reply and branches on the root element's response attribute. Any value
	 * other than success or error returns false without posting a message.
	 */
	private boolean parseLoginResponse(InputStream instream) {
		Document doc = null;
		// 生成一个builder Factory
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		try {
			// 生成一个document Builder
			db = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			showToast("文件解析:解析配置出错！");
			e.printStackTrace();
		} catch (Exception e) {
			showToast("文件解析:解析配置出错----------");
			e.printStackTrace();
		}
		try {
			// 执行解析
			doc = db.parse(instream);
		} catch (SAXException e) {
			showToast("文件解析:SAX出错！");
			e.printStackTrace();
		} catch (IOException e) {
			showToast("文件解析:读写出错！");
			e.printStackTrace();
		} catch (Exception e) {
			showToast("文件解析:SAX出错----------");
			e.printStackTrace();
		}
		// 拿到根节点
		Element root = doc.getDocumentElement();
		// 获取网络请求状态
		String responseValue = root.getAttribute("response");

		// 如果是登录成功,提取用户信息
		if (responseValue.equals("success")) {
			// 获取返回的节点
			NodeList username = root.getElementsByTagName("userName");
			// userName, userID, passportSn, money and point are each read as the first text child
			// of the first matching element. Each of them must be present and non-empty in a
			// success reply.
			String usN = username.item(0).getFirstChild().getNodeValue();
			NodeList userId = root.getElementsByTagName("userID");
			String uID = userId.item(0).getFirstChild().getNodeValue();
			NodeList passportSn = root.getElementsByTagName("passportSn");
			String pass = passportSn.item(0).getFirstChild().getNodeValue();
			NodeList money = root.getElementsByTagName("money");
			String userMoney = money.item(0).getFirstChild().getNodeValue();
			NodeList point = root.getElementsByTagName("point");
			String userPoint = point.item(0).getFirstChild().getNodeValue();
			// 也有可能用户刚注册时没有选择学部和年级
			NodeList identity = root.getElementsByTagName("identity");
			String userIdentity = "";
			// identity, grade and subjects may arrive as empty elements, in which case they stay
			// empty strings.
			if (identity.item(0).getFirstChild() != null) {
				userIdentity = identity.item(0).getFirstChild().getNodeValue();
			}
			NodeList grade = root.getElementsByTagName("grade");
			String userGrade = "";
			if (grade.item(0).getFirstChild() != null) {
				userGrade = grade.item(0).getFirstChild().getNodeValue();
			}
			NodeList subjects = root.getElementsByTagName("subjects");
			String userSubjects = "";
			if (subjects.item(0).getFirstChild() != null) {
				userSubjects = subjects.item(0).getFirstChild().getNodeValue();
			}
			System.out.println(userIdentity + "---" + userGrade + "---" + userSubjects);

			// 保存Session
			Session.token = uID;
			// 保存自动登录状态true
			prefs.edit().putBoolean("is_auto_login", true).commit();
			// 保存用户名
			prefs.edit().putString("Username", usernameEdit.getText().toString()).commit();
			// 保存密码
			prefs.edit().putString("Password", password).commit();
			// 保存PasswordSN
			prefs.edit().putString("PasswordSN", pass).commit();
			// 保存用户ID
			prefs.edit().putString("UserID", uID).commit();
			// 保存登录用户信息
			prefs.edit().putString("user_login_info", usN + "" + " (ID:" + uID + ") 点数:" + userPoint + "点 " + "储值:" + userMoney + "元").commit();
			// 保存用户身份
			prefs.edit().putString("user_identity", userIdentity).commit();
			// Each value gets its own edit and synchronous commit. The Username saved is the typed
			// text, not the server's userName, which appears only in user_login_info. For userName
			// u1, ID 42, point 10 and money 5.00 that string is "u1 (ID:42) 点数:10点 储值:5.00元".
			prefs.edit().putString("user_nj", userGrade).commit();
			// user_point is stored as received, decimals included. The exchange screen later keeps
			// only the part before the dot.
			prefs.edit().putString("user_xk", userSubjects).commit();
			// 保存金额余额
			prefs.edit().putString("user_money", userMoney).commit();
			// 保存用户点数
			prefs.edit().putString("user_point", userPoint).commit();
			//保存是否登录的boolean
			prefs.edit().putBoolean("is_login", true).commit();

			// 将用户ID交给Application
			((QuestionsApplication) getApplication()).setUserId(uID);
			
			// 根据UserID设置推送别名
			JPushInterface.setAlias(LoginActivity.this, uID, new RetryAliasCallback(LoginActivity.this, uID));

			// By this point Session.token, the application's user id and the push alias all hold
			// uID. The alias call is given a RetryAliasCallback for its result.
			return true;
		} else if (responseValue.equals("error")) {
			// 拿到返回的错误信息节点
			NodeList errorMsg = root.getElementsByTagName("msg");
			// An error reply must carry msg and code elements that contain text.
			String message = errorMsg.item(0).getFirstChild().getNodeValue();
			// 拿到返回的错误状态码
			NodeList errorCode = root.getElementsByTagName("code");
			String code = errorCode.item(0).getFirstChild().getNodeValue();
			// 将错误码,message一起返回
			Message msg = new Message();
			// The Bundle carries index 11 together with the server's message and code, which the
			// handler reads back from the Bundle.
			msg.getData().putInt("index", 11);
			msg.getData().putString("errorMsg", message);
			msg.getData().putString("code", code);
			// Posted through handler, which delivers the message on its own thread.
			handler.sendMessage(msg);
			return false;
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The push and analytics resume calls pair with those in onPause, and page tracking uses
		// the class name as the page key.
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
	protected void onDestroy() {
		super.onDestroy();
	}

}
