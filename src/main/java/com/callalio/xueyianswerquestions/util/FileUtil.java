package com.callalio.xueyianswerquestions.util;

import java.io.File;

/**
 * File helpers on paths.
 */
public class FileUtil {

	/**
	 * A null path counts as not existing, with no exception.
	 */
	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * Deletes one file; false when it is not a file or cannot be deleted.
	 */
	public static boolean deleteFile(String path) {
		if (path == null)
			return false;
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	/**
	 * Deletes a directory with everything in it.
	 */
	public static boolean deleteDirectory(String path) {
		if (path == null)
			return false;
		File dir = new File(path);
		if (!dir.isDirectory())
			return false;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory())
					deleteDirectory(file.getPath());
				else
					file.delete();
			}
		}
		// Failed child deletions are not checked; anything left behind keeps the directory
		// non-empty, so this then returns false.
		return dir.delete();
	}
}
