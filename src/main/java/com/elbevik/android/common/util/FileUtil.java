package com.elbevik.android.common.util;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.format.Formatter;

import com.elbevik.app.xxt.util.StorageDirs;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {

	/**
	 * SD卡是否可用
	 */
	public static boolean checkSDCARDExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SD卡根目录
	 */
	public static String getSDCARDRootPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Uri 对应的文件路径: a file:// Uri gives its path, a content:// Uri the media store's DATA
	 * column; null when neither is known.
	 */
	public static String getRealPathFromURI(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		return StorageDirs.getPathFromUri(context, uri);
	}

	/**
	 * 文件名（路径最后一个"/"之后的部分）; "" for a null path.
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 文件大小（字节）; 0 when the file does not exist.
	 */
	public static long getFileSize(String path) {
		if (StringUtil.isEmpty(path)) {
			return 0;
		}
		return new File(path).length();
	}

	/**
	 * 目录（含子目录）中所有文件的大小之和; 0 for a missing directory. A plain file gives its own
	 * size.
	 */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.exists()) {
			return 0;
		}
		if (!dir.isDirectory()) {
			return dir.length();
		}
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += getDirSize(file);
			}
		}
		return size;
	}

	/**
	 * 设备总内存, e.g. "1.86 GB"
	 */
	public static String getTotalMemory(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return Formatter.formatFileSize(context, info.totalMem);
	}
}
