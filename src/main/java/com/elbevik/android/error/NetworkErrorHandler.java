/*
 * Serves two roles. As an Exception, it sorts network failures into the int codes below: each
 * wrapped exception is appended to a log file on external storage, and showErrorToast later maps
 * the code to a Toast. As a Thread.UncaughtExceptionHandler, built with createHandler, it shows a
 * crash report dialog over the current activity. When no dialog can be shown, it falls back to the
 * default handler that was in place when it was created. maxCount is static, so ofLimitExceeded
 * changes the number shown in every later limit toast.
 */
package com.elbevik.android.error;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Date;

import org.apache.http.HttpException;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.util.ChatUtils;

/**
 * 异常处理类型
 */
public class NetworkErrorHandler extends Exception implements
		Thread.UncaughtExceptionHandler {

	// Network Connect Error Type
	public static final int HOST_ERROR = 1;
	public static final int SOCKET_ERROR = 2;
	public static final int LIMIT_EXCEEDED_ERROR = 3;
	public static final int NOT_DEFINED_ERROR = 4;
	public static final int SERVER_ERROR = 5;
	public static final int SERVER_ERROR_RESET = 6;
	/** 获取信息成功 */
	public static final int SERVER_RESULT_SUCCESS = 7;
	
	
	private int errorType;
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * Shared by all instances; it holds 200 until ofLimitExceeded overwrites it.
	 */
	private static int maxCount = 200;

	/**
	 * 得到异常的类型
	 * 
	 * @return
	 */
	public int getErrorType() {
		return errorType;
	}

	/**
	 * Records the default handler installed at construction time as the fallback; if none is
	 * installed it is null, and a crash that shows no dialog then gets no further handling.
	 */
	private NetworkErrorHandler() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	/**
	 * The log is written at construction, so each instance built around an exception appends one
	 * entry.
	 */
	private NetworkErrorHandler(int type, Exception exception) {
		super(exception);
		errorType = type;
		if (exception != null) {
			writeErrorLog(exception);
		}
	}

	private NetworkErrorHandler(int type, int maxcount, Exception exception) {
		super(exception);
		errorType = type;
		maxCount = maxcount;
		if (exception != null) {
			writeErrorLog(exception);
		}
	}

	/**
	 * 显示Toast样式的异常信息
	 * 
	 * @param context
	 * @param errorType
	 *            异常类型
	 */
	public static boolean showErrorToast(Context context, int errorType) {
		// Returns false and shows nothing for any code outside 1 to 7, such as the 0 that
		// errorType keeps on instances from createHandler.
		boolean isShow = true;
		switch (errorType) {
		case SERVER_ERROR_RESET: {
			Toast.makeText(context, R.string.toast_error_server_reset, Toast.LENGTH_SHORT).show();
			break;
		}
		case HOST_ERROR: {
			Toast.makeText(context, R.string.toast_error_host, Toast.LENGTH_SHORT).show();
			break;
		}
		case SOCKET_ERROR: {
			Toast.makeText(context, R.string.toast_error_socket, Toast.LENGTH_SHORT).show();
			break;
		}
		case LIMIT_EXCEEDED_ERROR: {
			// The text is formatted with the static maxCount, so after ofLimitExceeded(x, 500) it
			// shows 500.
			Toast.makeText(context, context.getString(R.string.toast_error_limit_exceeded, maxCount), Toast.LENGTH_SHORT).show();
			break;
		}
		case NOT_DEFINED_ERROR: {
			Toast.makeText(context, R.string.toast_error_not_defined, Toast.LENGTH_SHORT).show();
			break;
		}
		case SERVER_ERROR: {
			Toast.makeText(context, R.string.toast_error_server, Toast.LENGTH_SHORT).show();
			break;
		}
		case SERVER_RESULT_SUCCESS: {
			Toast.makeText(context, R.string.toast_error_success, Toast.LENGTH_SHORT).show();
			break;
		}
		default:
			isShow = false;
			break;
		}
		return isShow;
	}

	/**
	 * 写入到日志文件里面
	 * 
	 * @param exception
	 */
	public void writeErrorLog(Exception exception) {
		String tempDir = null;
		String errorlogPath = null;
		File errorlogFile = null;
		PrintWriter printWriter = null;
		FileWriter fileWriter = null;

		try {
			// Nothing is written unless external storage is mounted; the log is then
			// tianyin/XXT/logs/errorlog.txt under the external storage root.
			if (android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				tempDir = new StringBuilder(Environment
						.getExternalStorageDirectory().getAbsolutePath())
						.append("/tianyin/XXT/logs/").toString();
				File logsFile = new File(tempDir);
				if (!logsFile.exists()) {
					logsFile.mkdirs();
				}
				errorlogPath = new StringBuilder(tempDir).append(
						"errorlog.txt").toString();

				// file object
				errorlogFile = new File(errorlogPath);
				if (!errorlogFile.exists()) {
					errorlogFile.createNewFile();
				}

				// print writer
				fileWriter = new FileWriter(errorlogFile, true);
				printWriter = new PrintWriter(fileWriter);
				printWriter
						.println("--------------------"
								+ new Date().toLocaleString()
								+ "---------------------");
				exception.printStackTrace(printWriter);
			}

		} catch (Exception ex) {
			// Any failure while logging is only printed, so the constructors never throw from
			// here.
			ex.printStackTrace();
		} finally {
			// Closing the PrintWriter also closes the FileWriter it wraps; the second close then
			// does nothing, and any IOException from it is ignored.
			if (printWriter != null) {
				printWriter.close();
			}
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 限制字数的异常
	 * 
	 * @param currentCount
	 *            当前字数
	 * @param maxCount
	 *            最大字数
	 * @return
	 */
	public static NetworkErrorHandler ofLimitExceeded(int currentCount,
			int maxCount) {
		// currentCount is not used; only maxCount is kept, in the shared static field, and no
		// exception is wrapped or logged.
		return new NetworkErrorHandler(NetworkErrorHandler.LIMIT_EXCEEDED_ERROR,
				maxCount, null);
	}

	/**
	 * 未定义的异常
	 * 
	 * @param err
	 *            相关异常
	 * @return
	 */
	public static NetworkErrorHandler ofGeneric(Exception err) {
		return new NetworkErrorHandler(NetworkErrorHandler.NOT_DEFINED_ERROR, err);
	}

	/**
	 * 网络异常
	 * 
	 * @param err
	 *            相关异常
	 * @return
	 */
	public static NetworkErrorHandler ofSocket(Exception err) {
		return new NetworkErrorHandler(NetworkErrorHandler.SOCKET_ERROR, err);
	}

	/**
	 * 服务器异常
	 * 
	 * @param err
	 *            相关异常
	 * @return
	 */
	public static NetworkErrorHandler ofServer(Exception err) {
		return new NetworkErrorHandler(NetworkErrorHandler.SERVER_ERROR, err);
	}

	/**
	 * 判断异常类型
	 * 
	 * @param err
	 *            具体异常
	 * @return
	 */
	public static NetworkErrorHandler fromException(Exception err) {
		// ConnectException extends SocketException, so this test has to come before the
		// SocketException branch; otherwise a refused connection would be reported as SOCKET_ERROR
		// instead of HOST_ERROR.
		if ((err instanceof UnknownHostException)
				|| (err instanceof ConnectException)) {
			return new NetworkErrorHandler(NetworkErrorHandler.HOST_ERROR, err);
		}
		else if (err instanceof HttpException) {
			// HttpException and any type not matched here both become NOT_DEFINED_ERROR.
			return ofGeneric(err);
		} else if (err instanceof SocketException) {
			return ofSocket(err);
		} else {
			return ofGeneric(err);
		}
	}

	public static NetworkErrorHandler createHandler() {
		return new NetworkErrorHandler();
	}


	public void uncaughtException(Thread t, Throwable e) {
	    // reportCrash returns true once the dialog thread is started; only a null throwable or the
	    // lack of a current activity passes the crash on to the earlier default handler.
	    if (!this.reportCrash(e)){
	      if (this.defaultHandler != null)
	        this.defaultHandler.uncaughtException(t, e); 
	    }
	}
	
	private boolean reportCrash(Throwable e) {
		boolean flag = false;
		if (e != null) {
			Activity a = ActivityTracker.getInstance().getCurrentActivity();
			if (a != null) {
				String report = ChatUtils.buildCrashReport(a, e);
				// The dialog runs on a new CrashDialogThread with its own Looper, and this method
				// returns right after starting it.
				new CrashDialogThread(this, a, report).start();
				flag = true;
			}
		}
		return flag;
	}
}
