package com.callalio.xueyianswerquestions.question;

import com.callalio.xueyianswerquestions.ui.RefreshCallback;
import com.callalio.xueyianswerquestions.ui.RefreshLayout;

/**
 * Both callbacks run a RefreshTask. The flag set just before chooses loadNextPage on a pull-down
 * and loadFirstPage on a pull-up.
 */
class ModeSwitchListener implements RefreshCallback
{
	final AnswerListFragment fragment;

	ModeSwitchListener(AnswerListFragment f)
	{
		fragment = f;
	}

	@Override
	public void onPullDownToRefresh(RefreshLayout view)
	{
		fragment.canLoadMore = true;
		new RefreshTask(fragment).execute();
	}

	@Override
	public void onPullUpToRefresh(RefreshLayout view)
	{
		fragment.canLoadMore = false;
		new RefreshTask(fragment).execute();
	}
}
