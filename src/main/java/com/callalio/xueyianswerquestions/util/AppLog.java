/*
 * Logging facade: every method takes a message but has an empty body, so calls such as
 * ApiUrlBuilder's URL log produce no output.
 */
package com.callalio.xueyianswerquestions.util;

public class AppLog {
	public static String TAG = "demo_app 1.0.0";

	public static void verbose(String tag, String msg) {

	}

	public static void debug(String tag, String msg) {
	}

	public static void info(String tag, String msg) {
	}

	public static void error(String tag, String msg) {
	}

	public static void log(String msg) {
	}
}
