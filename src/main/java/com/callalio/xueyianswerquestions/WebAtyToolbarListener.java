/*
 * Shared click handler for WebAty's toolbar buttons, dispatching on the clicked view's id.
 */
package com.callalio.xueyianswerquestions;

import android.view.View;

class WebAtyToolbarListener implements View.OnClickListener {
    final WebAty activity;

    WebAtyToolbarListener(WebAty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 后退
            case R.id.runing_web_btn_title_goback:
                // Back and forward are attempted only when the WebView's history has an entry in
                // that direction, so a tap at either end of the history does nothing.
                if (activity.webView.canGoBack()) {
                    activity.webView.goBack();
                }
                break;
            // 前进
            case R.id.runing_web_btn_title_gonext:
                if (activity.webView.canGoForward()) {
                    activity.webView.goForward();
                }
                break;
            // 刷新
            case R.id.runing_web_btn_title_refresh:
                activity.webView.reload();
                break;
            // 关闭
            case R.id.runing_web_btn_title_back:
                // The close button ends the activity instead of stepping back through history; ids
                // other than these four are ignored.
                activity.finish();
                break;
            default:
                break;
        }

    }
}
