package com.callalio.xueyianswerquestions.util;

/**
 * Prepares the text of a question before it is checked and sent.
 */
public class TextFormatter {

	/**
	 * The text is sent as the user typed it (already trimmed by the caller).
	 */
	public static String format(String text) {
		// Returns its input unchanged; null stays null.
		return text;
	}
}
