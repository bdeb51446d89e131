package com.callalio.xueyianswerquestions;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * Pager over a fixed list of views. Positions are taken modulo count, so count must be above 0
 * whenever an item is created or destroyed.
 */
class PhotoPagerAdapter extends PagerAdapter {
	final PhotoActivity activity;
	private int count;
	private ArrayList views;

	public PhotoPagerAdapter(PhotoActivity paramPhotoActivity, ArrayList paramArrayList) {
		this.activity = paramPhotoActivity;
		this.views = paramArrayList;
		if (paramArrayList == null) {
			this.count = 0;
			return;
		}
		this.count = paramArrayList.size();
	}

	public void destroyItem(View paramView, int paramInt, Object paramObject) {
		((ViewPager) paramView).removeView((View) this.views.get(paramInt
				% this.count));
	}

	public void finishUpdate(View paramView) {
	}

	public int getCount() {
		return this.count;
	}

	public int getItemPosition(Object paramObject) {
		// Returns POSITION_NONE so every page is rebuilt after setViews and notifyDataSetChanged.
		return POSITION_NONE;
	}

	public Object instantiateItem(View paramView, int paramInt) {
		// If addView throws, the view is still returned so the pager keeps a consistent key.
		try {
			((ViewPager) paramView).addView((View) this.views.get(paramInt
					% this.count), 0);
			return this.views.get(paramInt % this.count);
		} catch (Exception localException) {
		}
		return this.views.get(paramInt % this.count);
	}

	public boolean isViewFromObject(View paramView, Object paramObject) {
		return paramView == paramObject;
	}

	public void setViews(ArrayList paramArrayList) {
		this.views = paramArrayList;
		if (paramArrayList == null) {
			this.count = 0;
			return;
		}
		this.count = paramArrayList.size();
	}
}
