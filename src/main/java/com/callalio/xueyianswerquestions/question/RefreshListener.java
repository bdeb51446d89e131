/*
 * Connects pull gestures on the list to the fragment by recording the direction in the shared
 * pullDown flag. Each gesture sets the flag before starting a newly created MyAnswersRefreshTask,
 * so the flag already holds that gesture's direction when the task begins.
 */
package com.callalio.xueyianswerquestions.question;

import com.callalio.xueyianswerquestions.ui.RefreshCallback;
import com.callalio.xueyianswerquestions.ui.RefreshLayout;

/**
 * Starts a MyAnswersRefreshTask for both pull directions. pullDown records which direction was used.
 */
class RefreshListener
	implements RefreshCallback
{

	public void onPullDownToRefresh(RefreshLayout view)
	{
		owner.pullDown = true;
		(new MyAnswersRefreshTask(owner)).execute(new Void[0]);
	}

	public void onPullUpToRefresh(RefreshLayout view)
	{
		owner.pullDown = false;
		(new MyAnswersRefreshTask(owner)).execute(new Void[0]);
	}

	RefreshListener(QuestionListFragment4 fragment)
	{
		owner = fragment;
	}

	final QuestionListFragment4 owner;

}
