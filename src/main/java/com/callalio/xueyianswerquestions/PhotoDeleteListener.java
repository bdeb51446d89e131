/*
 * Removes the photo currently shown in the viewer, both from the pager and from BitmapLoader's
 * shared state.
 */
package com.callalio.xueyianswerquestions;

import android.view.View;

import com.callalio.xueyianswerquestions.util.BitmapLoader;

class PhotoDeleteListener implements View.OnClickListener {

	final PhotoActivity activity;

	PhotoDeleteListener(PhotoActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Deleting the last photo empties loadedBitmaps, resets shownCount to 0 and closes the
		// viewer.
		if (this.activity.imageViews.size() == 1) {
			BitmapLoader.loadedBitmaps.clear();
			BitmapLoader.shownCount = 0;
			this.activity.finish();
			return;
		}
		// shownCount goes down by one for each removal, for example from 3 to 2.
		BitmapLoader.loadedBitmaps.remove(this.activity.currentIndex);
		BitmapLoader.shownCount = (-1 + BitmapLoader.shownCount);
		this.activity.viewPager.removeAllViews();
		// The same currentIndex is removed from loadedBitmaps and from imageViews, so the two
		// lists stay aligned.
		this.activity.imageViews.remove(this.activity.currentIndex);
		this.activity.pagerAdapter.setViews(this.activity.imageViews);
		this.activity.pagerAdapter.notifyDataSetChanged();
	}
}
