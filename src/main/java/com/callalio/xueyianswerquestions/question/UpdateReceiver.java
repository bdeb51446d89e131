/*
 * Forwards each received non-null intent, unchanged, to the owning QuestionListFragment's
 * addNewQuestion.
 */
package com.callalio.xueyianswerquestions.question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UpdateReceiver extends BroadcastReceiver {
    final QuestionListFragment owner;

    UpdateReceiver(QuestionListFragment questionlistfragment) {
        owner = questionlistfragment;
    }

    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            owner.addNewQuestion(intent);
        }
    }
}
