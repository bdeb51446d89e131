/*
 * Applies loader results to QuestionListFragment on the handler's thread, choosing by the "index"
 * value in the message data. Index 1 shows the loading view, and index 3 does the same and also
 * builds a fresh adapter over questionList. Index 0 moves the pending questionInfos array to the
 * front of the list and notifies the adapter. Index 2 shows the failure view and sets hasMoreData
 * to false, while 4, 5 and 6 only print. All messages are dropped while the owner's isRefreshing
 * is set.
 */
package com.callalio.xueyianswerquestions.question;

import android.os.Handler;
import android.os.Message;

import com.callalio.xueyianswerquestions.adapter.HallQuestionListAdapter;

class QuestionHandler extends Handler {
    final QuestionListFragment owner;

    QuestionHandler(QuestionListFragment questionlistfragment) {
        owner = questionlistfragment;
    }

    public void handleMessage(Message message) {
        // A message that arrives while isRefreshing is true is discarded, not queued.
        if (!owner.isRefreshing) {
            switch (message.getData().getInt("index")) {
                default:
                    break;

                case 3:
                    owner.showLoading();
                    owner.adapter = new HallQuestionListAdapter(owner.getActivity(), owner.questionList, owner.listView);
                    owner.listView.setAdapter(owner.adapter);
                    System.out.println("3");
                    break;

                case 1:
                    owner.showLoading();
                    System.out.println("1");
                    break;

                case 0:
                    int i = 0;
                    int j = 0;
                    if(owner.questionInfos != null)
                    {
                        j = owner.questionInfos.length;
                        i = 0;
                    }
                    // Inserting each element at position 0 reverses the array: infos [a, b, c] end
                    // up as [c, b, a] ahead of the old items.
                    while(i < j)
                    {
                        owner.questionList.add(0, owner.questionInfos[i]);
                        i++;
                    }
                    // The array is cleared so a repeated index 0 message adds nothing.
                    owner.questionInfos = null;
                    try
                    {
                        owner.adapter.notifyDataSetChanged();
                    }
                    catch(Exception exception)
                    {
                        exception.printStackTrace();
                        // An adapter failure is reported as an index 6 message through uiHandler,
                        // with the exception text under "error".
                        Message message1 = new Message();
                        message1.getData().putInt("index", 6);
                        message1.getData().putString("error", exception.toString());
                        owner.uiHandler.sendMessage(message1);
                    }
                    // isLoading is cleared even when notifying the adapter failed.
                    owner.isLoading = false;
                    System.out.println("0");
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

                case 2:
                    owner.showLoadFailed();
                    owner.hasMoreData = false;
                    System.out.println("2");
                    break;
            }
        }
    }
}
