/*
 * Main-thread handler for the question list, keyed by the "index" int in each message. Code 0 puts
 * the fetched questions at the top, code 1 or 2 switches the footer to loading or error, and code
 * 3 builds the footer and adapter. Messages are ignored once hasError is set.
 */
package com.callalio.xueyianswerquestions.question;

import android.os.Handler;
import android.os.Message;

import com.callalio.xueyianswerquestions.adapter.HallQuestionListAdapter;

class ListHandler extends Handler {
    final QuestionListFragment3 owner;

    ListHandler(QuestionListFragment3 fragment) {
        owner = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        Message message;
        if (owner.hasError) {
            return;
        }
        switch (msg.getData().getInt("index")) {
            case 0:
                // A null questions array counts as zero items, which leaves the list unchanged.
                int size = owner.questions != null ? owner.questions.length : 0;
                // 把新问题插入到列表最前面
                for (int i = 0; i < size; i++) {
                    owner.questionList.add(0, owner.questions[i]);
                }
                // Cleared so that a repeated code 0 cannot insert the same questions twice.
                owner.questions = null;
                try {
                    owner.adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    message = new Message();
                    message.getData().putInt("index", 6);
                    message.getData().putString("error", e.toString());
                    owner.resultHandler.sendMessage(message);

                }
                owner.isRequesting = false;
                System.out.println("0");
                break;
            case 1: // 显示加载中
                owner.showFootLoading();
                System.out.println("1");
                break;
            case 2: // 显示错误按钮
                owner.showFootError();
                owner.moreAvailable = false;
                System.out.println("2");
                break;
            case 3: // 第一次进入
                owner.showFootLoading();
                // The footer is added before setAdapter because older ListView versions reject
                // addFooterView once an adapter is set.
                owner.listView.addFooterView(owner.footView, null, false); // 添加底部加载提示布局到listview
                owner.adapter = new HallQuestionListAdapter(owner.getActivity(), owner.questionList, owner.listView); // 创建问题列表的适配器
                owner.listView.setAdapter(owner.adapter); // 给listView设置适配器
                System.out.println("3");
                break;
            case 4:
                System.out.println("4");
                break;
            case 5:
                System.out.println("5");
                break;
            case 6:
                System.out.println("6");
                break;
        }
    }
}
