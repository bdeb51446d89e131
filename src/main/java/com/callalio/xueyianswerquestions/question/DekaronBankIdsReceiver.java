/*
 * Stores the "bankids" extra of a received broadcast as the owner's keyword, which the loader
 * threads post as "bankids", then refreshes the list; a missing extra stores null.
 */
package com.callalio.xueyianswerquestions.question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DekaronBankIdsReceiver extends BroadcastReceiver {
    final QuestionListFragment owner;

    DekaronBankIdsReceiver(QuestionListFragment questionlistfragment) {
        owner = questionlistfragment;
    }

    public void onReceive(Context context, Intent intent) {
        owner.keyword = intent.getStringExtra("bankids");
        owner.refresh();
    }
}
