/*
 * Updates a QuestionListFragment's list and footer on the handler's thread when a message arrives,
 * choosing the step from the "index" value in the message data. Case 0 appends the buffered
 * questionInfos page and advances pageIndex, cases 1 and 2 show loading or failure, case 3
 * attaches the footer and a new adapter, and cases 4 and 5 remove the footer. While the fragment
 * is refreshing, every message is dropped.
 */
package com.callalio.xueyianswerquestions.question;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.callalio.xueyianswerquestions.adapter.HallQuestionListAdapter;

/**
* 问题列表数据加载消息处理器
*/
class DekaronPageHandler extends Handler {
     final QuestionListFragment fragment;
     DekaronPageHandler(QuestionListFragment fragment2){
      fragment = fragment2;
    }
    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive during a refresh are discarded, not deferred.
        if (!fragment.isRefreshing) {
          switch (msg.getData().getInt("index")) {
          case 0:
            int count = 0;
            // A null or empty buffer counts as zero items, yet pageIndex still advances and the
            // footer is hidden.
            if (fragment.questionInfos!=null&& fragment.questionInfos.length>0) {
              count = fragment.questionInfos.length;
            }
            for (int i = 0; i < count; i++) {
              fragment.questionList.add(fragment.questionInfos[i]);
            }
            // Clears the buffer so the same batch cannot be appended twice.
            fragment.questionInfos = null;
            try {
              fragment.adapter.notifyDataSetChanged();
            } catch (Exception e) {
              e.printStackTrace();
              // A failed adapter refresh is forwarded as index 6 with the exception text on
              // fragment.dataHandler.
              Message message = new Message();
              message.getData().putInt("index", 6);
              message.getData().putString("error", e.toString());
              fragment.dataHandler.sendMessage(message);
            }
            fragment.pageIndex++;
            // 加载更多完成
            fragment.footerView.setVisibility(View.GONE);
            fragment.isLoading = false;
            System.out.println("0");
            break;

          case 1:
            // 加载更多中
            fragment.showLoading();
            System.out.println("1");
            fragment.footerView.setVisibility(View.VISIBLE);
            break;

          case 2:
            // 加载完毕
            fragment.showLoadFailed();
            // Marks the end of paging; nothing in this handler sets it back to true.
            fragment.hasMoreData = false;
            System.out.println("2");
            break;

          case 3:
            fragment.showLoading();
            // The footer is added before setAdapter, which older ListView versions require for
            // footers to appear.
            fragment.listView.addFooterView(fragment.footerView, null, false);
            fragment.adapter = new HallQuestionListAdapter(fragment.getActivity(), fragment.questionList, fragment.listView);
            fragment.listView.setAdapter(fragment.adapter);
            System.out.println("3");
            break;

          case 4:
            // Removes the footer only when one is attached, so a repeated 4 or 5 message does
            // nothing.
            if (fragment.listView.getFooterViewsCount() > 0 && fragment.footerView != null)
              fragment.listView.removeFooterView(fragment.footerView);
            System.out.println("4");
            break;

          case 5:
            if (fragment.listView.getFooterViewsCount() > 0 && fragment.footerView != null)
              fragment.listView.removeFooterView(fragment.footerView);
            System.out.println("5");
            break;

          case 6:
            System.out.println("6");
            break;

          default:
            break;
          }

        }
    }
}
