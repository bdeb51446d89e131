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
        Intent intent1 = new Intent("main.broadcast.reload");
        handler.activity.sendBroadcast(intent);
        intent1.putExtra("questionid", 0);
        this.handler.activity.sendBroadcast(intent1);
        Intent intent2 = new Intent("message.broadcast.reload");
        this.handler.activity.sendBroadcast(intent2);
        handler.activity.finish();
    }
}
