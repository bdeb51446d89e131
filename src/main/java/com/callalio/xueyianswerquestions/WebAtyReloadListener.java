/*
 * Retry button for WebAty's error view: it reloads currentUrl, or defaultUrl if no failure has
 * been recorded, and swaps errorView back for the WebView, undoing what
 * WebAtyClient.onReceivedError did.
 */
package com.callalio.xueyianswerquestions;

import android.view.View;

class WebAtyReloadListener implements View.OnClickListener {

    final WebAty activity;

    WebAtyReloadListener(WebAty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.currentUrl == null) {
            activity.currentUrl = activity.defaultUrl;
        }
        activity.webView.loadUrl(activity.currentUrl);
        activity.webView.setVisibility(View.VISIBLE);
        activity.errorView.setVisibility(View.GONE);
    }
}
