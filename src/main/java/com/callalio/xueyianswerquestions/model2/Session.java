/*
 * Keeps one shared token string, empty until some code assigns it.
 */
package com.callalio.xueyianswerquestions.model2;

public final class Session {
	public static String token = "";
}
