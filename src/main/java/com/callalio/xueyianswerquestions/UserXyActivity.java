/*
 * Displays one of three bundled HTML pages from the app's assets in a WebView, chosen by the "id"
 * intent extra, and sets a matching title. The pages can be zoomed by pinch. The back area goes to
 * UserXyCloseListener.
 */
package com.callalio.xueyianswerquestions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

public class UserXyActivity extends Activity {
	private WebView webView;
	private RelativeLayout backLayout;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userxy);
		// The "id" extra must be present, because showPage calls equals on it.
		showPage(getIntent().getStringExtra("id"));
	}
	
	/**
	 * setDisplayZoomControls needs API level 11, hence the lint suppression.
	 */
	@SuppressLint("NewApi")
	private void showPage(String id) {
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		titleView = (TextView) findViewById(R.id.tv_main_title);
		webView = (WebView) findViewById(R.id.webView1);
		final WebSettings settings = webView.getSettings();
		
		settings.setJavaScriptEnabled(true);
		// Single-column layout with the smallest text size fits the page text to the screen width.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setTextSize(WebSettings.TextSize.SMALLEST);
		
		webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Built-in zoom stays enabled for pinch gestures while the on-screen zoom buttons are
        // hidden.
        settings.setDisplayZoomControls(false); 
            
        // Any id other than "1", "2" or "3" leaves the WebView empty and the title at its layout
        // default.
        if(id.equals("1")){
        	titleView.setText("用户协议");
        	webView.loadUrl("file:///android_asset/html/yhxy.html");
        }else if(id.equals("2")){
        	titleView.setText("关于我们");
        	webView.loadUrl("file:///android_asset/html/gywm.html");
        }else if(id.equals("3")){
        	titleView.setText("点数、储值说明");
        	webView.loadUrl("file:///android_asset/html/dsjieshao.html");
        }
        backLayout.setOnClickListener(new UserXyCloseListener(this));
	  }

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
		MobclickAgent.onResume(this); //统计时长
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName());	
		MobclickAgent.onPause(this); //统计时长
	}
	
}
