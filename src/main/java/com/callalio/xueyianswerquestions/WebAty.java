/*
 * An in-app browser screen. onCreate reads an optional url and title from the intent, wires four
 * toolbar buttons to one shared WebAtyToolbarListener and the error image to WebAtyReloadListener,
 * and loads the page into MyWebView with JavaScript enabled and page events routed to
 * WebAtyClient. Downloads are not handled in the app but passed out as an ACTION_VIEW intent.
 * finish also clears the WebView cache.
 */
package com.callalio.xueyianswerquestions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.callalio.xueyianswerquestions.util.AppLog;
import com.callalio.xueyianswerquestions.view.MyWebView;

public class WebAty extends Activity implements DownloadListener {

	private RelativeLayout backButton;
	private RelativeLayout goBackButton;
	private RelativeLayout goNextButton;
	private RelativeLayout refreshButton;
	private TextView titleText;

	MyWebView webView;
	ImageView errorView;
	
	String title;
	/**
	 * Stays empty when the intent has no "url" extra, so loadUrl receives an empty string.
	 */
	String defaultUrl = "";
	String currentUrl;
	
	private int stage = 0;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setContentView(R.layout.web_activity);
        
        titleText = (TextView) findViewById(R.id.runing_web_text_title);
        
        goBackButton = (RelativeLayout) findViewById(R.id.runing_web_btn_title_goback);
        goNextButton = (RelativeLayout) findViewById(R.id.runing_web_btn_title_gonext);
        refreshButton = (RelativeLayout) findViewById(R.id.runing_web_btn_title_refresh);
        backButton = (RelativeLayout) findViewById(R.id.runing_web_btn_title_back);
        webView = (MyWebView) findViewById(R.id.runing_web_webview);
        errorView = (ImageView) findViewById(R.id.runing_web_iv_fail);
        
        errorView.setOnClickListener(new WebAtyReloadListener(this));
        // navClickListener is a field initializer, so it is assigned during construction, before
        // onCreate, even though it is declared further down.
        backButton.setOnClickListener(this.navClickListener);
    	goBackButton.setOnClickListener(this.navClickListener);
    	goNextButton.setOnClickListener(this.navClickListener);
    	refreshButton.setOnClickListener(this.navClickListener);

    	Intent intent = getIntent();
    	if (intent != null && intent.getExtras() != null) {
    		// Each extra is read on its own, so a title without a url, or a url without a title,
    		// still works.
    		if (intent.getExtras().getString("url") != null) {
    			defaultUrl = intent.getExtras().getString("url");
    		}
    		if (intent.getExtras().getString("title") != null) {
    			titleText.setText(intent.getExtras().getString("title"));
    		}
    	}

		webView.getSettings().setBuiltInZoomControls(true); 
		// A wide viewport makes the page use its own viewport width, which double-tap zoom relies
		// on.
		webView.getSettings().setUseWideViewPort(true);//支持双击缩放功能
		webView.setWebViewClient(new WebAtyClient(this));
		// Routes download links to onDownloadStart below.
		webView.setDownloadListener(this);
		
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		
		webView.loadUrl(defaultUrl);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
	}
	
	private View.OnClickListener navClickListener = new WebAtyToolbarListener(this);

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());	
		MobclickAgent.onPause(this);          // 统计时长
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
		MobclickAgent.onResume(this);          // 统计时长
	}
	
	/**
	 * 返回时删除缓存
	 */
	@Override
	public void finish(){
		super.finish();
		// Passing true also deletes cached files on disk, not only the memory cache; this runs
		// after super.finish while webView is still usable.
		webView.clearCache(true);//删除缓存
	}


	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
	    AppLog.info("--------------------------", mimetype);
	    AppLog.info("--------------------------", url);
	    // The MIME type and length are only logged; the URL alone decides which external app opens
	    // the download.
	    Uri uri = Uri.parse(url);
	    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	    startActivity(intent);
	}
}
