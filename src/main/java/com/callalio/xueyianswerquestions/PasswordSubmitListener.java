/*
 * Submit button of the password screen. Once validateInput passes and the network is available, it
 * shows a modal progress dialog and starts PasswordChangeThread.
 */
package com.callalio.xueyianswerquestions;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.callalio.xueyianswerquestions.util.NetworkUtils;

class PasswordSubmitListener implements View.OnClickListener {

	final PgPasswordConfirmActivity activity;

	PasswordSubmitListener(PgPasswordConfirmActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (this.activity.validateInput()) {
			if (!NetworkUtils.isNetworkAvailable(this.activity)) {
				Toast.makeText(this.activity, "网络连接失败！请检查网络！", Toast.LENGTH_LONG).show();
			} else {
				// Any earlier dialog is dismissed before it is replaced, so only one stays on
				// screen; PasswordChangeHandler dismisses the new one.
				if (this.activity.progressDialog != null) {
					this.activity.progressDialog.dismiss();
				}
				this.activity.progressDialog = new ProgressDialog(this.activity);
				this.activity.progressDialog.setMessage("正在修改密码");
				this.activity.progressDialog.setIndeterminate(true);
				// The dialog is not cancelable, so the user waits for the thread's result.
				this.activity.progressDialog.setCancelable(false);
				this.activity.progressDialog.show();
				new PasswordChangeThread(this.activity).start();
			}
		}
	}
}
