package com.elbevik.android.common.http;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 文件下载
 */
public class HttpDownloader {

	private static final String TAG = "HttpDownloader";

	/**
	 * 下载文件到 pathName/fileName. A file already there is kept and not fetched again. The data
	 * is written to "fileName.tmp" first and renamed when complete, so a broken download never
	 * leaves a partial file under the real name.
	 * 
	 * @return true when the file is there afterwards
	 */
	public boolean downloadFile(String url, String pathName, String fileName) {
		File dir = new File(pathName);
		File target = new File(dir, fileName);
		if (target.exists()) {
			return true;
		}
		if (!dir.exists() && !dir.mkdirs()) {
			Log.e(TAG, "cannot make folder " + dir);
			return false;
		}
		File tmp = new File(dir, fileName + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = HttpRequester.open(url);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "HTTP " + code + " for " + url);
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			return tmp.renameTo(target);
		} catch (IOException e) {
			Log.e(TAG, "download " + url + " failed", e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			tmp.delete();
		}
	}
}
