package com.elbevik.android.common.http;

import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.app.xxt.model.json.base.BaseJson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP 请求（GET、表单 POST）
 * <p>
 * The backend answers every request with JSON {ResultCode, ResultMessage, SynDate, Value};
 * getJson and postJson read it into a BaseJson. Every failure is thrown as a NetworkErrorHandler
 * whose getErrorType() tells it apart: HOST_ERROR (host unknown or refused), SOCKET_ERROR
 * (connection broken or timed out), SERVER_ERROR (an HTTP status other than 200, or a reply
 * that is not JSON), NOT_DEFINED_ERROR (anything else).
 */
public class HttpRequester {

	static final int CONNECT_TIMEOUT = 15 * 1000;
	static final int READ_TIMEOUT = 30 * 1000;
	static final String CHARSET = "UTF-8";

	/**
	 * GET, 返回解析后的JSON
	 */
	public static BaseJson<String> getJson(String url) throws NetworkErrorHandler {
		return parseJson(httpGet(url));
	}

	/**
	 * 表单 POST, 返回解析后的JSON
	 */
	public static BaseJson<String> postJson(String url, Map<String, String> params) throws NetworkErrorHandler {
		return parseJson(post(url, params));
	}

	/**
	 * GET, 返回回复文本
	 */
	public static String httpGet(String url) throws NetworkErrorHandler {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setRequestMethod("GET");
			return readReply(conn);
		} catch (IOException e) {
			throw fromIOException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 表单 POST (application/x-www-form-urlencoded, UTF-8), 返回回复文本. A null map sends an
	 * empty body, a null value an empty one.
	 */
	public static String post(String url, Map<String, String> params) throws NetworkErrorHandler {
		HttpURLConnection conn = null;
		try {
			byte[] body = encodeForm(params).getBytes(CHARSET);
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			return readReply(conn);
		} catch (IOException e) {
			throw fromIOException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	static String encodeForm(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(value, CHARSET));
			}
		}
		return sb.toString();
	}

	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	/**
	 * The URL with every character that a URL may not carry (a space, "|", Chinese text) percent
	 * encoded as UTF-8; escapes already there stay as they are.
	 */
	static String escape(String url) throws UnsupportedEncodingException {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c < 128 && c > 32 && "\"<>\\^`{|}".indexOf(c) < 0) {
				out.append(c);
			} else {
				out.append(URLEncoder.encode(String.valueOf(c), CHARSET).replace("+", "%20"));
			}
		}
		return out.toString();
	}

	/**
	 * The reply body as text, in the charset the Content-Type names (UTF-8 when none). A status
	 * other than 200 is a server error.
	 */
	static String readReply(HttpURLConnection conn) throws IOException, NetworkErrorHandler {
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			throw NetworkErrorHandler.ofServer(new IOException("HTTP " + code + " from " + conn.getURL()));
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString(charsetOf(conn.getContentType()));
		} finally {
			in.close();
		}
	}

	private static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring("charset=".length()).replace("\"", "").trim();
				}
			}
		}
		return CHARSET;
	}

	/**
	 * A timeout is a broken connection (SOCKET_ERROR); other I/O errors go through
	 * NetworkErrorHandler.fromException.
	 */
	static NetworkErrorHandler fromIOException(IOException e) {
		if (e instanceof SocketTimeoutException) {
			return NetworkErrorHandler.ofSocket(e);
		}
		return NetworkErrorHandler.fromException(e);
	}

	private static BaseJson<String> parseJson(String reply) throws NetworkErrorHandler {
		JSONObject jsonObject;
		try {
			jsonObject = JSONObject.parseObject(reply);
		} catch (Exception e) {
			throw NetworkErrorHandler.ofServer(e);
		}
		if (jsonObject == null) {
			throw NetworkErrorHandler.ofServer(new IOException("empty reply"));
		}
		return new BaseJson<String>(jsonObject);
	}
}
