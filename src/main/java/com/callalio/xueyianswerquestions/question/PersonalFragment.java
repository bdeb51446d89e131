/*
 * Shows the signed-in user's name, id, point balance and stored-value balance from the
 * SETTINGInfos preferences, and routes taps on its buttons and panels to other screens or actions.
 * updateUserInfo reads the preferences and, when logged in, refreshLogin sends a login request
 * through the shared Volley queue, whose listeners receive the result. A UserInfoReceiver
 * registered for login.broadcast.action calls updateUserInfo again, so the view refreshes whenever
 * that broadcast arrives. The receiver is registered in onCreateView and unregistered in
 * onDestroyView.
 */
package com.callalio.xueyianswerquestions.question;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;
import com.callalio.xueyianswerquestions.CountShopActivity;
import com.callalio.xueyianswerquestions.LoginActivity;
import com.callalio.xueyianswerquestions.PgPasswordConfirmActivity;
import com.callalio.xueyianswerquestions.R;
import com.callalio.xueyianswerquestions.SetPersonalInfoActivity;
import com.callalio.xueyianswerquestions.UserXyActivity;
import com.callalio.xueyianswerquestions.model2.ApiUrls;
import com.callalio.xueyianswerquestions.util.ApiUrlBuilder;
import com.callalio.xueyianswerquestions.util.AppInfo;
import com.callalio.xueyianswerquestions.util.AppLog;
import com.callalio.xueyianswerquestions.util.AppUpdater;
import com.callalio.xueyianswerquestions.util.NetworkUtils;
import com.callalio.xueyianswerquestions.util.QuestionsApplication;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;


@SuppressLint("NewApi")
public class PersonalFragment extends Fragment implements OnClickListener {

