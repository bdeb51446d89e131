/*
 * Receives the codes GoodExchangeTask posts under "ok" and updates GoodDialogActivity: 5 closes
 * the loading dialog, shows a success toast and finishes the activity. Codes 6 and 7 close the
 * loading dialog and show the same failure toast, leaving the activity open.
 */
package com.callalio.xueyianswerquestions;

import android.os.Handler;
import android.os.Message;

class GoodDialogHandler extends Handler {

    final GoodDialogActivity activity;

    GoodDialogHandler(GoodDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Bundle.getInt yields 0 when "ok" is absent, and 0 or any other unlisted code falls
        // through the switch with no effect.
        switch (msg.getData().getInt("ok")) {
            case 5:
                activity.loadingDialog.dismiss();
                activity.showToast("兑换成功！");
                activity.finish();
                break;
            case 6:
                activity.loadingDialog.dismiss();
                activity.showToast("兑换失败.");
                break;
            case 7:
                activity.loadingDialog.dismiss();
                activity.showToast("兑换失败.");
                break;

        }
    }
}
