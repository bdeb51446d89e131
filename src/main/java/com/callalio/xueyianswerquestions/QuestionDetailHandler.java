/*
 * Applies answer-list loading results on the UI thread of QuestionDetailActivity, reading the code
 * from the "index" data extra and dropping every message while isLoadingMore is true.
 * QuestionDetailAnswerThread sends codes 1 to 3: 1 shows the footer spinner, 2 shows the footer
 * error and stops further paging, and 3 builds a fresh AnswerListAdapter. Code 7 appends a parsed
 * page, 4 shows the no-answer text, 5 removes the footer and 20 loads supplements; any other code
 * is ignored.
 */
package com.callalio.xueyianswerquestions;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.callalio.xueyianswerquestions.adapter.AnswerListAdapter;

class QuestionDetailHandler extends Handler {

	final QuestionDetailActivity activity;

	QuestionDetailHandler(QuestionDetailActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message message) {
		if (!this.activity.isLoadingMore)
			switch (message.getData().getInt("index")) {
			default:
				return;
			case 1:
				this.activity.showFooterLoading();
				this.activity.footerView.setVisibility(View.VISIBLE);
				return;
			case 2:
				this.activity.showFooterError();
				this.activity.hasMore = false;
				return;
			case 3:
				this.activity.showFooterLoading();
				// A refresh runs this again while the footer may still be attached.
				if (this.activity.answerListView.getFooterViewsCount() == 0)
					this.activity.answerListView.addFooterView(
							this.activity.footerView, null, false);
				this.activity.answerAdapter = new AnswerListAdapter(
						this.activity.appContext, this.activity.answerList,
						this.activity.answerEditText,
						this.activity.fromActivity, this.activity.questionUserId, 
						this.activity, this.activity.questionId, this.activity.editLayout); 
				this.activity.answerListView
						.setAdapter(this.activity.answerAdapter);
				return;
			case 4:
				this.activity.noAnswerText.setVisibility(View.VISIBLE);
				this.activity.footerView.setVisibility(View.GONE);
				this.activity.isAnswerLoading = false;
				return;
			case 5:
				// The footer is removed only when it is attached. The flag thread starts only
				// while isListReset is false, and it sets that flag before posting code 20.
				if (((this.activity.answerListView.getFooterViewsCount() > 0) && (this.activity.footerView != null)))
					this.activity.answerListView
							.removeFooterView(this.activity.footerView);
				if (!this.activity.isListReset)
					new QuestionDetailFlagThread(this).start();
				return;
			case 7:
				int i = 0;
				int j = 0;
				if (this.activity.answerInfos != null)
					i = this.activity.answerInfos.length;
				if (this.activity.chasingAnswers != null)
					j = this.activity.chasingAnswers.length;
				// Null entries in answerInfos are skipped, and nothing is added unless answerList
				// exists.
				if (this.activity.answerInfos != null) {
					for (int k = 0; k < i; k++) {
						if ((this.activity.answerInfos != null)
								&& (this.activity.answerInfos[k] != null)
								&& (this.activity.answerList != null))
							this.activity.answerList
									.add(this.activity.answerInfos[k]);
					}
				}
				// Both arrays are dropped so the same page is not appended again.
				this.activity.answerInfos = null;
				this.activity.chasingAnswers = null;
				try {
					this.activity.answerAdapter
							.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.getData().putInt("index", 6);
					msg.getData().putString("error",
							e.toString());
					this.activity.mainHandler
							.sendMessage(msg);
				}
				// Advancing the page here makes the next answer request ask for the following
				// page, so 1 becomes 2.
				this.activity.currentPage = 1 + this.activity.currentPage;
				this.activity.footerView
						.setVisibility(View.GONE);
				this.activity.isAnswerLoading = false;
				return;
			case 20:
				if (this.activity.qbcList.isEmpty())
					this.activity.loadSupplementsFromIntent();
				return;
			}
	}
}
