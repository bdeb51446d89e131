/*
 * Loads bitmaps from local files, downloads one over HTTP and writes a bitmap to disk as PNG.
 * downloadBitmap decodes the response and, when decoding worked and both save path and name are
 * non-empty, passes the bitmap to saveBitmap. saveBitmap builds the file from savePath and name by
 * plain concatenation. Errors are printed, and the download methods then return null instead of
 * throwing.
 */
package com.callalio.xueyianswerquestions.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 获取网络中的图片, 保存图片, 获取存储中的图片
 */
public class BitmapUtils {
	/**
	 * 从内存卡中加载图片
	 * @param path 路径
	 */
	public static Bitmap loadBitmap(String path) {
		Bitmap bitmap = null;
		File file = new File(path);
		// A missing file returns null without trying to decode, and decodeStream also gives null
		// for data it cannot decode.
		if (file.exists()) {
			try {
				FileInputStream in = new FileInputStream(path);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * 下载图片 
	 * @param imageUrl 路径
	 * @param savePath 保存路径
	 * @param name 图片名
	 */
	public static Bitmap downloadBitmap(String imageUrl, String savePath,
			String name) {
		URL bitmapUrl = null;
		try {
			AppLog.info(">>>保存图片", imageUrl + ">>>");
			bitmapUrl = new URL(imageUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		HttpURLConnection conn;
		Bitmap bitmap;
		try {
			conn = (HttpURLConnection) bitmapUrl.openConnection();
			// A connect timeout of 0 means connecting waits with no time limit.
			conn.setConnectTimeout(0);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// decodeStream returns null for data that is not an image; nothing is saved then.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// 保存图片
		AppLog.info(">>>保存图片", savePath + name);
		// Saving needs a decoded bitmap and a non-empty path and name. A failed save is only
		// printed, and the downloaded bitmap is still returned.
		if (bitmap != null && name != null && !name.equals(null) && savePath.length() > 0
				&& !savePath.equals("") && name.length() > 0
				&& !name.equals("")) {

			try {
				saveBitmap(savePath, name, bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	public static void saveBitmap(String savePath, String name, Bitmap bitmap)
			throws IOException {
		AppLog.info(">>>保存图片", "......");
		// The path is a plain join, e.g. "/sdcard/img/" + "a.png" gives /sdcard/img/a.png. Without
		// the trailing slash the name would run into the directory name.
		File file = new File(savePath + name);

		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// 文件无法打开时不再写入
			return;
		}
		try {
			// Quality 100 has no effect for lossless PNG. The file name's extension is not checked
			// against this format.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			AppLog.info(">>>保存图片", "22222");
			out.flush();
		} catch (IOException e) {

			e.printStackTrace();
		}
		try {
			out.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}
}
