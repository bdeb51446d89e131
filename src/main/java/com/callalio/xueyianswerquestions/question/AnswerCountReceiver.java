/*
 * Receives broadcasts that carry a "questionid" extra and asks the owning QuestionListFragment to
 * update that question's answer count; intents without the extra are ignored.
 */
package com.callalio.xueyianswerquestions.question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AnswerCountReceiver extends BroadcastReceiver {
    final QuestionListFragment owner;

    AnswerCountReceiver(QuestionListFragment questionlistfragment) {
        owner = questionlistfragment;
    }

    public void onReceive(Context context, Intent intent) {
        String questionId = intent.getStringExtra("questionid");
        if (questionId != null) {
            owner.updateAnswerCount(questionId);
        }
    }
}
