package com.elbevik.android.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片工具类
 */
public class ImageUtil {

	private static final String TAG = "ImageUtil";

	/** setupMediaPath type: 照片 */
	public static final int MEDIA_TYPE_IMAGE = 1;

	/**
	 * 新建一个媒体文件的路径（文件本身不创建）, for a camera to write to: type 1 is a photo,
	 * <SD>/tianyin/XXT/medias/image/IMG_yyyyMMdd_HHmmss_SSS.jpg. The folder is made if missing.
	 */
	public static File setupMediaPath(int type) {
		if (type != MEDIA_TYPE_IMAGE) {
			throw new IllegalArgumentException("unknown media type " + type);
		}
		File dir = new File(Environment.getExternalStorageDirectory(), MediaUtil.IMAGE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, "IMG_" + StringUtil.getNowTime("yyyyMMdd_HHmmss_SSS") + ".jpg");
	}

	/**
	 * 同 FileUtil.getRealPathFromURI
	 */
	public static String getRealPathFromURI(Context context, Uri uri) {
		return FileUtil.getRealPathFromURI(context, uri);
	}

	/**
	 * 读取整个文件. A file that cannot be read gives an empty array (and a log line), so a
	 * caller that sends the bytes on sends nothing instead of failing.
	 */
	public static byte[] readFile(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			Log.e(TAG, "readFile " + path, e);
			return new byte[0];
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 保存图片到文件: PNG when the path ends in ".png", otherwise JPEG at the given quality
	 * (0-100). Missing folders are made.
	 */
	public static void saveImageToSD(String path, Bitmap bitmap, int quality) throws IOException {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		OutputStream out = new FileOutputStream(file);
		try {
			if (!bitmap.compress(format, quality, out)) {
				throw new IOException("cannot compress image to " + path);
			}
			out.flush();
		} finally {
			out.close();
		}
	}
}
