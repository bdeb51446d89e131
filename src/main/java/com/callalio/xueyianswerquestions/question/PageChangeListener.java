/*
 * Keeps the banner pager's auto-scroll and dots in step with paging. Any scroll restarts the
 * timer, and selecting page 0 or Integer.MAX_VALUE jumps back to bannerCount * 400, so the pager
 * never sits at either end.
 */
package com.callalio.xueyianswerquestions.question;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class PageChangeListener implements OnPageChangeListener {
    final AnswerQuestionFragment owner;

    PageChangeListener(AnswerQuestionFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        owner.startAutoScroll();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        owner.stopAutoScroll();
        owner.startAutoScroll();
    }

    @Override
    public void onPageSelected(int position) {
        owner.currentIndex = position;
        // With 3 banners the reset target is 3 * 4 * 100 = 1200.
        if (position != 0 && position != Integer.MAX_VALUE) {
            owner.topViewPager.setCurrentItem(position);
            owner.updateDots(owner.bannerCount, position); // 刷新大圆点
        } else {
            owner.topViewPager.setCurrentItem(owner.bannerCount * 4 * 100);
        }
    }
}
