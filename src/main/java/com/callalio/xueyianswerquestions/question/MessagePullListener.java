package com.callalio.xueyianswerquestions.question;

import com.callalio.xueyianswerquestions.ui.RefreshCallback;
import com.callalio.xueyianswerquestions.ui.RefreshLayout;

/**
 * Both callbacks run a RefreshTask. The flag set just before chooses loadNewMessages on a
 * pull-down and loadPage on a pull-up.
 */
class MessagePullListener implements RefreshCallback
{
	final AnswerListFragment fragment;

	MessagePullListener(AnswerListFragment f)
	{
		fragment = f;
	}

	@Override
	public void onPullDownToRefresh(RefreshLayout view)
	{
		// Set before execute, since RefreshTask reads pullDown to choose the load.
		fragment.pullDown = true;
		new RefreshTask(fragment).execute();
	}

	@Override
	public void onPullUpToRefresh(RefreshLayout view)
	{
		fragment.pullDown = false;
		new RefreshTask(fragment).execute();
	}
}
