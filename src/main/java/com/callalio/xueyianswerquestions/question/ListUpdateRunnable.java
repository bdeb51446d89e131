/*
 * Resets AnswerListFragment to page 1 and reloads it, but only when no load is running.
 */
package com.callalio.xueyianswerquestions.question;

import android.annotation.SuppressLint;

class ListUpdateRunnable implements Runnable
{
	final AnswerListFragment fragment;

	ListUpdateRunnable(AnswerListFragment f)
	{
		fragment = f;
	}

	@SuppressLint("NewApi")
	@Override
	public void run()
	{
		if (!fragment.loading)
		{
			fragment.pageIndex = 1;
			fragment.canRetry = true;
			fragment.previousItemCount = fragment.items.size();
			fragment.items.clear();
			fragment.reload();
			
			// A new adapter over the same items list is attached after reload is called, replacing
			// the previous adapter.
			fragment.adapter = new MessageListAdapter(fragment,
					fragment.getActivity(), fragment.items);
			fragment.listView.setAdapter(fragment.adapter);
		}
		
	}
}
