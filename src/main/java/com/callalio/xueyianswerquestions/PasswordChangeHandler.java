/*
 * Shows the outcome of a password change on the UI thread, keyed by msg.what, and dismisses the
 * progress dialog in each handled case. Code 0 reports success and logs the user out, and code 1
 * reports a wrong password. Code 2 shows a server error dialog whose message comes from the
 * "error" extra.
 */
package com.callalio.xueyianswerquestions;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class PasswordChangeHandler extends Handler {

	final PgPasswordConfirmActivity activity;

	PasswordChangeHandler(PgPasswordConfirmActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			return;
		case 0:
			Toast.makeText(this.activity, "修改密码成功！请重新登录。", Toast.LENGTH_SHORT).show();
			this.activity.progressDialog.dismiss();
			this.activity.logout();
			return;
		case 1:
			Toast.makeText(this.activity, "修改失败！请检查密码是否正确", Toast.LENGTH_SHORT).show();
			this.activity.progressDialog.dismiss();
			return;
		case 2:
		}
		// Only what == 2 reaches this point, since the default and the other cases return.
		String str = msg.getData().getString("error");
		new AlertDialog.Builder(this.activity).setIcon(R.drawable.ic_launcher)
				.setTitle("服务器出错").setMessage(str)
				.setPositiveButton("确定", new PasswordErrorDismissListener(this))
				.show();
		this.activity.progressDialog.dismiss();
	}
}
