/*
 * Applies the results of background question loading to the list UI on the handler's thread,
 * dispatching on the integer "index" in each message's data. Code 3 adds the footer and a new
 * adapter on the first load, 1 shows the loading footer for later pages, 0 appends the parsed
 * batch and advances pageIndex, 2 marks the load as failed, and 4 and 5 remove the footer. Every
 * message is ignored while the fragment's pendingReload flag is set.
 */
package com.callalio.xueyianswerquestions.question;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.callalio.xueyianswerquestions.adapter.QuestionListAdapter;
import com.callalio.xueyianswerquestions.bean.SupplementInfo;

@SuppressLint("HandlerLeak")
class ListUpdateHandler extends Handler{
	final QuestionListFragment2 owner;

	ListUpdateHandler(QuestionListFragment2 questionListFragment2) {
		owner=questionListFragment2;
	}

	@Override
	public void handleMessage(Message msg) {
		
		
		if (!owner.pendingReload) {
			
			int index = msg.getData().getInt("index");
			switch (index) {
			case 0:
				int count = 0;
				if (owner.questions != null)
					count = owner.questions.length;
				for (int i = 0; i < count; i++) {
					owner.questionList.add(owner.questions[i]);
				}
				// The parsed batch is cleared so a second code-0 message cannot append the same
				// questions again.
				owner.questions = null;
				try {
					owner.adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					// A failure from the adapter is reported back to this same handler as code 6,
					// which only logs it.
					Message notifyMsg = new Message();
					notifyMsg.getData().putInt("index", 6);
					notifyMsg.getData().putString("error", e.toString());
					owner.questionHandler.sendMessage(notifyMsg);
				}
				// pageIndex rises by one for each appended page, so the next PageLoadThread run
				// requests the following page.
				owner.pageIndex += 1;
				owner.footView.setVisibility(View.GONE);
				owner.loading = false;
				try {
					// After the list is reloaded, a zwzd.broadcast.reload broadcast is sent for
					// the selected row, carrying its last supplement if it has any.
					// selectedPosition then returns to -1, so only one broadcast is sent per
					// selection. If the list now holds fewer rows than selectedPosition, the
					// IndexOutOfBoundsException is caught and selectedPosition stays set.
					if (owner.selectedPosition != -1) {
						Intent it = new Intent("zwzd.broadcast.reload");
						// attach the latest supplement of the selected question
						if (null != owner.questionList.get(owner.selectedPosition).getSupplements()
								&& owner.questionList.get(owner.selectedPosition)
										.getSupplements().size() > 0) {
							SupplementInfo qusBC = new SupplementInfo();
							qusBC = owner.questionList
									.get(owner.selectedPosition)
									.getSupplements()
									.get(owner.questionList
											.get(owner.selectedPosition)
											.getSupplements().size() - 1);
							Bundle b = new Bundle();
							b.putSerializable("QuestionBCInfo", qusBC);
							it.putExtras(b);
						}
						owner.getActivity().sendBroadcast(it);
						owner.selectedPosition = -1;
					}

				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				owner.showLoading();
				System.out.println("1");
				this.owner.footView.setVisibility(View.VISIBLE);
				break;
			case 2:
				owner.showLoadFailed();
				owner.hasData=false;
				System.out.println("2");
				break;
				
			case 3:
				owner.showLoading();
				// The footer is added before the adapter is set, which is the order older ListView
				// versions require.
				owner.listView.addFooterView(owner.footView, null, false);
				owner.adapter = new QuestionListAdapter(owner.getActivity(),
						owner.questionList, owner.listView);
				owner.listView.setAdapter(owner.adapter);
				System.out.println("3");
				break;
			case 4:
				// Codes 4 and 5 both remove the footer, but only when one is attached.
				if (owner.listView.getFooterViewsCount() > 0
						&& owner.footView != null)
					owner.listView.removeFooterView(owner.footView);
				System.out.println("4");
				
				break;
				
			case 5:
				if (owner.listView.getFooterViewsCount() > 0
						&& owner.footView != null)
					owner.listView.removeFooterView(owner.footView);
				System.out.println("5");
				break;
			case 6:   System.out.println("6");
			default:
				break;
			}
		}
	
	}
	
}
