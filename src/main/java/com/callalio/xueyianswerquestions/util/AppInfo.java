package com.callalio.xueyianswerquestions.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's identity as sent with every request (appkey, appver) and its version name from the
 * manifest. Values go into the query string unencoded, so they are plain URL-safe text.
 */
public class AppInfo {

	/**
	 * The app key: the application's package name.
	 */
	public static String getAppKey(Context context) {
		return context.getPackageName();
	}

	/**
	 * The app version sent as appver: the manifest's versionCode.
	 */
	public static String getAppVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Empty when the package info cannot be read.
		return info == null ? "" : String.valueOf(info.versionCode);
	}

	/**
	 * The manifest's versionName, e.g. "1.0.0".
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Gives "" both when the package info is missing and when the manifest sets no
		// versionName.
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags 0 suffice, since only versionCode and versionName are read.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
