/*
 * Pager adapter over a list of photo views for PhotoActivity, with the page count cached from the
 * list and refreshed by setViews.
 */
package com.callalio.xueyianswerquestions;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

class PhotoPagerAdapter extends PagerAdapter {
	final PhotoActivity activity;
	/**
	 * Cached size of views, 0 when the list is null; it changes only through the constructor or
	 * setViews.
	 */
	private int count;
	private ArrayList views;

	public PhotoPagerAdapter(PhotoActivity activity, ArrayList views) {
		this.activity = activity;
		this.views = views;
		if (views == null) {
			this.count = 0;
			return;
		}
		this.count = views.size();
	}

	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) this.views.get(position
				% this.count));
	}

	public void finishUpdate(View container) {
	}

	public int getCount() {
		return this.count;
	}

	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, which
		// PhotoDeleteListener relies on after a removal.
		return POSITION_NONE;
	}

	public Object instantiateItem(View container, int position) {
		// The position is reduced modulo count, so position 4 with 3 views maps to index 1. An
		// exception from addView is ignored and the view is still returned.
		try {
			((ViewPager) container).addView((View) this.views.get(position
					% this.count), 0);
			return this.views.get(position % this.count);
		} catch (Exception e) {
		}
		return this.views.get(position % this.count);
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void setViews(ArrayList views) {
		this.views = views;
		if (views == null) {
			this.count = 0;
			return;
		}
		this.count = views.size();
	}
}
