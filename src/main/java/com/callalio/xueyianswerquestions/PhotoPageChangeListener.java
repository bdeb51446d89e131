/*
 * Keeps PhotoActivity.currentIndex equal to the selected page, so PhotoDeleteListener removes the
 * photo on screen; the scroll callbacks do nothing.
 */
package com.callalio.xueyianswerquestions;

import android.support.v4.view.ViewPager;

class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {

	final PhotoActivity activity;

	PhotoPageChangeListener(PhotoActivity activity) {
		this.activity = activity;
	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageSelected(int position) {
		this.activity.currentIndex = position;
	}
}
