/*
 * Static helpers for the chat screens. They build and show the app's confirm, retry,
 * cache-clearing, crash-report and group-name dialogs, and start the chat activity or send a chat
 * broadcast, copying a map of extras into the Intent. They also map group-operation error codes to
 * toast text, delete old cache files on a background thread and summarise a chat message as a
 * one-line preview. getChatActionName derives the broadcast action from the package name, so
 * sendChatBroadcast and any receiver registered for that name agree on it. showGroupNameDialog
 * reads the erjiselectMailNumber key that clearChatPreferences blanks, so clearing first leaves
 * the dialog with an empty number list.
 */
package com.elbevik.app.xxt.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.elbevik.android.common.listener.OnDialogExitListener;
import com.elbevik.android.common.listener.OnDialogSureListener;
import com.elbevik.android.common.util.EnvironmentUtil;
import com.elbevik.android.common.util.FileUtil;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.AppContext;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.model.db.MemberInfo;
import com.elbevik.app.xxt.view.activity.ChatServiceAct;
import com.elbevik.app.xxt.view.activity.frame.MainFrameAct;
import com.elbevik.app.xxt.view.activity.frame.MainFrameV2Act;
import com.elbevik.app.xxt.view.inputdialog.EmojiInputDialog;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatUtils {

	/**
	 * 广播
	 * @param ctx
	 * @return
	 */
	public static String getChatActionName(Context ctx){
		// The action is the package name plus a fixed suffix. For example, package a.b gives
		// a.b.action.ChatAction, so each installed package has its own action.
		StringBuffer sb=new StringBuffer();
		sb.append(EnvironmentUtil.getPackageInfo(ctx).packageName);
		sb.append(".action.ChatAction");
		return sb.toString();
	}

	/**
	 * 显示默认的确认信息框
	 * @param clickListener
	 * @param act
	 * @param message
	 */
	public static void showConfirmDialog(OnDialogExitListener clickListener,Activity act,String message){
		// Continue and Cancel wrap the same caller listener in two different listener classes, and
		// only the Continue wrapper is also given the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(R.string.informationTip);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.buttonContinue, new ExitFinishListener(clickListener,act));
        builder.setNegativeButton(R.string.buttonCancel, new ExitDismissListener(clickListener));
        builder.show();
	}

	/**
	 * 显示默认的重试信息框
	 * @param clickListener
	 * @param act
	 * @param message
	 */
	public static void showRetryDialog(OnDialogExitListener clickListener,Activity act,String message){
		// Same layout as showConfirmDialog, but the buttons go through a different pair of
		// listener wrappers, and neither of them receives the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(R.string.informationTip);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.buttonContinue, new ExitConfirmOnlyListener(clickListener));
        builder.setNegativeButton(R.string.buttonCancel, new ExitCancelListener(clickListener));
        builder.show();
	}

	/**
	 * 显示默认的底部输入信息框
	 * @param listener
	 * @param ctx
	 */
	public static void showSureDialog(OnDialogSureListener listener,Activity ctx){
		// The listener's cancelable() result decides whether the back key or a touch outside can
		// close the input dialog.
		EmojiInputDialog dialog=new EmojiInputDialog(ctx,listener,R.style.dialog_email_input);
		dialog.setCancelable(listener.cancelable());
		dialog.show();
		// The window width is set to the display width so the dialog spans the screen, and the
		// gravity below pins it to the bottom edge.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		Display d = ctx.getWindowManager().getDefaultDisplay();
		lp.width = d.getWidth(); // 宽度
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
	}

	/**
	 * Deletion runs on a new thread so the file walk does not block the caller; iDay goes to
	 * CacheCleaner unchanged.
	 */
	public static void startClearCacheThread(Context mContext,long iDay){
		new Thread(new CacheCleaner(iDay, mContext)).start();
	}

	/**
	 * 删除缓存文件
	 * @param folder 文件路径
	 * @param passedTime 删除修改时间早于该时间的文件
	 * @return
	 */
	public static long deleteOldFiles(File folder,long passedTime) {
		// The count is of files and directories actually deleted. A null folder, or one that is
		// not a directory, returns 0 without touching anything.
		long i = 0;
		if (folder == null || !folder.isDirectory()) return i;
		try {
			File[] files = folder.listFiles();
			for (File f : files) {
				// Subdirectories are processed first, so an old directory whose contents were all
				// removed can itself be deleted just below, since File.delete() fails on a
				// non-empty directory.
				if (f.isDirectory()) {
					i += deleteOldFiles(f, passedTime);
				}
				// passedTime is an epoch-millisecond cutoff compared with lastModified. For
				// example, a cutoff of 1000 deletes a file modified at 999 but keeps one modified
				// at 1000.
				if (f.lastModified() < passedTime) {
					boolean b = f.delete();
					// Only deletions that report success are counted, so files that could not be
					// removed do not inflate the result.
					if (b){
						i++;
					}
				}
			}
		} catch (Exception e) {
			// Any exception ends the whole scan, and the count reached so far is returned.
			e.printStackTrace();
		}
		return i;
	}

	public static void showClearDialog(Context mContext,final OnDialogExitListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(R.string.informationTip);
        builder.setMessage(R.string.clearCacheTip);
        // Both buttons wrap the caller's listener; the positive wrapper also receives the context.
        builder.setPositiveButton(R.string.buttonContinue, new ExitSureListener(listener, mContext));
        builder.setNegativeButton(R.string.buttonCancel, new ExitCancelDialogListener(listener));
        builder.show();
	}

	/**
	 * Builds a plain-text report: version name and code, OS release and device model, screen width
	 * and height, total memory, the exception message, then one stack frame per line. Only the
	 * given throwable's own frames are listed; its causes are not walked.
	 */
	public static String buildCrashReport(Activity activity,Throwable ex) {
		PackageInfo pinfo = EnvironmentUtil.getPackageInfo(activity);
		    StringBuffer stringBuffer = new StringBuffer();
		    stringBuffer.append("Version: " + pinfo.versionName + "(" + pinfo.versionCode + ")" +"\n");
		    stringBuffer.append("Android: " + Build.VERSION.RELEASE + "(" + Build.MODEL + ")" +"\n");
		    stringBuffer.append("Screen: width:" +  EnvironmentUtil.screenWidth(activity) +"/ height:"+  EnvironmentUtil.screenHeight(activity) +"\n");
		    stringBuffer.append("Ram:" + FileUtil.getTotalMemory(activity) +"\n");
		    stringBuffer.append("Exception:" + ex.getMessage() +"\n");
		    StackTraceElement[] elements = ex.getStackTrace();
		    for (int i = 0; i < elements.length; i++) {
		        stringBuffer.append(elements[i].toString() +"\n");
		    }
		    return stringBuffer.toString();
	}

	/**
	 * The error text is not shown in the dialog. It is only handed to the Send listener, while the
	 * other button's listener gets just the context.
	 */
	public static void showPromptDialog(Context mContext,String error) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(R.string.crashMessageTip);
        builder.setMessage(R.string.slegUploadCrason);
        builder.setPositiveButton(R.string.buttonSend, new SendErrorReportListener(mContext,error));
        builder.setNegativeButton(R.string.buttonContinue , new ExitAllActivitiesListener(mContext));
        builder.show();
	}

	/**
	 * type selects which group operation's code table applies. A code not listed for that type, or
	 * a type with no case (such as 2), leaves errorString empty, so nothing is shown.
	 */
	public static void showGroupError(Context ctx,int type,int errorCallCode) {

		String errorString = "";
		switch (type) {
		case 0:
			if (errorCallCode == -1) {
				errorString = "没有加载自己的群列表";
			}
			if (errorCallCode == -101) {
				errorString = "成员数量错误";
			}
			if (errorCallCode == -102) {
				errorString = "成员uid数据错误";
			}
			if (errorCallCode == -103) {
				errorString = "群名称数据错误";
			}
			if (errorCallCode == -104) {
				errorString = "成员uid重复";
			}
			break;
		// This case uses else-if where the others use separate ifs; because each test matches a
		// single value, at most one message is picked either way.
		case 1:
			if (errorCallCode == -1) {
				errorString = "没有加载自己的群列表";
			} else if (errorCallCode == -2) {
				errorString = "自己不在这个群里面";
			} else if (errorCallCode == -3) {
				errorString = "没有这个群";
			} else if (errorCallCode == -4) {
				errorString = "自己不是群的创建人，不能删除群";
			}
			break;
		case 3:
			if (errorCallCode == -1) {
				errorString = "没有加载自己的群列表";
			}
			if (errorCallCode == -2) {
				errorString = "自己不在这个群里面";
			}
			break;
		case 4:
			if (errorCallCode == -1) {
				errorString = "没有加载自己的群列表";
			}
			if (errorCallCode == -2) {
				errorString = "自己不在这个群里面";
			}
			if (errorCallCode == -3) {
				errorString = "没有这个群";
			}
			if (errorCallCode == -4) {
				errorString = "uid 数据不对";
			}
			if (errorCallCode == -5) {
				errorString = "不能加自己";
			}
			if (errorCallCode == -6) {
				errorString = "数量不对 <= 0";
			}
			if (errorCallCode == -7) {
				errorString = "uid 重复";
			}
			break;
		case 5:
			if (errorCallCode == -1) {
				errorString = "没有加载自己的群列表";
			}
			if (errorCallCode == -2) {
				errorString = "自己不在这个群里面";
			}
			if (errorCallCode == -3) {
				errorString = "没有这个群";
			}
			if (errorCallCode == -4) {
				errorString = "不是群主";
			}
			if (errorCallCode == -5) {
				errorString = "uid 数据不对";
			}
			if (errorCallCode == -6) {
				errorString = "不能踢自己";
			}
			if (errorCallCode == -7) {
				errorString = "uid 重复";
			}
			if (errorCallCode == -8) {
				errorString = "uid 数量不对";
			}
			break;
		case 6:
			if (errorCallCode == -1) {
				errorString = "没有加载自己的群列表";
			}
			if (errorCallCode == -2) {
				errorString = "自己不在这个群里面";
			}
			if (errorCallCode == -3) {
				errorString = " 没有这个群信息";
			}
			if (errorCallCode == -4) {
				errorString = " 群主不能离开";
			}
			break;
		case 7:
			if (errorCallCode == -1) {
				errorString = "没有加载自己的群列表";
			}
			if (errorCallCode == -2) {
				errorString = "自己不在这个群里面";
			}
			break;
		case 8:
			if (errorCallCode == -1) {
				errorString = "没有加载自己的群列表";
			}
			if (errorCallCode == -2) {
				errorString = "自己不在这个群里面";
			}
			// For this operation -101 shows the same text as -3.
			if (errorCallCode == -3 ||errorCallCode == -101) {
				errorString = "没有这个群";
			}
			if (errorCallCode == -4) {
				errorString = "不是群主不能改名字";
			}
			break;
		default:
			break;
		}
		// A toast appears only when a message was matched.
		if (!StringUtil.isEmpty(errorString)) {
			CustomToast.toastMessage(ctx, errorString,
					false);
		}

	}

	public static void startChatService(Activity act, int type ,HashMap<String, Serializable> params){
		// The chat_comefrom extra is set before the params are copied, so a params entry with that
		// key replaces it.
		Intent mIntent = new Intent(act, ChatServiceAct.class);
		//通过intent对象将要传的类型封装起来，然后在启动Activity时传过去
		mIntent.putExtra("chat_comefrom",type);

		// Each entry becomes an Intent extra under the same key. A null or empty map adds nothing,
		// and the activity still starts.
		if(params!=null && params.size()>0){
			for(Iterator<Map.Entry<String, Serializable>> it = params.entrySet().iterator(); it.hasNext();){
				Map.Entry<String, Serializable> entry = it.next();
				mIntent.putExtra(entry.getKey(), entry.getValue());
			}
		}
	    act.startActivity(mIntent);
	}

	/**
	 * 广播
	 * @param ctx
	 * @param params
	 */
	public static void sendChatBroadcast(Context ctx,HashMap<String, Serializable> params){
		// The Intent carries only an action and extras, with no component, so it reaches whichever
		// receivers are registered for the package-derived action name.
		Intent intent=new Intent();
		intent.setAction(ChatUtils.getChatActionName(ctx));
		if(params!=null && params.size()>0){
			for(Iterator<Map.Entry<String, Serializable>> it = params.entrySet().iterator(); it.hasNext();){
				Map.Entry<String, Serializable> entry = it.next();
				intent.putExtra(entry.getKey(), entry.getValue());
			}
		}
		ctx.sendBroadcast(intent);
	}

	/**
	 * 清空客户端缓存
	 * @param ctx
	 */
	public static void clearChatPreferences(Context ctx) {
		// Each key is overwritten with an empty string rather than removed, so readers still get
		// "" rather than their default. Each edit is committed on its own, synchronously.
		SharedPreferences sp = AccountPrefsHelper.getPrefs(ctx);
		sp.edit().putString("dangqianxuanze", "").commit();
		sp.edit().putString("yijiselectcount", "").commit();
		sp.edit().putString("yijiselectcode", "").commit();
		sp.edit().putString("erjiselectcount", "").commit();
		sp.edit().putString("erjiselectMailNumber", "").commit();
	}

	/**
	 * A preference flag picks which main-frame activity opens. The current activity is finished so
	 * Back does not return to it.
	 */
	public static void openMainFrame(Activity act) {
		Intent intent = AccountPrefsHelper.isVersion2(act) ? new Intent(act,
				MainFrameV2Act.class) : new Intent(act, MainFrameAct.class);
		act.startActivity(intent);
		act.finish();
	}

	/**
	 * Returns the name of the running process with the given pid, or null if no process matches.
	 * The name is returned only if getApplicationInfo resolves it; if that lookup throws, the
	 * exception is swallowed and the scan moves on.
	 */
	public static String getProcessName(Context context, int pid) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		for (RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				PackageManager pm = context.getPackageManager();
				try {
					ApplicationInfo appInfo = pm.getApplicationInfo(procInfo.processName,
							PackageManager.GET_META_DATA);
					CharSequence label = pm.getApplicationLabel(appInfo);
					return procInfo.processName;
				} catch (Exception e) {
				}
			}
		}

		return null;
	}

	/**
	 * Text messages return their body, and images return a localised prefix plus the file name.
	 * Voice, video and file messages return a localised label, and a sent location returns its
	 * prefix label. A received location returns early with the sender formatted into its label;
	 * any other type returns "".
	 */
	public static String getMessageDescription(Activity act,EMMessage message) {
		String digest = null;
		switch (message.getType()) {
		case TXT:
			digest = ((TextMessageBody) message.getBody()).getMessage();
			break;
		case IMAGE:
			ImageMessageBody imageMessageBody = (ImageMessageBody) message
					.getBody();
			digest = act.getString(R.string.image)
					+ imageMessageBody.getFileName();
			break;
		case VOICE:
			digest = act.getString(R.string.voice_prefix);
			break;
		case VIDEO:
			digest = act.getString(R.string.video);
			break;
		case LOCATION:
			if (message.direct == Direct.RECEIVE) {
				digest = String.format(act.getString(R.string.location_recv),
						message.getFrom());
				return digest;
			} else {
				digest = act.getString(R.string.location_prefix);
			}
			break;
		case FILE:
			digest = act.getString(R.string.file);
			break;
		default:
			System.err.println("error, unknow type");
			return "";
		}
		return digest;
	}

	/**
	 * 显示设置群组名称的对话框
	 */
	public static void showGroupNameDialog(final AppContext appContext, final Activity activity,
			final SharedPreferences mPrefs,MemberInfo newMemberInfo) {
		// The dialog is shown before its views are looked up and filled in. It uses a shared
		// layout in which the content text is hidden.
		final Dialog dlg = new Dialog(activity, R.style.mDialog);
		dlg.setContentView(R.layout.activity_moban_dialog);
		dlg.setCancelable(true);
		dlg.show();
		TextView tv_title = (TextView) dlg.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) dlg.findViewById(R.id.tv_content);

		final EditText mEditText = (EditText) dlg
				.findViewById(R.id.et_username);

		Button mButtonSure = (Button) dlg.findViewById(R.id.button_sure);
		Button mButtonCancel = (Button) dlg.findViewById(R.id.button_cancel);

		mEditText.setHint("输入群组名称");
		mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		mEditText.setSingleLine(true);
		
		tv_content.setVisibility(View.GONE);
		tv_title.setText("设置群组名称");

		// Member numbers come from the comma-separated erjiselectMailNumber preference, and a
		// non-null newMemberInfo appends its user code. For example, "a,b" plus c gives [a, b, c];
		// with an empty preference the leading comma leaves an empty first element, as in ["", c].
		String mTemp = mPrefs.getString("erjiselectMailNumber", "");
		//2级添加模式
		if(newMemberInfo!=null){
			mTemp += "," + newMemberInfo.getUserCode();
		}

		final String[] strNumbers = mTemp.split(",");
		// Pre-fills a default group name that the user can edit.
		mEditText.setText("群聊");

		// A single listener serves both buttons and receives the dialog, the text field, the
		// numbers and the preferences.
		GroupCreateClickListener mListener = new GroupCreateClickListener(dlg,mEditText,activity,strNumbers,mPrefs,appContext);
		mButtonSure.setOnClickListener(mListener);
		mButtonCancel.setOnClickListener(mListener);
	}

}
