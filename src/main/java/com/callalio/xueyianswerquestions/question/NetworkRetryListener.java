package com.callalio.xueyianswerquestions.question;

import android.view.View;
import android.widget.Toast;

import com.callalio.xueyianswerquestions.util.NetworkUtils;

/**
 * Retry click handler for QuestionListFragment4. It hides the footer and shows a toast when
 * offline, or re-enables autoLoad when online. In both cases it then sets canLoadMore and calls
 * loadPage.
 */
class NetworkRetryListener implements View.OnClickListener {
	final QuestionListFragment4 owner;

	NetworkRetryListener(QuestionListFragment4 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.listView.getFooterViewsCount() > 0 && owner.footerView != null) {
			owner.footerView.setVisibility(View.GONE);
		}

		if (!NetworkUtils.isNetworkAvailable(owner.getActivity())) {
			Toast.makeText(owner.getActivity(), "网络错误，请检查网络是否连接",
					Toast.LENGTH_SHORT).show();
		} else {
			owner.autoLoad = true;
		}
		// The load is attempted even when offline, and the load thread then reports the failure
		// again.
		owner.canLoadMore = true;
		owner.loadPage();
	}
}
