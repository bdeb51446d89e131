package com.callalio.xueyianswerquestions.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by MainActivity when it is created and stopped when it is destroyed, so it runs while
 * the main screen exists. It offers no binding.
 */
public class AppStatusService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means binding clients receive no IBinder.
		return null;
	}
}
