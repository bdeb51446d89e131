/*
 * Handles question-change broadcasts. Without a "questionid" extra it reloads the whole list; with
 * one it calls broadcastUpdatedQuestion and then removeQuestion for that id.
 */
package com.callalio.xueyianswerquestions.question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class QuestionIdReceiver extends BroadcastReceiver {
    final QuestionListFragment3 owner;

    QuestionIdReceiver(QuestionListFragment3 fragment) {
        owner = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String questionId = intent.getStringExtra("questionid");
        if (questionId == null) {
            owner.reloadQuestions();
            return;
        }
        owner.broadcastUpdatedQuestion(questionId);
        owner.removeQuestion(questionId);
    }
}
