/*
 * Main-thread handler for the banner pager, keyed by the "type" int in each message. It shows or
 * hides the progress and banner layouts, advances a page on each auto-scroll tick, and rebuilds
 * images, dots and adapter once bitmaps are ready. It also swaps in single downloaded images and
 * starts BitmapLoadThread to read cached files. Type 1 continues the first-run chain by sending -1
 * and starting an online load. Type 6 resets the banner and its files, then rebuilds.
 */
package com.callalio.xueyianswerquestions.question;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.callalio.xueyianswerquestions.util.FileUtil;

class PagerUiHandler extends Handler {
    final AnswerQuestionFragment owner;

    PagerUiHandler(AnswerQuestionFragment fragment) {
        owner = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        Bundle data = msg.getData();
        switch (data.getInt("type")) {
            case -2:
                owner.progressLayout.setVisibility(View.GONE);
                owner.startAutoScroll();
                owner.runLayout.setVisibility(View.VISIBLE);
                break;
            case -1:
                owner.progressLayout.setVisibility(View.VISIBLE);
                owner.stopAutoScroll();
                break;
            case 0:
                // Adding 1 to Integer.MAX_VALUE would overflow, so the pager jumps back to
                // bannerCount * 400 instead; with 5 banners that is page 2000.
                if (owner.currentIndex == Integer.MAX_VALUE) {
                    owner.topViewPager.setCurrentItem(owner.bannerCount * 4 * 100);
                } else {
                    owner.topViewPager.setCurrentItem(owner.currentIndex + 1);
                }
                break;
            case 1:
                owner.updateBannerImages(owner.bannerCount);
                owner.updateDots(owner.bannerCount, 0);
                owner.pagerAdapter = new BannerPagerAdapter(owner);
                owner.topViewPager.setAdapter(owner.pagerAdapter);
                owner.pagerAdapter.notifyDataSetChanged();
                // Starts one page before bannerCount * 400, and the type 0 queued next asks for
                // the following page; with 3 banners the start is 1199.
                owner.topViewPager.setCurrentItem(owner.bannerCount * 4 * 100 - 1);
                owner.sendMessageType(0);
                owner.progressLayout.setVisibility(View.GONE);
                owner.startAutoScroll();
                // On first run the cached images shown here are followed by an online load; later
                // runs only reveal the banner layout.
                if (owner.firstRun) {
                    owner.firstRun = false;
                    owner.sendMessageType(-1);
                    // 加载线上的Banner图片
                    owner.loadBannerImages();
                } else {
                    owner.runLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                owner.progressLayout.setVisibility(View.GONE);
                owner.startAutoScroll();
                owner.runLayout.setVisibility(View.GONE);
                owner.stopAutoScroll();
                break;
            case 3:
                owner.startLoadingBannerData();
                break;
            case 4:
                int index = msg.getData().getInt("index");
                // Each banner has four copies in topImageViews, at index + bannerCount * i, so
                // with 3 banners index 1 updates views 1, 4, 7 and 10. A copy is skipped when its
                // view is missing or its item has no bitmap.
                for (int i = 0; i < 4; i++) {
                    // 如果图片没有获取，则不进行相关操作
                    if (owner.topImageViews.get(owner.bannerCount * i + index) != null
                            && owner.bannerItems.get(index).getBitmap() != null) {
                        ((ImageView) owner.topImageViews.get(owner.bannerCount * i + index)).setImageBitmap(owner.bannerItems
                                .get(index).getBitmap());
                        owner.pagerAdapter.notifyDataSetChanged();
                    }
                }
                owner.pagerAdapter.notifyDataSetChanged();
                break;
            case 5:
                new BitmapLoadThread(this).start();
                break;
            case 6:
                owner.progressLayout.setVisibility(View.GONE);
                owner.startAutoScroll();
                // The reset runs only when the running directory exists. It clears the banner and
                // its files, queues type 1 to rebuild the pager, then hides the banner layout.
                if (FileUtil.exists(owner.runningDir)) {
                    // 删除文件及对应的Banner
                    owner.stopAutoScroll();
                    owner.resetBanner();
                    owner.deleteRunningFiles();
                    // 新建Banner
                    owner.sendMessageType(1);
                    owner.startAutoScroll();
                    owner.runLayout.setVisibility(View.GONE);
                    owner.stopAutoScroll();
                }
                break;
            case 8:
                // The dialog may not have been created yet, hence the null check.
                if (owner.progressDialog != null) {
                    owner.progressDialog.dismiss();
                }
                break;
        }

    }
}
