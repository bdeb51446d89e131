/*
 * Lets a signed-in user change their password by entering the old password, a new one and a
 * confirmation of the new one. initViews wires the back button, the visibility toggle and the
 * submit button to listener objects and opens the "SETTINGInfos" preferences. validateInput checks
 * the three fields and fills the shared text fields the rest of the flow reads. parseResponse
 * turns an XML reply into messages for messageHandler: what 0 for success, 1 for a server error
 * and 2 for a parse failure. logout clears the stored login state and returns to LoginActivity.
 */
package com.callalio.xueyianswerquestions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class PgPasswordConfirmActivity extends Activity {

	// 声明变量
	private EditText oldPasswordEdit; // 原密码
	EditText newPasswordEdit; // 新密码
	EditText confirmPasswordEdit; // 确认新密码
	private Button updateButton; // 修改按钮
	ProgressDialog progressDialog;
	/**
	 * Trimmed copies of the three inputs. Each validateInput call refreshes them, and they stay
	 * empty until the first call.
	 */
	private String newPasswordText = "";
	String confirmPasswordText = "";
	String oldPasswordText = "";
	private RelativeLayout backLayout; // 返回

	SharedPreferences settings;
	public boolean isChanging = false;
	ImageView hidePasswordView;
	boolean passwordVisible = false;

	static String chineseCharRegex = "[\u4e00-\u9fa5]";
	static Pattern chineseCharPattern = Pattern.compile(chineseCharRegex);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upd_pwd_lay); // 加载布局文件
		initViews(); // 初始化视图
	}

	private void initViews() {
		hidePasswordView = (ImageView) findViewById(R.id.iv_hidepassword);
		hidePasswordView.setOnClickListener(new PasswordVisibilityToggleListener(this));
		backLayout = (RelativeLayout) findViewById(R.id.rl_back); // 获取返回按钮
		oldPasswordEdit = (EditText) findViewById(R.id.et_oldpwd); // 获取原密码文本框
		newPasswordEdit = (EditText) findViewById(R.id.et_newpwd); // 获取新密码文本框
		confirmPasswordEdit = (EditText) findViewById(R.id.et_newpwd_again); // 获取确认新密码文本框
		updateButton = (Button) findViewById(R.id.btn_upd); // 获取修改按钮
		// The same private preferences file that logout later rewrites to drop the saved login.
		settings = getSharedPreferences("SETTINGInfos", MODE_PRIVATE);

		backLayout.setOnClickListener(new PasswordBackListener(this)); 		// 为返回按钮注册监听
		updateButton.setOnClickListener(new PasswordSubmitListener(this)); 	// 为修改按钮注册监听
	}

	// 验证是否输入了密码，密码长度为6-32位，新密码与确认新密码是否一致，新密码不能和旧密码一样
	final boolean validateInput() {
		// The checks run in a fixed order: old, new, then confirm, each tested for empty and then
		// for fewer than 6 characters. The first failure focuses and selects that field, shows a
		// toast and returns false. Length comes from EditText.length() on the raw text, while the
		// equality checks use the trimmed copies. For example, "  abc  " has 7 characters and
		// passes the length check, but it is compared as "abc".
		oldPasswordText = oldPasswordEdit.getText().toString().trim();
		newPasswordText = newPasswordEdit.getText().toString().trim();
		confirmPasswordText = confirmPasswordEdit.getText().toString().trim();

		if (oldPasswordEdit.length() < 1) { // 原密码没有输入
			oldPasswordEdit.requestFocus();
			oldPasswordEdit.selectAll(); // 选中所有文本，以便用户输入新密码替换原来密码
			Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show(); // 显示提示信息
			return false;
		} else if (oldPasswordEdit.length() < 6) { // 原密码少于6位
			oldPasswordEdit.requestFocus();
			oldPasswordEdit.selectAll();
			Toast.makeText(this, "密码长度应为6-32位！", Toast.LENGTH_SHORT).show();
			return false;
		} else if (newPasswordEdit.length() < 1) { // 新密码没有输入
			newPasswordEdit.requestFocus();
			newPasswordEdit.selectAll();
			Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		} else if (newPasswordEdit.length() < 6) { // 新密码少于6位
			newPasswordEdit.requestFocus();
			newPasswordEdit.selectAll();
			Toast.makeText(this, "密码长度应为6-32位！", Toast.LENGTH_SHORT).show();
			return false;
		} else if (confirmPasswordEdit.length() < 1) { // 确认新密码没有输入
			confirmPasswordEdit.requestFocus();
			confirmPasswordEdit.selectAll();
			Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		} else if (confirmPasswordEdit.length() < 6) { // 确认新密码少于6位
			confirmPasswordEdit.requestFocus();
			confirmPasswordEdit.selectAll();
			Toast.makeText(this, "密码长度应为6-32位！", Toast.LENGTH_SHORT).show();
			return false;
		} else if (!newPasswordText.equals(confirmPasswordText)) { // 新密码与确认密码不一致
			Toast.makeText(this, "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
			confirmPasswordEdit.requestFocus();
			confirmPasswordEdit.selectAll();
			confirmPasswordEdit.setText("");
			return false;
		} else if (newPasswordText.equals(oldPasswordText)) { // 新密码与旧密码一样
			Toast.makeText(this, "新密码不能与旧密码相同！", Toast.LENGTH_SHORT).show();
			newPasswordEdit.requestFocus();
			newPasswordEdit.selectAll();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns true only when reportResult is set and the root's response attribute is not "error".
	 * All outcomes reach the UI as messages to messageHandler rather than as exceptions.
	 */
	public boolean parseResponse(InputStream inputStream, boolean reportResult) {
		boolean res=false;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(inputStream);
			Element root = document.getDocumentElement();
			String s = root.getAttribute("response");
			Message m;
			// When reportResult is false the document is still parsed, but no message is sent and
			// the result stays false.
			if (reportResult) {
				if (s.equals("error")) {
					m = new Message();
					m.what = 1;
					messageHandler.sendMessage(m);
				} else {
					// Reads the text of the first success element, or "" if it is missing or
					// blank, and sends it in the message bundle under "success".
					String sucess = getElementText(root, "success", 0);
					m = new Message();
					m.what = 0;
					m.getData().putString("success", sucess);
					messageHandler.sendMessage(m);
					res=true;
				}
			}
		} catch (DOMException e) {
			e.printStackTrace();
			Message m = new Message();
			m.what = 2;
			m.getData().putString("error", "查询服务器的详细数据出错（DOM）");
			messageHandler.sendMessage(m);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			e.printStackTrace();
			Message m = new Message();
			m.what = 2;
			m.getData().putString("error", "查询服务器的详细数据出错（Parser）");
			messageHandler.sendMessage(m);
		} catch (SAXException e) {
			e.printStackTrace();
			Message m = new Message();
			m.what = 2;
			m.getData().putString("error", "查询服务器的详细数据出错（SAX）");
			messageHandler.sendMessage(m);
		} catch (IOException e) {
			e.printStackTrace();
			Message m = new Message();
			m.what = 2;
			m.getData().putString("error", "查询服务器的详细数据出错（IO）");
			messageHandler.sendMessage(m);
		}
		return res;
	}

	@SuppressWarnings("finally")
	private String getElementText(Element parent, String elementName, int num) {
		String element = "";
		try {
			// Returns the text of the first child of the num-th element named elementName. It
			// returns "" when that child or its value is absent or holds only whitespace. A
			// non-blank value is returned untrimmed, so " ok " stays " ok ". Any exception, such
			// as no element at that index, also yields "".
			element = parent.getElementsByTagName(elementName).item(num).getFirstChild() == null ? "" : parent.getElementsByTagName(elementName).item(num).getFirstChild().getNodeValue() == null ? "" : parent.getElementsByTagName(elementName).item(num).getFirstChild().getNodeValue().trim().length() == 0 ? "" : parent.getElementsByTagName(elementName).item(num).getFirstChild().getNodeValue();
		} catch (Exception e) {
		} finally {
		}
		return element;
	}

	/**
	 * Created as a field initializer with this, so it exists before onCreate and before any
	 * response is parsed.
	 */
	public Handler messageHandler = new PasswordChangeHandler(this);

	public void logout() {
		// Each flag is committed separately. UserID becomes "-1" and the auto-login, saved-name
		// and logged-in flags become false.
		settings.edit().putBoolean("is_auto_login", false).commit();
		settings.edit().putBoolean("is_save_user_name", false).commit();
		settings.edit().putBoolean("is_login", false).commit();
		settings.edit().putString("UserID", "-1").commit();

		// Broadcast on "main.broadcast.action" with a fixed data extra, so any receiver registered
		// for that action can react to the logout.
		Intent intent = new Intent("main.broadcast.action");
		intent.putExtra("data", "yes i am data");
		sendBroadcast(intent);

		// finish() removes this screen, so Back from the login page does not return to it.
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPush and MobclickAgent pause/resume calls are paired with onPause, and page start/end
		// are keyed by this class name.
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
