package com.callalio.xueyianswerquestions.question;

import com.callalio.xueyianswerquestions.ui.RefreshCallback;
import com.callalio.xueyianswerquestions.ui.RefreshLayout;

/**
 * Both callbacks run a RefreshTask. The flag set just before chooses next page when a refresh
 * starts and the first page when it finishes.
 */
class ModeSwitchListener implements RefreshCallback
{
	final AnswerListFragment fragment;

	ModeSwitchListener(AnswerListFragment f)
	{
		fragment = f;
	}

	@Override
	public void onRefreshStarted(RefreshLayout view)
	{
		fragment.canLoadMore = true;
		new RefreshTask(fragment).execute();
	}

	@Override
	public void onRefreshFinished(RefreshLayout view)
	{
		fragment.canLoadMore = false;
		new RefreshTask(fragment).execute();
	}
}
