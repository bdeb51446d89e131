package com.callalio.xueyianswerquestions;

import com.callalio.xueyianswerquestions.model2.ApiUrls;
import com.callalio.xueyianswerquestions.util.HttpRequestHelper;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the old password and the confirmed new password for the stored UserID, which falls back to
 * "0".
 */
class PasswordChangeThread extends Thread {

	final PgPasswordConfirmActivity activity;

	PasswordChangeThread(PgPasswordConfirmActivity paramPgPasswordConfirmActivity) {
		this.activity = paramPgPasswordConfirmActivity;
	}

	public void run() {
		super.run();
		// isChanging is set before the request and cleared only when parseResponse returns
		// false.
		this.activity.isChanging = true;
		Map localHashMap = new HashMap();
		localHashMap.put("userid",
				this.activity.settings.getString("UserID", "0"));
		localHashMap.put("oldpassword", this.activity.oldPasswordText);
		localHashMap.put("newpassword", this.activity.confirmPasswordText);
		InputStream localInputStream = new HttpRequestHelper(this.activity).fetchStream(ApiUrls.changePassword,
				localHashMap);
		if (!this.activity.parseResponse(localInputStream, true))
			this.activity.isChanging = false;
	}
}
