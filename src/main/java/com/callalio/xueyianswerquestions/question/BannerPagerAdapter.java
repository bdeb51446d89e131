package com.callalio.xueyianswerquestions.question;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Endless banner pager over the fragment's topImageViews: page i shows view i % size, and the
 * fragment starts in the middle of the range (bannerCount*400).
 */
class BannerPagerAdapter extends PagerAdapter {
	final AnswerQuestionFragment owner;

	BannerPagerAdapter(AnswerQuestionFragment fragment) {
		owner = fragment;
	}

	@Override
	public int getCount() {
		// A count of 0 with no views keeps instantiateItem from taking a modulo by zero.
		return owner.topImageViews.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// For example, with 3 views, page 1200 shows view 0 and page 1201 shows view 1.
		View view = (View) owner.topImageViews.get(position % owner.topImageViews.size());
		// After a jump (setAdapter starts at page 0) a view can still be shown for a page about to
		// be dropped: it stays in place and now belongs to this page.
		view.setTag(position);
		// A view that is already attached stays where it is; adding a view that has a parent
		// throws.
		if (view.getParent() == null) {
			((ViewPager) container).addView(view, 0);
		}
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// Only the page that a view belongs to now removes it.
		if (Integer.valueOf(position).equals(((View) object).getTag())) {
			((ViewPager) container).removeView((View) object);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
