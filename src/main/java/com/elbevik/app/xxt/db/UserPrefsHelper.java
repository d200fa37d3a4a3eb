/*
 * Keeps the signed-in account and related per-user state as key-value pairs in a SharedPreferences
 * instance that callers pass in, with one constant key per field. saveAccount writes the account
 * fields in one commit, getAccount and the user-type checks read them back, and clearAccount
 * removes the session fields. AppContext.debugMode acts as the logged-in gate shared by these
 * methods. init sets it from isLoggedIn, and while it is false getAccount returns an empty Account
 * and getUserTypeIfLogged returns 0, so init must run first. A list of invited codes that is valid
 * for one calendar day is stored beside the account.
 */
package com.elbevik.app.xxt.db;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.elbevik.android.common.util.StringUtil;
import com.elbevik.app.xxt.AppContext;
import com.elbevik.app.xxt.data.db.base.BaseDao;
import com.elbevik.app.xxt.model.Account;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class UserPrefsHelper extends BaseDao{

	/**
	 * Keys sit next to their getters throughout the class. Methods may use keys declared further
	 * down, because field order only matters for initializers.
	 */
	private static final String K_ACCOUNT_UserName = "account.yhm";
	private static final String K_ACCOUNT_Password = "account.mm";
    private static final String K_ACCOUNT_LastLoginUserCode = "account.LastLoginUserCode";

	/**
	 * A null account leaves the stored values untouched. All puts go into one editor and are
	 * applied together by a single synchronous commit.
	 */
	public static void saveAccount(SharedPreferences sp, Account account) {
		if (account == null)
			return;

		// The class-leader flag is derived, not read from the account: it is true whenever
		// StringUtil.isEmpty rejects the class code.
		boolean isClassLeader = !StringUtil.isEmpty(account.getClassCode());
		Editor editor = sp.edit();
		editor.putString(K_ACCOUNT_UserName,account.getYhm());
		editor.putString(K_ACCOUNT_Password,account.getMm());
		editor.putInt(K_ACCOUNT_UserType, account.getUserType());
		editor.putString(K_ACCOUNT_TrueName, account.getTrueName());
		editor.putString(K_ACCOUNT_Avatar, account.getAvatar());
		// getSchools is stored under the school-code key, and getAccount reads it back into
		// setSchools.
		editor.putString(K_ACCOUNT_SchoolCode, account.getSchools());
		editor.putString(K_ACCOUNT_MailNum, account.getMailNum());
		editor.putString(K_ACCOUNT_UserCode, account.getUserCode());
		editor.putString(K_ACCOUNT_ClassCode, account.getClassCode());
		editor.putBoolean(K_ACCOUNT_isClassLeader, isClassLeader);
		editor.putString(K_ACCOUNT_schoolFunCode,
				account.getSchoolFunCode());
		editor.putString(K_ACCOUNT_ClassName, account.getClassName());
		editor.putString(K_ACCOUNT_MOBILE, account.getMobile());
		editor.putString(K_ACCOUNT_SchoolType, account.getSchoolType());
		editor.putString(K_ACCOUNT_SchoolName, account.getSchoolName());
		editor.putString(K_ACCOUNT_StudentAndFamilyCode, account.getStudentAndFamilyCode());
		editor.commit();
	}

	/**
	 * Removes the session fields but keeps the user name, true name, avatar, last-login user code,
	 * school server, unread interaction count and UI flags. Because the user code is gone,
	 * isLoggedIn returns false afterwards. AppContext.debugMode is not changed here.
	 */
	public static void clearAccount(SharedPreferences sp) {
		Editor editor = sp.edit();
		editor.remove(K_ACCOUNT_Password);
		editor.remove(K_ACCOUNT_UserType);
		editor.remove(K_ACCOUNT_SchoolCode);
		editor.remove(K_ACCOUNT_MailNum);
		editor.remove(K_ACCOUNT_UserCode);
		editor.remove(K_ACCOUNT_ClassCode);
		editor.remove(K_ACCOUNT_isClassLeader);
		editor.remove(K_ACCOUNT_schoolFunCode);
		editor.remove(K_ACCOUNT_ClassName);
		editor.remove(K_ACCOUNT_MOBILE);
		editor.remove(K_ACCOUNT_SchoolType);
		editor.remove(K_ACCOUNT_SchoolName);
		editor.remove(K_ACCOUNT_StudentAndFamilyCode);
		editor.remove(K_ACCOUNT_OPENPORTAL);
		editor.remove(K_ACCOUNT_isClassLeader);
		// Once this key is removed, isMultiAccount falls back to its default of true.
		editor.remove(K_ACCOUNT_MULTI_ACCOUNT);
		editor.remove(K_INVITED_CreateDate);
		editor.remove(K_INVITED_UserCodes);
		editor.remove(K_PUSH_TOKEN);
        editor.remove(K_HOME_LAST_REQ_TIME);
		editor.commit();
	}

    private static final String K_HOME_LAST_REQ_TIME = "home.lastReqTime";
    /**
     * Returns the result of commit, which is false when the write to storage failed.
     */
    public static boolean saveLastReqTime(SharedPreferences sp, String lastReqTime) {
        return sp.edit().putString(K_HOME_LAST_REQ_TIME, lastReqTime).commit();
    }
    public static String getLastReqTime(SharedPreferences sp) {
        return sp.getString(K_HOME_LAST_REQ_TIME, "");
    }

    private static final String K_PUSH_TOKEN = "push.token";
	public static void savePushToken(SharedPreferences sp, String token) {
		Editor editor = sp.edit();
		editor.putString(K_PUSH_TOKEN, token);
		editor.commit();
	}

    /**
     * This key is not removed by clearAccount, so the value survives sign-out.
     */
    public static void saveLastLoginUserCode(SharedPreferences sp, String userCode) {
        Editor editor = sp.edit();
        editor.putString(K_ACCOUNT_LastLoginUserCode, userCode);
        editor.commit();
    }
    public static String getLastLoginUserCode(SharedPreferences sp) {
        return sp.getString(K_ACCOUNT_LastLoginUserCode, "");
    }
	public static String getUserName(SharedPreferences sp) {
		return sp.getString(K_ACCOUNT_UserName, "");
	}

	public static String getPassword(SharedPreferences sp) {
		return sp.getString(K_ACCOUNT_Password, "");
	}
	
	private static final String K_ACCOUNT_TrueName = "account.TrueName";

	public static String getTrueName(SharedPreferences sp) {
		return sp.getString(K_ACCOUNT_TrueName, "");
	}

	private static final String K_ACCOUNT_Avatar = "account.Avatar";

	public static String getAvatar(SharedPreferences sp) {
		return sp.getString(K_ACCOUNT_Avatar, "");
	}

	public static void saveAvatar(SharedPreferences sp, String avatar) {
		Editor editor = sp.edit();
		editor.putString(K_ACCOUNT_Avatar, avatar);
		editor.commit();
	}

	private static final String K_ACCOUNT_SchoolCode = "account.SchoolCode";
	public static String getSchoolCode(SharedPreferences sp) {
		return sp.getString(K_ACCOUNT_SchoolCode, "");
	}

	public static void saveSchoolCode(SharedPreferences sp, String schoolCode) {
		Editor editor = sp.edit();
		editor.putString(K_ACCOUNT_SchoolCode, schoolCode);
		editor.commit();
	}
	private static final String K_ACCOUNT_UserCode = "account.UserCode";
	public static String getUserCode(SharedPreferences sp) {
		return sp.getString(K_ACCOUNT_UserCode, "");
	}

	private static final String K_ACCOUNT_MailNum = "account.MailNum";
	public static String getMailNum(SharedPreferences sp) {
		return sp.getString(K_ACCOUNT_MailNum, "");
	}

	private static final String K_ACCOUNT_UserType = "account.UserType";
	public static int getUserType(SharedPreferences sp) {
		return sp.getInt(K_ACCOUNT_UserType, 0);
	}
	
	private static final String K_ACCOUNT_ClassCode = "account.ClassCode";
	public static String getClassCode(SharedPreferences sp) {
		return sp.getString(K_ACCOUNT_ClassCode, "");
	}
	
	private static final String K_ACCOUNT_isClassLeader = "account.ClassLeader";
	public static boolean isClassLeader(SharedPreferences sp) {
		return sp.getBoolean(K_ACCOUNT_isClassLeader, false);
	}

	private static final String K_ACCOUNT_schoolFunCode = "account.SchoolFunCode";
	
	public static String getSchoolFunCode(SharedPreferences sp) {
		return sp.getString(K_ACCOUNT_schoolFunCode,"");
	}
	
	private static final String K_ACCOUNT_SchoolServer = "account.SchoolServer";
	
	public static void saveSchoolServer(SharedPreferences sp, String path) {
        Editor editor = sp.edit();
        editor.putString(K_ACCOUNT_SchoolServer, path);
        editor.commit();
	}
	
	/**
	 * Falls back to a built-in base address when no server has been saved.
	 */
	public static String getSchoolServer(SharedPreferences sp) {
		return sp.getString(K_ACCOUNT_SchoolServer,"http://i.school-app.example/");
	}
	
	/**
	 * 获取账号信息
	 * 
	 * @param sp
	 * @return
	 */
	public static Account getAccount(SharedPreferences sp) {
		// While AppContext.debugMode is false, the returned Account is newly constructed with
		// nothing loaded from storage. It is never null.
		Account account = new Account();
		if (AppContext.debugMode) {
			account.setYhm(sp.getString(K_ACCOUNT_UserName, ""));
			account.setMm(sp.getString(K_ACCOUNT_Password, ""));
			account.setUserType(sp.getInt(K_ACCOUNT_UserType, 0));
			account.setTrueName(sp.getString(K_ACCOUNT_TrueName, ""));
			account.setAvatar(sp.getString(K_ACCOUNT_Avatar, ""));
			account.setSchools(sp.getString(K_ACCOUNT_SchoolCode, ""));
			account.setMailNum(sp.getString(K_ACCOUNT_MailNum, ""));
			account.setUserCode(sp.getString(K_ACCOUNT_UserCode, ""));
			account.setClassCode(sp.getString(K_ACCOUNT_ClassCode, ""));
			account.setClassName(sp.getString(K_ACCOUNT_ClassName, ""));
			account.setMobile(sp.getString(K_ACCOUNT_MOBILE, ""));
			account.setSchoolType(sp.getString(K_ACCOUNT_SchoolType, ""));
			account.setSchoolName(sp.getString(K_ACCOUNT_SchoolName, ""));
			account.setSchoolFunCode(sp.getString(K_ACCOUNT_schoolFunCode, ""));
			account.setStudentAndFamilyCode(sp.getString(K_ACCOUNT_StudentAndFamilyCode, ""));
		}
		return account;
	}
	
	/**
	 * 获取yhm和userCode，判断用户是否已经登录
	 * 
	 * @param sp
	 * @return
	 */
	public static boolean isLoggedIn(SharedPreferences sp) {
		// A missing key yields null here rather than "". Both the user name and the user code must
		// pass the StringUtil.isEmpty check for the user to count as logged in.
		String yhm = sp.getString(K_ACCOUNT_UserName, null);
		String userCode = sp.getString(K_ACCOUNT_UserCode, null);

		return !StringUtil.isEmpty(yhm) && !StringUtil.isEmpty(userCode);
	}
	
	/**
	 * Uses the same key as getTrueName, so both methods return the same value.
	 */
	public static String getRealName(SharedPreferences sp) {
		return sp.getString(K_ACCOUNT_TrueName, "");
	}

	private static final String K_ACCOUNT_ClassName = "account.ClassName";
	public static String getClassName(SharedPreferences sp) {
		return sp.getString(K_ACCOUNT_ClassName, "");
	}

    /**
     * Uses the same key as getAvatar.
     */
    public static String getAvatarUrl(SharedPreferences sp) {
        return sp.getString(K_ACCOUNT_Avatar, "");
    }
	private static final String K_ACCOUNT_MOBILE = "account.Mobile";

	public static String getSchoolType(SharedPreferences sp) {
		return sp.getString(K_ACCOUNT_SchoolType, "");
	}

	private static final String K_ACCOUNT_SchoolType = "account.SchoolType";

	public static String getSchoolName(SharedPreferences sp) {
		return sp.getString(K_ACCOUNT_SchoolName, "");
	}

	private static final String K_ACCOUNT_SchoolName = "account.SchoolName";
	/**
	 * Gates the stored type on AppContext.debugMode. For example, a stored type 3 gives 3 once
	 * init has found a login and 0 otherwise, and 0 makes every isUserType check below false.
	 */
	public static int getUserTypeIfLogged(SharedPreferences sp) {
		if (AppContext.debugMode)
			return getUserType(sp);
		else
			return 0;
	}
	private static final String K_ACCOUNT_StudentAndFamilyCode = "account.StudentAndFamilyCode";
	private static final String K_ACCOUNT_OPENPORTAL = "account.OpenPortal";

	public static void saveOpenPortal(SharedPreferences sp, boolean isOpen) {
		sp.edit().putBoolean(K_ACCOUNT_OPENPORTAL, isOpen).commit();
	}

	public static boolean isOpenPortal(SharedPreferences sp) {
		return sp.getBoolean(K_ACCOUNT_OPENPORTAL, false);
	}
	
	private static final String K_ACCOUNT_MULTI_ACCOUNT = "account.MultiAccount";
	public static void saveMultiAccount(SharedPreferences sp, boolean isMultiAccount) {
		sp.edit().putBoolean(K_ACCOUNT_MULTI_ACCOUNT, isMultiAccount).commit();
	}
	
	public static boolean isMultiAccount(SharedPreferences sp) {
		// Defaults to true when the key is absent, which includes the state after clearAccount.
		return sp.getBoolean(K_ACCOUNT_MULTI_ACCOUNT, true);
	}

	public static boolean isUserTypeOne(SharedPreferences sp) {
		return getUserTypeIfLogged(sp) == 1;
	}
	
	public static boolean isUserTypeTwo(SharedPreferences sp){
		return getUserTypeIfLogged(sp) == 2;
	}
	
	public static boolean isUserTypeThree(SharedPreferences sp) {
		return getUserTypeIfLogged(sp) == 3;
	}
	
	public static boolean isUserTypeFour(SharedPreferences sp){
		return getUserTypeIfLogged(sp) == 4;
	}
	
	/**
	 * Compares user codes while ignoring their first character: a stored "T1001" and a given
	 * "S1001" both reduce to "1001" and match. An empty stored or given code gives false.
	 */
	public static boolean isSameUser(SharedPreferences sp, String userCode) {
		String userCodeTmp = getUserCode(sp);
		if (StringUtil.isEmpty(userCodeTmp))
			return false;
		userCodeTmp = userCodeTmp.substring(1, userCodeTmp.length());
		return !StringUtil.isEmpty(userCode) ? userCode.substring(1, userCode.length()).equals(userCodeTmp) : false;
	}
	
	/**
	 * An exact match on the stored school type. An unset type reads as "" and gives false.
	 */
	public static boolean isPreschool(SharedPreferences sp) {
		return getSchoolType(sp).equals("幼");
	}
	private static final String K_INVITED_CreateDate = "invited.CreateDate";
	private static final String K_INVITED_UserCodes = "invited.UserCodes";

	/**
	 * Keeps a comma-joined set of codes that is valid for one calendar day, with that day stored
	 * beside it as yyyy-MM-dd.
	 */
	@SuppressLint("NewApi")
	public static void addInvitedUserCode(SharedPreferences sp, String userCode) {
		String createDate = sp.getString(K_INVITED_CreateDate, "");
		// A list saved on an earlier day is dropped before the new code is added. An empty date
		// means no list has been saved yet.
		if(!StringUtil.isEmpty(createDate)) {
			if(!StringUtil.getDateFormat(new Date(), "yyyy-MM-dd").equals(createDate)) {
				sp.edit().remove(K_INVITED_UserCodes).commit(); // 删除操作
			}
		}
		Set<String> set = new HashSet<String>();
		String invitedUserCodes = sp.getString(K_INVITED_UserCodes, null);
		if(invitedUserCodes != null) {
			// split drops trailing empty strings, so the stored trailing comma adds no empty code:
			// "A,B," gives [A, B].
			String[] codes = invitedUserCodes.split(",");
			Set<String> tmpSet = new HashSet<String>(Arrays.asList(codes));
			set.clear();
			set.addAll(tmpSet);
		}
		// Adding a code that is already present leaves the set unchanged, so duplicates collapse.
		set.add(userCode);
		StringBuffer stringBuffer = new StringBuffer();
		// Null and empty entries are skipped, and each kept code gets a trailing comma. HashSet
		// order is arbitrary, so adding C to "A,B," may store "B,C,A,".
		for(String string : set) {
			if(string != null && !"".equals(string)) {
				stringBuffer.append(string).append(",");
			}
		}
		// The codes and the date are written in two separate commits, and each call resets the
		// date to today.
		sp.edit().putString(K_INVITED_UserCodes, stringBuffer.toString()).commit();
		sp.edit().putString(K_INVITED_CreateDate, StringUtil.getDateFormat(new Date(), "yyyy-MM-dd")).commit();
	}
	/**
	 * Returns an empty set unless the stored date is today. A stale list is removed as a side
	 * effect, while a missing date removes nothing.
	 */
	@SuppressLint("NewApi")
	public static Set<String> getInvitedUserCodes(SharedPreferences sp) {
		Set<String> set = new HashSet<String>();
		String createDate = sp.getString(K_INVITED_CreateDate, "");
		if(!StringUtil.isEmpty(createDate)) {
			if(StringUtil.getDateFormat(new Date(), "yyyy-MM-dd").equals(createDate)) {
				String invitedUserCodes = sp.getString(K_INVITED_UserCodes, null);
				if(invitedUserCodes != null) {
					String[] codes = invitedUserCodes.split(",");
					set = new HashSet<String>(Arrays.asList(codes));
				}
			} else {
				sp.edit().remove(K_INVITED_UserCodes).commit(); // 删除操作
			}
		}
		return set;
	}
	
	////////////////////////////交流信息////////////////////////////
	private static final String K_TAB_INTERACTION_COUNT = "tab.interaction.count";
	/** 存储交流消息未读数 */
	public static boolean saveInteractionCount(SharedPreferences sp, int count) {
		return sp.edit().putInt(K_TAB_INTERACTION_COUNT, count).commit();
	}
	/** 获取交流消息未读数 */
	public static int getInteractionCount(SharedPreferences sp) {
		return sp.getInt(K_TAB_INTERACTION_COUNT, 0);
	}

	public static String getPhoneNumber(SharedPreferences sp) {
		return sp.getString(K_ACCOUNT_MOBILE, "");
	}

	/**
	 * 启动时读取本地保存的账号: a stored login counts as logged in again, so the stored account
	 * and role are read.
	 */
	public static void init(SharedPreferences sp) {
		// The only place in this class that sets AppContext.debugMode, by copying isLoggedIn.
		// getAccount and the user-type checks reflect a new login or a clearAccount only after
		// this runs again.
		AppContext.debugMode = isLoggedIn(sp);
	}

	private static final String K_UI_SHOW_BACK = "ui.ShowBack";
	private static final String K_UI_HIDE_TOP = "ui.HideTop";

	/** Whether the pages of the main frame show a back entry in their header. */
	public static boolean isShowBack(SharedPreferences sp) {
		return sp.getBoolean(K_UI_SHOW_BACK, false);
	}

	/** Whether the personal feed hides its top part. */
	public static boolean isHideTop(SharedPreferences sp) {
		return sp.getBoolean(K_UI_HIDE_TOP, false);
	}
}
