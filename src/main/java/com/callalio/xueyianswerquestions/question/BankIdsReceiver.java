/*
 * Receives a broadcast carrying a "bankids" extra, stores it as the owner's keyword and asks the
 * owner to reload its question list.
 */
package com.callalio.xueyianswerquestions.question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BankIdsReceiver extends BroadcastReceiver {
    final QuestionListFragment3 owner;

    BankIdsReceiver(QuestionListFragment3 aQuestionListFragment3) {
        this.owner = aQuestionListFragment3;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Set before the reload so that the reload reads the new value; a missing extra stores
        // null.
        owner.keyword = intent.getStringExtra("bankids");
        // 重新获取问题
        owner.reloadQuestions();
    }
}
