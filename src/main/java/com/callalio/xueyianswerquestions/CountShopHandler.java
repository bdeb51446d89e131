/*
 * Applies the results of a goods-list load to CountShopActivity on the handler's thread, choosing
 * an action by the "index" int in each message's data bundle. Once the activity's loadFinished is
 * set, every message is dropped. Index 3 builds a ShopListAdapter over goodsList and binds it to
 * the grid, index 0 moves the fetched goodsArray into goodsList and refreshes that adapter, index
 * 2 marks that no more data remains, and indexes 4 to 6 only close the loading dialog.
 */
package com.callalio.xueyianswerquestions;

import android.os.Handler;
import android.os.Message;

import com.callalio.xueyianswerquestions.adapter.ShopListAdapter;

class CountShopHandler extends Handler
{
    final CountShopActivity activity;

    CountShopHandler(CountShopActivity paramCountShopActivity)
    {
        this.activity = paramCountShopActivity;
    }

    public void handleMessage(Message paramMessage)
    {
        if (this.activity.loadFinished)
            return ;
        switch (paramMessage.getData().getInt("index"))
        {
            //0 商品列表项目
            case 0:
                // A null goodsArray counts as zero items, so index 0 still dismisses the dialog
                // and clears isLoading.
                int count = activity.goodsArray != null ? activity.goodsArray.length : 0;
                for (int j = 0; j < count; j++)
                {
                    activity.goodsList.add(activity.goodsArray[j]);
                    System.out.println(">>"+activity.goodsArray[j].getTitle()+activity.goodsArray[j].getContent());
                }
                activity.loadingDialog.dismiss();
                // Cleared after copying, so a repeated index 0 without a new array appends
                // nothing.
                activity.goodsArray = null;
                try
                {
                    // If no index 3 message has created goodsAdapter yet, this call throws and the
                    // failure is reposted as index 6.
                    this.activity.goodsAdapter.notifyDataSetChanged();
                }
                catch (Exception localException)
                {
                    localException.printStackTrace();
                    Message localMessage = new Message();
                    localMessage.getData().putInt("index", 6);
                    localMessage.getData().putString("error", localException.toString());
                    this.activity.handler.sendMessage(localMessage);
                }
                // Reset whether or not the adapter refresh threw.
                this.activity.isLoading = false;
                System.out.println("0");
                return ;
            case 1:
                System.out.println("1");
                return ;
            case 2:
                this.activity.hasMoreData = false;
                System.out.println("2");
                this.activity.loadingDialog.dismiss();
                return ;
            case 3:
                this.activity.goodsAdapter = new ShopListAdapter(this.activity.context, this.activity.goodsList);
                this.activity.gv_shoplist.setAdapter(this.activity.goodsAdapter);
                System.out.println("3");
                return ;
            case 4:
                System.out.println("4");
                this.activity.loadingDialog.dismiss();
                return ;
            case 5:
                this.activity.loadingDialog.dismiss();
                System.out.println("5");
                return ;
            case 6:
                this.activity.loadingDialog.dismiss();
                System.out.println("6");
                return ;
            default:
                return ;
        }

    }
}
