/*
 * Decodes an image file at reduced size so that neither side exceeds 1000 pixels. A first pass
 * reads only the bounds; a second pass decodes with a power-of-two inSampleSize. The three static
 * fields are shared lists and a counter that this code does not touch.
 */
package com.callalio.xueyianswerquestions.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BitmapLoader {
	public static int shownCount = 0;
	public static List<ImageItem> loadedBitmaps = new ArrayList<ImageItem>();
	public static List urls = new ArrayList();

	public static Bitmap decodeSampledBitmap(String path) throws IOException {

		// 获取图片大小
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(
				new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 首先只获选项options的长度宽度
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(bis, null, options);
		bis.close();
		// 计算缩放比
		int i = 0;
		// Halves the size until both sides fit. For example, 3000x2000 gives i=1 at 1500x1000 and
		// i=2 at 750x500, so inSampleSize is 4.
		while (options.outWidth >> i > 1000 || options.outHeight >> i > 1000)
			i++;
		// The first stream was consumed by the bounds pass, so the file is opened again for the
		// real decode.
		bis = new BufferedInputStream(new FileInputStream(new File(path)));
		options.inSampleSize = (int) Math.pow(2.0D, i);
		options.inJustDecodeBounds = false;
		Bitmap bit = BitmapFactory.decodeStream(bis, null, options);
		bis.close();

		return bit;
	}
}
