/*
 * Applies goods-list loading results on the UI thread of MyGoodsActivity. Each message carries its
 * code under "index" in the data bundle rather than in what, and every message is dropped while
 * the activity's isRequesting is true. Code 3 attaches a ShopListAdapter over goodsList, and code
 * 0 moves the parsed goodsArray into that list. Codes 2, 4, 5 and 6 close the loading dialog, each
 * with its own side effect.
 */
package com.callalio.xueyianswerquestions;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.callalio.xueyianswerquestions.adapter.ShopListAdapter;

class MyGoodsHandler extends Handler {

	final MyGoodsActivity activity;

	MyGoodsHandler(MyGoodsActivity paramActivity) {
		this.activity = paramActivity;
	}

	public void handleMessage(Message paramMessage) {
		if (!this.activity.isRequesting)
			switch (paramMessage.getData().getInt("index")) {
			
			case 0:
				// A null goodsArray counts as zero items, so the adapter is still refreshed and
				// the dialog still dismissed.
				int count = 0;
				if (this.activity.goodsArray != null)
					count = this.activity.goodsArray.length;
				for (int j = 0; j < count; j++) {
					this.activity.goodsList.add(this.activity.goodsArray[j]);
					System.out.println(">>" + this.activity.goodsArray[j].getTitle()
							+ this.activity.goodsArray[j].getContent());
				}
				this.activity.loadingDialog.dismiss();
				// Cleared after copying so the same batch is not appended twice.
				this.activity.goodsArray = null;
				try {
					this.activity.adapter.notifyDataSetChanged();
				} catch (Exception localException) {
					localException.printStackTrace();
					// A refresh failure is re-posted as code 6, which only dismisses the dialog.
					Message localMessage2 = new Message();
					localMessage2.getData().putInt("index", 6);
					localMessage2.getData().putString("error",
							localException.toString());
					this.activity.handler.sendMessage(localMessage2);
				}
				this.activity.isLoading = false;
				System.out.println("0");
				return;
			case 1:
				System.out.println("1");
				return;
			case 2:
				this.activity.hasData = false;
				System.out.println("2");
				this.activity.loadingDialog.dismiss();
				return;
			case 3:
				this.activity.adapter = new ShopListAdapter(this.activity.context,
						this.activity.goodsList);
				this.activity.gridView.setAdapter(this.activity.adapter);
				System.out.println("3");
				return;
			case 4:
				this.activity.emptyView.setVisibility(View.VISIBLE);
				System.out.println("4");
				this.activity.loadingDialog.dismiss();
				return;
			case 5:
				this.activity.loadingDialog.dismiss();
				System.out.println("5");
				return;
				
			case 6:
				this.activity.loadingDialog.dismiss();
				System.out.println("6");
				return;
			}
	}
}
