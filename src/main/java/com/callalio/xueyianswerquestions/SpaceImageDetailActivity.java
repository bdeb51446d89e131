/*
 * Shows one image full screen in a ZoomImageView that animates in from the on-screen bounds of the
 * thumbnail it was opened from; the URL and bounds arrive as intent extras. Pressing Back plays an
 * exit animation, and that animation's transform callbacks go to SpaceImageCloseListener.
 */
package com.callalio.xueyianswerquestions;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.callalio.xueyianswerquestions.util.ZoomImageView;

public class SpaceImageDetailActivity extends Activity {
	private String imageUrls; 
	private int position;  
	private int originX;
	private int originY;
	private int imageWidth;
	private int imageHeight;
	ZoomImageView imageView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		imageUrls = getIntent().getStringExtra("images"); 
		position = getIntent().getIntExtra("position", 0);
		// Missing location or size extras default to 0.
		originX = getIntent().getIntExtra("locationX", 0);
		originY = getIntent().getIntExtra("locationY", 0);
		imageWidth = getIntent().getIntExtra("width", 0);
		imageHeight = getIntent().getIntExtra("height", 0);
        
		imageView = new ZoomImageView(this);
		// The source bounds must be set before playEnterAnimation, so the animation starts from
		// the thumbnail's rectangle.
		imageView.setSourceBounds(imageWidth, imageHeight, originX, originY);
		imageView.playEnterAnimation();
	    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);     
	    
	    setContentView(imageView);
	    ImageLoader.getInstance().displayImage(imageUrls,imageView);
	} 


	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so Back does not finish the activity here; the
		// listener receives the end of the exit animation.
		imageView.setOnTransformListener(new  SpaceImageCloseListener(this));
		imageView.playExitAnimation();
	}
	 

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		if (isFinishing()) {
			// Removes the system window transition while finishing, so it does not play over the
			// view's own exit animation.
			overridePendingTransition(0, 0);
		}
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);          // 统计时长
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(SpaceImageDetailActivity.this);		
		MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
		MobclickAgent.onResume(this);
	}
}
