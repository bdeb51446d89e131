/*
 * A WebView that shows a thin horizontal progress bar across its top while a page loads. The
 * constructor adds the 6-pixel-high bar as a child and installs a ProgressChromeClient, which
 * fills and hides it. On scroll, the bar is moved to the new scroll offset, so it stays at the
 * visible top edge instead of scrolling away with the content.
 */
package com.callalio.xueyianswerquestions.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class MyWebView extends WebView {
	
    ProgressBar progressBar ;
    @SuppressLint("ResourceAsColor")
	public MyWebView(Context context,AttributeSet set){
	 super(context,set);
         progressBar = new ProgressBar(context, null,
    	        android.R.attr.progressBarStyleHorizontal);
    	        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
    	        LayoutParams.MATCH_PARENT, 6, 0, 0));
    	        addView(progressBar); 
    	        setWebChromeClient(new ProgressChromeClient(this));  
        }
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {       
         // This cast holds because the bar was given AbsoluteLayout params in the constructor.
         LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
         lp.x = l;
         lp.y = t;
         progressBar.setLayoutParams(lp);

         super.onScrollChanged(l, t, oldl, oldt);
    }

}
