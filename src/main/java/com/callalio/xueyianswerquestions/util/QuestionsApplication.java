package com.callalio.xueyianswerquestions.util;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: holds the shared Volley queue, sets up the image loader the screens display
 * with, and keeps the id of the logged-in user.
 */
public class QuestionsApplication extends Application {

	/**
	 * Static and set in onCreate, so it is null until the Application has been created. It is
	 * shared by the whole process.
	 */
	public static RequestQueue requestQueue;

	private String userId;

	@Override
	public void onCreate() {
		super.onCreate();
		requestQueue = Volley.newRequestQueue(this);
		// Runs before any activity, so the loader is initialised before any screen calls
		// displayImage.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
