/*
 * Main-thread handler for paged loading of the question list, keyed by the "index" int in each
 * message. Code 0 appends the fetched questions, refreshes the adapter, advances pageIndex, hides
 * the footer and clears isRequesting. Codes 1 and 2 show the footer as loading or error, code 3
 * attaches the footer and adapter on first entry, and codes 4 and 5 remove the footer. All
 * messages are dropped while hasError is set.
 */
package com.callalio.xueyianswerquestions.question;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.callalio.xueyianswerquestions.adapter.HallQuestionListAdapter;

class ListUiHandler extends Handler {
    final QuestionListFragment3 owner;

    ListUiHandler(QuestionListFragment3 fragment) {
        owner = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.hasError) {
            return;
        }
        int type = msg.getData().getInt("index");
        int size;
        switch (type) {
            case 0:
                size = owner.questions != null ? owner.questions.length : 0;
                // Appending keeps the order the questions arrived in: [a, b] added after [x] gives
                // x, a, b, unlike the prepend in ListHandler.
                for (int i = 0; i < size; i++) {
                    owner.questionList.add(owner.questions[i]);
                }
                owner.questions = null;
                try {
                    owner.adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg1 = new Message();
                    msg1.getData().putInt("index", 6);
                    msg1.getData().putString("error", e.toString());
                    // An adapter error is sent to messageHandler as code 6 with its text, and the
                    // page still advances below.
                    owner.messageHandler.sendMessage(msg1);
                }
                // pageIndex grows on every code 0, even when questions was null and nothing was
                // added.
                owner.pageIndex++;
                owner.footView.setVisibility(View.GONE);
                owner.isRequesting = false;
                System.out.println("0");
                break;
            case 1: // 显示加载中
                owner.showFootLoading();
                System.out.println("1");
                // Made visible again because code 0 hides the footer.
                owner.footView.setVisibility(View.VISIBLE);
                break;
            case 2: // 显示错误按钮
                owner.showFootError();
                owner.moreAvailable = false;
                System.out.println("2");
                break;
            case 3: // 第一次进入
                owner.showFootLoading();
                owner.listView.addFooterView(owner.footView, null, false); // 添加底部加载提示布局到listview
                owner.adapter = new HallQuestionListAdapter(owner.getActivity(), owner.questionList, owner.listView); // 创建问题列表的适配器
                owner.listView.setAdapter(owner.adapter); // 给listView设置适配器
                System.out.println("3");
                break;
            case 4:
                // The count and null checks skip removal when no footer is attached, so code 4
                // followed by code 5 does not remove twice.
                if (owner.listView.getFooterViewsCount() > 0 && owner.footView != null) {
                    owner.listView.removeFooterView(owner.footView); // 移除底部视图
                }
                System.out.println("4");
                break;
            case 5:
                if (owner.listView.getFooterViewsCount() > 0 && owner.footView != null) {
                    owner.listView.removeFooterView(owner.footView); // 移除底部视图
                }
                System.out.println("5");
                break;
            case 6:
                System.out.println("6");
                break;
        }
    }
}
