/*
 * Shows full-screen, swipeable images taken from the shared BitmapLoader.loadedBitmaps list over a
 * translucent backdrop. onCreate builds one ImageView per loaded bitmap in list order, gives the
 * views to a PhotoPagerAdapter and opens the ViewPager at the index passed in the "ID" extra.
 * Close and delete buttons and page changes are handled by listener objects that receive this
 * activity.
 */
package com.callalio.xueyianswerquestions;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.callalio.xueyianswerquestions.util.BitmapLoader;
import com.callalio.xueyianswerquestions.util.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends Activity {
	RelativeLayout rootLayout;
	ViewPager viewPager;
	PhotoPagerAdapter pagerAdapter;
	int currentIndex;
	/**
	 * Stays null until addImageView first runs. If loadedBitmaps is empty, no view is created and
	 * null is what reaches the adapter.
	 */
	ArrayList imageViews = null;
	/**
	 * Public lists that start empty and are open to the listener classes that receive this
	 * activity.
	 */
	public List photos = new ArrayList();
	public List selectedPhotos = new ArrayList();
	public List pendingPhotos = new ArrayList();
	private ViewPager.OnPageChangeListener pageChangeListener = new PhotoPageChangeListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		rootLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
		// ARGB value with partial alpha: a semi-transparent black backdrop for the whole screen.
		rootLayout.setBackgroundColor(0x70000000);
		findViewById(R.id.photo_bt_exit).setOnClickListener(new PhotoCloseListener(this));
		findViewById(R.id.photo_bt_del).setOnClickListener(new PhotoDeleteListener(this));
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(pageChangeListener);

		// Page i shows loadedBitmaps item i, so an index into this list is also a pager position.
		for (int i = 0; i < BitmapLoader.loadedBitmaps.size(); i++) {
			addImageView(((ImageItem) BitmapLoader.loadedBitmaps.get(i)).getBitmap());
		}
		pagerAdapter = new PhotoPagerAdapter(this, imageViews);
		viewPager.setAdapter(pagerAdapter);
		// Defaults to page 0 when the starting intent carries no "ID" extra.
		int id = this.getIntent().getIntExtra("ID", 0);
		viewPager.setCurrentItem(id);
	}

	/*
	 * 加载图片集到控件中
	 */
	private void addImageView(Bitmap bitmap) {
		// Lazy creation means the list exists only once at least one bitmap has been added.
		if (imageViews == null) {
			imageViews = new ArrayList();
		}
		ImageView i = new ImageView(this);
		// Opaque black behind each image fills any area the bitmap does not cover.
		i.setBackgroundColor(0xff000000);
		i.setImageBitmap(bitmap);
		i.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		imageViews.add(i);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}
}
