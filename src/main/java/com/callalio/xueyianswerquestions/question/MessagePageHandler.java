/*
 * Updates the owning fragment's message list on the thread that created this handler. The "index"
 * int in each message's data picks the step. Case 3 attaches the footer and adapter. Case 1 shows
 * the loading footer. Case 0 appends the pending batch, advances the page and hides the footer.
 * Case 2 shows a failure and disables retry; cases 4 and 5 remove the footer. No step runs once
 * the fragment is marked destroyed.
 */
package com.callalio.xueyianswerquestions.question;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MessagePageHandler extends Handler {
	final AnswerListFragment owner;

	MessagePageHandler(AnswerListFragment own) {
		// The no-argument Handler constructor binds to the calling thread's Looper. The view calls
		// below must therefore run on a handler created on the UI thread.
		super();
		owner = own;
	}

	@Override
	public void handleMessage(Message msg) {
		// 界面已销毁则不处理
		if (owner.destroyed)
			return;
		switch (msg.getData().getInt("index")) {
		case 0:
			// When pendingItems is null, nothing is appended, but pageIndex still advances below.
			int lengthArr = owner.pendingItems != null ? owner.pendingItems.length
					: 0;
			for (int i = 0; i < lengthArr; i++) {
				owner.items.add(owner.pendingItems[i]);
			}
			// Cleared so a repeated case-0 message cannot append the same batch twice.
			owner.pendingItems = null;
			try {
				owner.adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
				Message msg0 = new Message();
				msg0.getData().putInt("index", 6); // 加载失败
				msg0.getData().putString("error", e.toString());
				// A refresh failure is passed on as index 6, with the exception text under
				// "error".
				owner.callbackHandler.sendMessage(msg0);// 发送到消息处理
			}
			// 改变当前加载条数(下一次加载的条数)
			owner.pageIndex++;
			owner.footerView.setVisibility(View.GONE);
			// Resetting loading lets the next page request start.
			owner.loading = false;
			System.out.println("0");
			break;
		case 1:
			owner.showLoading();
			owner.footerView.setVisibility(View.VISIBLE);
			System.out.println("1");
			break;
		case 2:
			owner.showLoadFailed();
			// Set only on load failure; reading and resetting it happens outside this handler.
			owner.canRetry = false;
			System.out.println("2");
			break;
		case 3:
			owner.showLoading(); // 加载中, 显示加载圈.

			// 为listView添加脚部
			owner.listView.addFooterView(owner.footerView, null, false);

			// 下载数据完后,将数据设置到listView的adapter中.
			owner.adapter = new MessageListAdapter(owner, owner.getActivity(),
					owner.items);
			owner.listView.setAdapter(owner.adapter);
			System.out.println("3");
			break;
		case 4:
			System.out.println("4");
			// Checks first that a footer is attached, so removal only runs when there is something
			// to remove.
			if (owner.listView.getFooterViewsCount() > 0
					&& owner.footerView != null)
				owner.listView.removeFooterView(owner.footerView);
			break;
		case 5:
			System.out.println("5");
			if (owner.listView.getFooterViewsCount() > 0
					&& owner.footerView != null)
				owner.listView.removeFooterView(owner.footerView);
			break;
		case 6:
			System.out.println("6");
			break;
		default:
			break;
		}
	}
}
