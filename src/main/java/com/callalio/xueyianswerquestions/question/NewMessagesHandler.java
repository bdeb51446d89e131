package com.callalio.xueyianswerquestions.question;

import android.os.Handler;
import android.os.Message;

/**
 * Handles AnswerListFragment's status codes, read from the "index" key, and ignores every message
 * once owner.destroyed is set. Code 0 moves pendingItems to the top of items and clears loading.
 * Code 2 clears canRetry, and code 3 builds the adapter over items and attaches it to the list.
 * All other codes only print.
 */
class NewMessagesHandler extends Handler {
	final AnswerListFragment owner;

	NewMessagesHandler(AnswerListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		int count = 0;
		if (!owner.destroyed) {
			switch (msg.getData().getInt("index")) {
			case 0:
				if (owner.pendingItems != null) {
					count = owner.pendingItems.length;
				}

				for (int i = 0; i < count; i++) {
					// Each item is inserted at index 0, so the page is shown in reverse order:
					// pendingItems a, b, c ends up as c, b, a at the top of the list.
					owner.items.add(0, owner.pendingItems[i]);
				}

				owner.pendingItems = null;
				try {
					// The adapter only exists once code 3 has been handled. Any exception here is
					// caught and turned into code 6, so the flow continues.
					owner.adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					Message msg2 = new Message();
					msg2.getData().putInt("index", 6);
					msg2.getData().putString("error", "" + e.toString());
					owner.uiHandler.sendMessage(msg2);
				}

				// Cleared even when the notify above failed, so later loads can still start.
				owner.loading = false;
				
				System.out.println("0");
				break;
			case 1:
				System.out.println("1");
				break;
			case 2:
				owner.canRetry = false;
				System.out.println("2");
				break;
			case 3:
				owner.adapter = new MessageListAdapter(owner,
						owner.getActivity(), owner.items);
				owner.listView.setAdapter(owner.adapter);
				System.out.println("3");
				break;
			case 4:
				System.out.println("4");
				break;
			case 5:
				System.out.println("5");
				break;
			case 6:
				System.out.println("6");
				break;
			default:
				break;
			}
		}
	}
}
