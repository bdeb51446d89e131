package com.renvoria;

import android.content.Context;

import java.io.File;

/**
 * Files of the camera album: every photo has a thumbnail of the same name in the "thumbnail"
 * folder next to it.
 */
public class FileOperateUtil {

	/**
	 * The thumbnail path of a photo: &lt;folder&gt;/thumbnail/&lt;name&gt;.
	 */
	public static String getThumbPath(String path) {
		File file = new File(path);
		// /a/b/p.jpg gives /a/b/thumbnail/p.jpg. A bare file name has no parent, which gives a
		// path relative to the working directory.
		return new File(new File(file.getParentFile(), "thumbnail"), file.getName()).getAbsolutePath();
	}

	/**
	 * Deletes the file and its thumbnail, if it has one. Returns whether the file itself was
	 * deleted.
	 */
	public static boolean deleteThumbFile(String path, Context context) {
		// The thumbnail is deleted first, and its result is ignored. The return value reflects
		// only the photo.
		File thumb = new File(getThumbPath(path));
		if (thumb.exists()) {
			thumb.delete();
		}
		return new File(path).delete();
	}
}
