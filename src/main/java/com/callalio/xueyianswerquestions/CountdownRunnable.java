package com.callalio.xueyianswerquestions;

/**
 * Counts countdownSeconds down once a second on the get-code button; at 0 the button can be used again.
 */
class CountdownRunnable implements Runnable {
    final RegisterActivity activity;

    CountdownRunnable(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.countdownSeconds > 0) {
            // The text shows the value before the decrement, so a start of 60 shows 60 down to 1,
            // then the button is reset.
            activity.getCodeButton.setText(activity.countdownSeconds + "秒后重新获取");
            activity.countdownSeconds--;
            // Reposts itself. RegisterHandler.stopCountdown removes it to end early.
            activity.handler.postDelayed(this, 1000);
        } else {
            activity.getCodeButton.setText("获取验证码");
            activity.getCodeButton.setEnabled(true);
        }
    }
}
