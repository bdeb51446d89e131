/*
 * Timer task run 500 ms after a successful login: it broadcasts the login, asks the main and
 * message screens to reload, then finishes the login activity.
 */
package com.callalio.xueyianswerquestions;

import android.content.Intent;

import java.util.TimerTask;

class LoginSuccessTask extends TimerTask {
    final LoginResultHandler handler;

    LoginSuccessTask(LoginResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Intent intent = new Intent("login.broadcast.action");
        intent.putExtra("data", "yes i am data");
        Intent mainReload = new Intent("main.broadcast.reload");
        handler.activity.sendBroadcast(intent);
        // The main reload carries questionid 0; the message reload carries no extras.
        mainReload.putExtra("questionid", 0);
        this.handler.activity.sendBroadcast(mainReload);
        Intent messageReload = new Intent("message.broadcast.reload");
        this.handler.activity.sendBroadcast(messageReload);
        handler.activity.finish();
    }
}
