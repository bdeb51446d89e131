/*
 * Shows one image in a TouchImageView. Universal Image Loader fetches it with loading and failure
 * placeholders and caches it in memory and on disk. The intent picks the URL: a non-empty
 * "questionpicpath" extra wins over "image". Tapping the back area goes to
 * TouchImageCloseListener.
 */
package com.callalio.xueyianswerquestions;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.callalio.xueyianswerquestions.util.ImageLoadListener;
import com.callalio.xueyianswerquestions.util.TouchImageView;

public class TouchImageViewActivity extends Activity{
	
    private TouchImageView imageView;
    private RelativeLayout backLayout;
    /**
     * Shared by every load started from this activity, for loading callbacks.
     */
    private ImageLoadingListener loadingListener = new ImageLoadListener();
	private DisplayImageOptions displayOptions;
    static Bitmap sharedBitmap = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.letbigimage_lay);
		
		this.imageView = (TouchImageView) findViewById(R.id.imageView);
		
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backLayout.setOnClickListener(new TouchImageCloseListener(this));
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub) // resource or drawable
				.showImageOnFail(R.drawable.ic_error) // resource or drawable
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		Bundle extras = getIntent().getExtras();//图片路径
		// For example, questionpicpath "" falls back to the "image" extra, while a non-empty
		// questionpicpath is loaded directly. The fallback branch needs an "image" extra to be
		// present.
		if (extras.getString("questionpicpath") != null&&!extras.getString("questionpicpath").equals("")) {			
			ImageLoader.getInstance().displayImage(extras.getString("questionpicpath").toString(), imageView, displayOptions, loadingListener); //加载
		}else
		ImageLoader.getInstance().displayImage(extras.getString("image").toString(), imageView, displayOptions, loadingListener); //加载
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
