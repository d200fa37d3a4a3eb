// Stand-in for the EaseMob IM SDK's com.easemob.chat.core.XmppConnectionManager (the SDK is served
// by no package registry), which holds the SDK's XMPP connection. There is no chat/conference
// server in this build, so no connection is ever made: isConnected() is false and
// getConnection() null, and EMMediaConferenceCall's room calls fail with "server is not
// connected!".
package com.easemob.chat.core;

import org.jivesoftware.smack.XMPPConnection;

public class XmppConnectionManager {

	private static final XmppConnectionManager instance = new XmppConnectionManager();

	private XMPPConnection connection;

	private XmppConnectionManager() {
	}

	public static XmppConnectionManager getInstance() {
		return instance;
	}

	public synchronized boolean isConnected() {
		return connection != null && connection.isConnected();
	}

	public synchronized XMPPConnection getConnection() {
		return connection;
	}
}
