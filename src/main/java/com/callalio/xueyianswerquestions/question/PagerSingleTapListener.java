/*
 * Handles a tap on the banner pager. It restarts image loading if the last download was
 * incomplete, pins the current page, refreshes the adapter and forwards the click when banner
 * items exist.
 */
package com.callalio.xueyianswerquestions.question;

import com.callalio.xueyianswerquestions.util.AppLog;
import com.callalio.xueyianswerquestions.view.OnSingleTouchListener;

class PagerSingleTapListener implements OnSingleTouchListener {
    final AnswerQuestionFragment owner;

    PagerSingleTapListener(AnswerQuestionFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onSingleTouch() {
        AppLog.info("onSingleTouch运营",
                owner.currentIndex + ">>>>" + owner.currentIndex % owner.bannerCount);
        // The preference defaults to true, so while nothing is stored only the in-memory flag
        // decides.
        if (!owner.imageSaveEnabled || !owner.preferences.getBoolean(owner.saveImageKey, true)) {
            AppLog.info("下载未完成的图片", "点击viewPager");
            owner.startLoadingRunData();
        }
        owner.topViewPager.setCurrentItem(owner.currentIndex);
        owner.pagerAdapter.notifyDataSetChanged();
        if (owner.bannerItems.size() > 0) {
            owner.onBannerClick();
        }
    }
}