	/**
	 * The value is copied from the is_login preference by updateUserInfo, and both refreshLogin
	 * and the logout button act only when it is true.
	 */
	private boolean login = false;
	private RequestQueue requestQueue;
	SharedPreferences sp;
	TextView username_tx, yx_tx, count_tv, store_tv, userinfo_stv;
	Button countshop_bt, about_bt, add_tb_bt, update_pwd_bt, exitlogin_bt,
			updateapp_bt;
	private ImageView userphoto_iv;
	private RelativeLayout dianshu_jiao, stored_value;
	BroadcastReceiver receiver = new UserInfoReceiver(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * sp and requestQueue are assigned here, so this must run before refreshLogin or a logout
	 * click. onCreateView calls it only after all text views are found. Balances show only their
	 * integer part; for example, a stored user_money of "35.80" appears as "35".
	 */
	final void updateUserInfo()
	{
		sp = getActivity().getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
		requestQueue = QuestionsApplication.requestQueue;
		login = sp.getBoolean("is_login", false);
		System.out.println(login+"_____________");
		if (login) {
			username_tx.setText(sp.getString("Username", "游客"));
			String point = sp.getString("user_point", "0");
			count_tv.setText(point.split("\\.")[0]);
			String money = sp.getString("user_money", "0");
			store_tv.setText(money.split("\\.")[0]);
			yx_tx.setText("ID:" + sp.getString("UserID", "0"));
			// The profile line, user_nj followed by user_identity, is replaced only when
			// user_identity, user_nj and user_xk are all non-empty; otherwise the layout's text
			// stays.
			if(!sp.getString("user_identity", "").equals("")&&!sp.getString("user_nj", "").equals("")&&!sp.getString("user_xk", "").equals(""))
			{
				userinfo_stv.setText(sp.getString("user_nj", "")+sp.getString("user_identity", ""));
			}
			refreshLogin();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.personal_lay, container, false);
		userinfo_stv = (TextView) v.findViewById(R.id.tv_setuserinfo);
		userinfo_stv.setOnClickListener(this);
		countshop_bt = (Button) v.findViewById(R.id.btn_countshop);
		about_bt = (Button) v.findViewById(R.id.btn_about);
		add_tb_bt = (Button) v.findViewById(R.id.btn_add_tb);
		update_pwd_bt = (Button) v.findViewById(R.id.btn_update_pwd);
		exitlogin_bt = (Button) v.findViewById(R.id.btn_exitlogin);
		updateapp_bt = (Button) v.findViewById(R.id.btn_updateapp);
		userphoto_iv = (ImageView) v.findViewById(R.id.iv_userphoto);
		dianshu_jiao = (RelativeLayout) v.findViewById(R.id.rela_dianshu);
		stored_value = (RelativeLayout) v.findViewById(R.id.rela_chuzhi);
		dianshu_jiao.setOnClickListener(this);
		stored_value.setOnClickListener(this);
		userphoto_iv.setOnClickListener(this);
		updateapp_bt.setOnClickListener(this);
		exitlogin_bt.setOnClickListener(this);
		update_pwd_bt.setOnClickListener(this);
		add_tb_bt.setOnClickListener(this);
		countshop_bt.setOnClickListener(this);
		about_bt.setOnClickListener(this);
		username_tx = (TextView) v.findViewById(R.id.tv_username);
		yx_tx = (TextView) v.findViewById(R.id.tv_yx);
		count_tv = (TextView) v.findViewById(R.id.tv_count);
		store_tv = (TextView) v.findViewById(R.id.tv_storedvalue);
		// Registering here pairs with unregistering in onDestroyView, so each created view
		// registers the receiver once.
		IntentFilter filter = new IntentFilter("login.broadcast.action");
		getActivity().registerReceiver(receiver, filter);
		updateUserInfo();
		return v;
	}
	/**
	 * onActivityResult compares incoming result codes against this value, and only a matching
	 * result updates the profile line.
	 */
	public static int resultCode=5;
	@Override 
	public void onClick(View v) {
		switch (v.getId()) {
		// The screen is started with request code 1, which onActivityResult handles.
		case R.id.tv_setuserinfo: {
			Intent inte = new Intent(getActivity(), SetPersonalInfoActivity.class);
			startActivityForResult(inte, 1);
		}
		  
			break;
		// The points panel and the stored-value panel both open UserXyActivity with id "3".
		case R.id.rela_dianshu: {
			
			Intent it = new Intent(getActivity(), UserXyActivity.class);
			it.putExtra("id", "3");
			startActivity(it);
		}
			break;
		case R.id.rela_chuzhi: {
			Intent it = new Intent(getActivity(), UserXyActivity.class);
			it.putExtra("id", "3");
			startActivity(it);
		}
		break;
		case R.id.btn_countshop:
			startActivity(new Intent(getActivity(), CountShopActivity.class));
			break;
		case R.id.btn_update_pwd:
			startActivity(new Intent(getActivity(), PgPasswordConfirmActivity.class));
			break;
		case R.id.btn_add_tb:
			addShortcut();
			showToast("添加成功，请到桌面查看。");
			break;
		case R.id.btn_about: {
			Intent it = new Intent(getActivity(), UserXyActivity.class);
			it.putExtra("id", "2");
			
			startActivity(it);
		}
			break;
			
		case R.id.btn_updateapp:
		{
			if(checkNetwork())
			{
				checkUpdate();
			}
		}
			break;
		case R.id.btn_exitlogin:
		{
			// Logout happens only when logged in. The auto-login, saved-name and login flags are
			// cleared, UserID becomes "-1" and the push alias is reset to "0". Then
			// main.broadcast.action is sent and the login screen opens. Each preference write is
			// committed on its own and synchronously.
			if(login)
			{
				sp.edit().putBoolean("is_auto_login", false).commit();
				sp.edit().putBoolean("is_save_user_name", false).commit();
				sp.edit().putBoolean("is_login", false).commit();
				sp.edit().putString("UserID", "-1").commit();
				JPushInterface.setAlias(getActivity(), "0", new AliasCallback(
						this));
				showToast("注销成功");
				Intent intent = new Intent("main.broadcast.action");
				intent.putExtra("data", "yes i am data");
				getActivity().sendBroadcast(intent);
				startActivity(new Intent(getActivity(), LoginActivity.class));
				
			}
		}
			break;
		default:
			break;
		}
	}
	public void showToast(String str) {
		Toast toast = Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 120);
		toast.show();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Only results equal to resultCode are read, and the new profile text comes from the
			// Info extra.
			if (resultCode == PersonalFragment.resultCode) {
				String info = data.getStringExtra("Info"); 
				userinfo_stv.setText(info);
			}
			break;
		case 101:
			if (resultCode == PersonalFragment.resultCode) {
				String info = data.getStringExtra("Info");
				userinfo_stv.setText(info);
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);

	}
	/**
	 * Broadcasts the launcher's install-shortcut action for a desktop icon that fires the
	 * cn.zxxk.question.action.FASTQUS intent. Setting duplicate to false asks the launcher not to
	 * add a second copy.
	 */
	private void addShortcut() {
		Intent it = new Intent("cn.zxxk.question.action.FASTQUS");
		Bundle b = new Bundle();
		it.putExtras(b);
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra("duplicate", false);

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, "拍照提问");
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
				getActivity().getApplicationContext(), R.drawable.ic_launcher);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, it);
		getActivity().sendBroadcast(shortcut);
	}

	@Override
	public void onDestroyView() {
		if (receiver != null)
			getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}
	/**
	 * The page-end and page-start analytics events are both keyed by the class name, so the two
	 * calls pair up.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
	}

	/**
	 * After detaching, the framework's private mChildFragmentManager field is set to null by
	 * reflection. If the field is absent or not accessible, the exception is ignored and nothing
	 * changes.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}
	}
	/**
	 * Sends the stored user name and password, URL-encoded, as a GET login request. The response
	 * goes to UserPointResponseListener and errors go to UserInfoErrorListener, both bound to this
	 * fragment. Nothing is sent when login is false.
	 */
	public void refreshLogin() {
		if (login) {
			String loginurl = ApiUrls.loginForQa;
			String name = sp.getString("Username", "");
			String password = sp.getString("Password", "");

			Map<String, String> params = new HashMap<String, String>();
			params.put("userName", URLEncoder.encode(name));
			params.put("userPassword", URLEncoder.encode(password));

			String newurl = ApiUrlBuilder.buildUrl(loginurl, params,
					getActivity());
			JsonObjectRequest request = new JsonObjectRequest(Method.GET,
					newurl, null, new UserPointResponseListener(this),
					new UserInfoErrorListener(this));
			requestQueue.add(request);
		}
	}
	
	/**
	 * Returns whether a network is available, and shows a toast when it is not.
	 */
	private boolean checkNetwork()
	{
		boolean networkAvalible = false;
		if(NetworkUtils.isNetworkAvailable(getActivity()))
		{
			networkAvalible = true;
		}else
		{
			Toast.makeText(getActivity(), "网络未连接，请先连接网络...", Toast.LENGTH_SHORT).show();
		}
		return networkAvalible;
	}
	/**
	 * The installed version name is passed to AppUpdater, which performs the update check.
	 */
	private void checkUpdate()
	{
		String appversionname = AppInfo.getVersionName(getActivity());
		AppLog.log("版本号--->" + appversionname);
		AppUpdater appUpdater = new AppUpdater(getActivity(), appversionname);
		appUpdater.checkUpdate();
	
	}
	

}
