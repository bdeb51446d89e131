/*
 * Records the external storage directory's path once, at class load.
 */
package com.callalio.xueyianswerquestions.model2;

import android.os.Environment;

/**
 * 存储路径
 */
public final class StoragePaths {
	public static final String storageDir = Environment.getExternalStorageDirectory()+"";
}
