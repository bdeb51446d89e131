/*
 * Sends the password change request off the UI thread for PgPasswordConfirmActivity, started by
 * PasswordSubmitListener after it shows the progress dialog. It posts the stored user id, the old
 * password and the confirmed new password to ApiUrls.changePassword, then hands the response
 * stream to parseResponse.
 */
package com.callalio.xueyianswerquestions;

import com.callalio.xueyianswerquestions.model2.ApiUrls;
import com.callalio.xueyianswerquestions.util.HttpRequestHelper;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

class PasswordChangeThread extends Thread {

	final PgPasswordConfirmActivity activity;

	PasswordChangeThread(PgPasswordConfirmActivity activity) {
		this.activity = activity;
	}

	public void run() {
		super.run();
		// isChanging is set before the request and cleared only when parseResponse returns
		// false.
		this.activity.isChanging = true;
		Map params = new HashMap();
		params.put("userid",
				this.activity.settings.getString("UserID", "0"));
		params.put("oldpassword", this.activity.oldPasswordText);
		// The new password sent is the confirmation field's text.
		params.put("newpassword", this.activity.confirmPasswordText);
		InputStream inputStream = new HttpRequestHelper(this.activity).fetchStream(ApiUrls.changePassword,
				params);
		if (!this.activity.parseResponse(inputStream, true))
			this.activity.isChanging = false;
	}
}
