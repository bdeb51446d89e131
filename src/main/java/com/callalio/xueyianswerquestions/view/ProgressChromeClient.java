/*
 * Drives MyWebView's progress bar from the page-load progress that the WebView reports.
 */
package com.callalio.xueyianswerquestions.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressChromeClient extends WebChromeClient {
	

    /**
     * The bar is reached through this MyWebView rather than through the view argument.
     */
    final MyWebView webView ; 
    public ProgressChromeClient(MyWebView webview){
        super();
         webView = webview;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
         // At 100 the bar is hidden. Any lower value shows it again, so a new load after a
         // finished one brings it back.
         if(newProgress==100){
         webView.progressBar.setVisibility(View.GONE);
         }else{
              if(webView.progressBar.getVisibility()==View.GONE)
                   webView.progressBar.setVisibility(View.VISIBLE);
              webView.progressBar.setProgress(newProgress);
         }
         super.onProgressChanged(view, newProgress);
    }
}
