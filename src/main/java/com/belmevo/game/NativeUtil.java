/*
 * Bridge to native code with two native entry points, plus helpers that queue messages on
 * MessageList instead of acting at once, so the work happens when runMessages runs.
 */
package com.belmevo.game;

import android.os.Message;

public class NativeUtil {
	public static native void nativeOnPacket(int x, int y, String s);

	public static native void nativeChangeScene(String scene, int arg0, int arg1);

	public static void changeWorldScene(int arg0, int arg1)
	{
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = arg0;
		msg.arg2 = arg1;
		MessageList.Instance().addMessage(msg);
	}

	public static void startLogin()
	{
		Message msg = new Message();
		msg.what = 0;
		MessageList.Instance().addMessage(msg);
	}
}
