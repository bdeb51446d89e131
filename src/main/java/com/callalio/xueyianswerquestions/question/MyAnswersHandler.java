/*
 * Applies load results to its owning QuestionListFragment4 on the handler's thread. It picks an
 * action from the integer stored under "index" in each message's data bundle: 0 appends the
 * pending parsed batch and ends the load; 1 and 3 show the loading footer, and 3 also attaches the
 * footer and a new QuestionAdapter; 2 shows the failure footer; 4 and 5 remove the footer; 6 only
 * logs. Every message is dropped once owner.stopped is true.
 */
package com.callalio.xueyianswerquestions.question;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.callalio.xueyianswerquestions.adapter.QuestionAdapter;
import com.callalio.xueyianswerquestions.bean.Question;

class MyAnswersHandler extends Handler
{

	MyAnswersHandler(QuestionListFragment4 fragment)
	{
		this.owner = fragment;
	}

	public void handleMessage(Message msg)
	{
		if (owner.stopped)
			return;
		int index = msg.getData().getInt("index");
		switch (index)
		{
		case 0:
			// A null batch counts as zero rows, so nothing is appended but pageIndex still
			// advances below.
			int cnt = owner.pendingQuestions == null ? 0
					: owner.pendingQuestions.length;
			for (int i = 0; i < cnt; i++)
			{
				owner.questions.add(owner.pendingQuestions[i]);
				System.out.println("&&&&&&&&&" + ((Question) owner.questions.get(i)).getQuestionDateTime());
			}
			// Clearing the batch means a repeated index 0 message adds nothing.
			owner.pendingQuestions = null;
			try
			{
				owner.adapter.notifyDataSetChanged();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Message msg1 = new Message();
				msg1.getData().putInt("index", 6);
				msg1.getData().putString("error", e.toString());
				// A failed adapter refresh is reported as index 6, which this handler only logs.
				owner.handler.sendMessage(msg1);
			}
			owner.pageIndex++;
			owner.footerView.setVisibility(View.GONE);
			// Clearing loading lets the next loadPage call start another load.
			owner.loading = false;
			System.out.println("0");
			break;
		case 1:
			owner.showLoading();
			System.out.println("1");
			owner.footerView.setVisibility(View.VISIBLE);
			break;
		case 2:
			owner.showLoadFailed();
			owner.canLoadMore = false;
			System.out.println("2");
			break;
		case 3:
			owner.showLoading();
			owner.listView.addFooterView(owner.footerView, null, false);
			owner.adapter = new QuestionAdapter(owner.getActivity(),
					owner.questions, owner.listView);
			owner.listView.setAdapter(owner.adapter);
			System.out.println("3");
			break;
		case 4:
			if (owner.listView.getFooterViewsCount() > 0
					&& owner.footerView != null)
			{
				owner.listView.removeFooterView(owner.footerView);
			}
			System.out.println("4");
			break;
		case 5:
			if (owner.listView.getFooterViewsCount() > 0
					&& owner.footerView != null)
			{
				owner.listView.removeFooterView(owner.footerView);
			}
			System.out.println("5");
			break;
		case 6:
			System.out.println("6");
			break;
		}
	}

	final QuestionListFragment4 owner;
}
