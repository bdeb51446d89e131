package com.callalio.xueyianswerquestions.model2;

/**
 * 版本状态: set by the version check, true when the newest version's code starts with "2".
 */
public final class VersionState {
	/**
	 * Starts false, so anything read before the version check takes the non-2 path.
	 */
	public static boolean isVersion2 = false;
}
