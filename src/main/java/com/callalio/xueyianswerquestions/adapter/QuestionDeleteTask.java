/*
 * Runnable that sends a delete for one question id through HttpRequestHelper and lets the owning
 * QuestionAdapter parse the reply. If no stream comes back, or parsing reports failure, it posts a
 * message with "index" set to 2 to the adapter's handler. A successful parse posts nothing.
 */
package com.callalio.xueyianswerquestions.adapter;

import android.os.Message;

import com.callalio.xueyianswerquestions.model2.ApiUrls;
import com.callalio.xueyianswerquestions.util.HttpRequestHelper;

import java.io.InputStream;
import java.util.HashMap;

class QuestionDeleteTask implements Runnable {
    final QuestionAdapter adapter;
    private final String questionId;

    QuestionDeleteTask(QuestionAdapter questionAdapter, String questionId) {
        this.adapter = questionAdapter;
        this.questionId = questionId;
    }

    @Override
    public void run() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("questionid", this.questionId);
        // The id is sent as the "questionid" parameter to the question-delete endpoint.
        InputStream fetchStream = new HttpRequestHelper(this.adapter.context).fetchStream(ApiUrls.questionDelete, hashMap);
        if (fetchStream == null) {
            Message message = new Message();
            // getData creates the message's bundle on first use, and the handler reads this value
            // from that bundle.
            message.getData().putInt("index", 2);
            this.adapter.handler.sendMessage(message);
        } else if (!this.adapter.parseResponse(fetchStream)) {
            Message message = new Message();
            message.getData().putInt("index", 2);
            this.adapter.handler.sendMessage(message);
        }
    }
}
