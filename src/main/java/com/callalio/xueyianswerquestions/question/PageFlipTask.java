/*
 * Timer tick that sends type 0, which advances the banner one page, but only while timerRunning is
 * set.
 */
package com.callalio.xueyianswerquestions.question;

import java.util.TimerTask;

class PageFlipTask extends TimerTask {
    final AnswerQuestionFragment owner;

    PageFlipTask(AnswerQuestionFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        if (owner.timerRunning) {
            owner.sendMessageType(0);
        }
    }
}
