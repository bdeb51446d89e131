/*
 * WebViewClient for WebAty that keeps navigation inside the WebView and switches to WebAty's error
 * view when a page fails to load.
 */
package com.callalio.xueyianswerquestions;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callalio.xueyianswerquestions.util.AppLog;

class WebAtyClient extends WebViewClient {
    final WebAty activity;

    WebAtyClient(WebAty activity) {
        this.activity = activity;
    }

    // 拦截页面跳转，qa://goback 时关闭页面
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if ("qa://goback".equals(url)) {
            activity.finish();
        } else {
            view.loadUrl(url);
        }
        return true;
    }

    // 网页访问错误处理
    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        AppLog.error("网页失败", "-MyWebViewClient->onReceivedError()--"
                + "\n errorCode=" + errorCode + " \ndescription=" + description
                + " \nfailingUrl=" + failingUrl);
        // The failed page is blanked and replaced by errorView, and failingUrl is kept in
        // currentUrl so that WebAtyReloadListener retries that address.
        view.loadData("", "text/html", "UTF-8");
        view.setVisibility(View.GONE);
        activity.errorView.setVisibility(View.VISIBLE);
        activity.currentUrl = failingUrl;
    }
}
