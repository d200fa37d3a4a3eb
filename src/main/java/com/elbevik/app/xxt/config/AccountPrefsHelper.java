/*
 * Answers role questions about the signed-in account, reads build-time flags from string
 * resources, and builds paths for file storage and the local database. Each role check opens the
 * same private preferences file through getPrefs and passes it to the user-type checks of
 * UserPrefsHelper. Those checks report type 0 until UserPrefsHelper.init has set
 * AppContext.debugMode from a stored login, so every role check here returns false before that
 * call.
 */
package com.elbevik.app.xxt.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.elbevik.android.common.util.EnvironmentUtil;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;

import java.io.File;

public class AccountPrefsHelper {
	
	/**
	 * True when the stored user type is 1 or 2.
	 */
	public static boolean isStudentOrTeacher(Context context) {
		SharedPreferences sp = getPrefs(context);
		return UserPrefsHelper.isUserTypeTwo(sp)||UserPrefsHelper.isUserTypeOne(sp);
	}
	
	public static boolean isSpecialRole(Context context) {
		SharedPreferences sp = getPrefs(context);
		return UserPrefsHelper.isUserTypeFour(sp)||UserPrefsHelper.isUserTypeThree(sp);
	}

	/**
	 * Returns exactly the result of isStudentOrTeacher, so it is true for user type 1 as well as
	 * 2.
	 */
	public static boolean isTeacher(Context context) {
		return isStudentOrTeacher(context);
	}

	public static boolean isStudent(Context context) {
		return UserPrefsHelper.isUserTypeThree(getPrefs(context));
	}

	public static boolean isParent(Context context) {
		return UserPrefsHelper.isUserTypeFour(getPrefs(context));
	}

	public static boolean isLoggedIn(Context context) {
		return UserPrefsHelper.isLoggedIn(getPrefs(context));
	}

	/**
	 * A plain substring test on the app name resource: a name such as "App v2" gives true, while
	 * "App V2" gives false.
	 */
	public static boolean isVersion2(Context context) {
		String appName = context.getResources().getString(
				R.string.app_xxt_name);
		if (appName.indexOf("v2") != -1) {
			return true;
		} else {
			return false;
		}

	}

	public static boolean enabled = true;
	public static String cmsRootUrl = "http://i.school-app.example/CmsInfo/GetUroot";
	/**
	 * An exact, case-sensitive match, so a resource value of "True" or " true" gives false.
	 */
	public static boolean isFlagEnabled(Context context) {
		String flag = context
				.getString(R.string.school_flag);
		if (flag.equals("true")) {
			return true;
		}
		return false;
	}

	public static String  photoPath = "/Manage/wap/GetPhoto";

	public static String tranPhotoPath = "/Manage/wap/TranPhotoFile";
	public static final String[] supportEmails = new String[] {
			"support1@company.example", "support2@company.example", "support3@company.example" };

	public static int timeoutSeconds = 60;
	public static int retryCount = 2;

	public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(
				"com.elbevik.app.xxt.perf", Context.MODE_PRIVATE);
	}

	/**
	 * A null path returns null. Otherwise the path first gets a leading separator, so "img"
	 * becomes "/img", and is then appended to a root that already ends in the separator.
	 */
	public static String getStoragePath(Context context, String path) {
		if (null == path)
			return null;
		if (!path.startsWith(File.separator)) {
			path = new StringBuilder(File.separator).append(path).toString();
		}
		String root;
		// External storage is used only while it is mounted. Otherwise the root falls back to the
		// app's folder under the data directory, which is /data/data/<package>/ when that
		// directory is /data.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			root= Environment.getExternalStorageDirectory()+File.separator;
			System.out.println("路径为1"+  Environment.getExternalStorageDirectory()+File.separator);
		}else {
			String packageName = EnvironmentUtil.getPackageInfo(context).packageName;
			root= Environment.getDataDirectory()+
					File.separator+"data"+File.separator+packageName+File.separator;
			System.out.println("路径为2"+         root);
			System.out.println("Environment.getDataDirectory()路径为2"+         Environment.getDataDirectory());
			System.out.println("路径为2。2"+         File.separator+"data");
			System.out.println("路径为"+ "2.3"+
					packageName+File.separator);
		}
		return root + path;
	}

	/**
	 * Fields without an initializer start at 0 (0.0 for the float and double), so statusIdle is 0
	 * beside statusActive 1 and statusDone 2.
	 */
	public static float scaleFactor;
	public static double ratio ;
	public static int errorCount;
	public static int statusIdle;
	public static  int  statusActive = 1;
	public static int statusDone = 2;
	public static int pageIndex = 0;
	/**
	 * 数据库位置
	 * */
	public static String getDatabasePath(Context context) {
		// An empty string, not null, comes back when no package info is found, so an empty result
		// means that lookup failed.
		String path = "";
		if(EnvironmentUtil.getPackageInfo(context)!=null){
			// the app's own data folder: /data/data/<package> on a device
			path = context.getApplicationInfo().dataDir
					+ File.separator
					+ "tianyinXXT.db";
			return path;
		}
		return path;
	}

}
