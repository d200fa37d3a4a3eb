package com.elbevik.android.common.http;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import com.elbevik.android.error.NetworkErrorHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件上传 (multipart/form-data POST)
 * <p>
 * Errors are reported as in HttpRequester.
 */
public class HttpUploader {

	private static final String TAG = "HttpUploader";

	/** Form field that uploadFile sends its file under. */
	public static final String FILE_FIELD = "file";

	private static final String CRLF = "\r\n";

	/**
	 * 上传文本字段和文件, 返回回复文本. Either map may be null. Each file goes as a part named by
	 * its key, with its own file name and a content type guessed from that name.
	 */
	public static String post(String url, Map<String, String> params, Map<String, File> files)
			throws NetworkErrorHandler {
		String boundary = "----XxtFormBoundary" + Long.toHexString(System.nanoTime());
		HttpURLConnection conn = null;
		try {
			// Every part's header is built first so the body length is known before sending.
			List<byte[]> heads = new ArrayList<byte[]>();
			List<File> bodies = new ArrayList<File>();
			long length = 0;
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					String value = entry.getValue() == null ? "" : entry.getValue();
					byte[] part = ("--" + boundary + CRLF
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + CRLF
							+ "Content-Type: text/plain; charset=" + HttpRequester.CHARSET + CRLF + CRLF
							+ value + CRLF).getBytes(HttpRequester.CHARSET);
					heads.add(part);
					bodies.add(null);
					length += part.length;
				}
			}
			if (files != null) {
				for (Map.Entry<String, File> entry : files.entrySet()) {
					File file = entry.getValue();
					String type = URLConnection.guessContentTypeFromName(file.getName());
					byte[] head = ("--" + boundary + CRLF
							+ "Content-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"; filename=\"" + file.getName() + "\"" + CRLF
							+ "Content-Type: " + (type == null ? "application/octet-stream" : type) + CRLF + CRLF)
							.getBytes(HttpRequester.CHARSET);
					heads.add(head);
					bodies.add(file);
					length += head.length + file.length() + CRLF.length();
				}
			}
			byte[] tail = ("--" + boundary + "--" + CRLF).getBytes(HttpRequester.CHARSET);
			length += tail.length;

			conn = HttpRequester.open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			conn.setFixedLengthStreamingMode((int) length);
			OutputStream out = conn.getOutputStream();
			try {
				byte[] buffer = new byte[8192];
				for (int i = 0; i < heads.size(); i++) {
					out.write(heads.get(i));
					File file = bodies.get(i);
					if (file != null) {
						InputStream in = new FileInputStream(file);
						try {
							int len;
							while ((len = in.read(buffer)) != -1) {
								out.write(buffer, 0, len);
							}
						} finally {
							in.close();
						}
						out.write(CRLF.getBytes(HttpRequester.CHARSET));
					}
				}
				out.write(tail);
			} finally {
				out.close();
			}
			return HttpRequester.readReply(conn);
		} catch (IOException e) {
			throw HttpRequester.fromIOException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 上传一个文件 (form field FILE_FIELD), 返回回复文本: JSON whose "Value" is the uploaded
	 * file's URL. null when the upload failed.
	 */
	public static String uploadFile(File file, String url) {
		Map<String, File> files = new HashMap<String, File>();
		files.put(FILE_FIELD, file);
		try {
			return post(url, null, files);
		} catch (NetworkErrorHandler e) {
			Log.e(TAG, "uploadFile " + file + " to " + url + " failed, type " + e.getErrorType(), e);
			return null;
		}
	}

	/**
	 * 上传一个文件, 返回回复的 "Value" (the uploaded file's URL); null when the upload failed or
	 * the reply has no Value.
	 */
	public static String uploadFileForValue(String path, String url) {
		String reply = uploadFile(new File(path), url);
		try {
			return reply == null ? null : JSON.parseObject(reply).getString("Value");
		} catch (RuntimeException e) {
			Log.e(TAG, "uploadFileForValue: reply is no JSON: " + reply, e);
			return null;
		}
	}
}
