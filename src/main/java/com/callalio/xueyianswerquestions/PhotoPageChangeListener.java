package com.callalio.xueyianswerquestions;

import android.support.v4.view.ViewPager;

/**
 * Tracks the selected page so deletes act on the photo being viewed.
 */
class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {

	final PhotoActivity activity;

	PhotoPageChangeListener(PhotoActivity paramPhotoActivity) {
		this.activity = paramPhotoActivity;
	}

	public void onPageScrollStateChanged(int paramInt) {
	}

	public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
	}

	public void onPageSelected(int paramInt) {
		this.activity.currentIndex = paramInt;
	}
}
