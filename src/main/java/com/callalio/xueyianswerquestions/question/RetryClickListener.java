/*
 * Handles the footer retry button by resetting state and calling AnswerListFragment.loadPage.
 */
package com.callalio.xueyianswerquestions.question;

import android.view.View;
import android.widget.Toast;

import com.callalio.xueyianswerquestions.util.NetworkUtils;

/**
 * Hides the footer, warns if offline, then always retries the page at pageIndex.
 */
class RetryClickListener implements View.OnClickListener
{
	final AnswerListFragment fragment;

	RetryClickListener(AnswerListFragment a)
	{
		fragment = a;
	}

	@Override
	public void onClick(View v)
	{
		// The footer is hidden only when the list has a footer and the field is set, which avoids
		// a null dereference.
		if (fragment.listView.getFooterViewsCount() > 0 && fragment.footerView != null)
		{
			fragment.footerView.setVisibility(View.GONE);
		}
		// Offline, only a toast is shown and autoLoad is left as it was, yet canRetry is still set
		// and loadPage still runs.
		if (!NetworkUtils.isNetworkAvailable(fragment.getActivity()))
		{
			Toast.makeText(fragment.getActivity(), "网络错误，请检查网络是否连接",
					Toast.LENGTH_SHORT).show();
		}
		else
		{
			fragment.autoLoad = true;
		}
		fragment.canRetry = true;
		fragment.loadPage();
	}
}
