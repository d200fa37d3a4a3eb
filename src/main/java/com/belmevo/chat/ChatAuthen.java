/*
 * Login state for the chat connection. At construction it registers a handler for the gateway's
 * check-account reply. When initialised it sends a check-account request with variant 0, the name
 * and the password. A reply whose first int is positive carries a token: Chat is moved into its
 * chat state and the delegate gets the int and the token. Any other value reports 0 and an empty
 * token. Shutdown removes the handler.
 */
package com.belmevo.chat;

import android.util.Log;

import com.belmevo.framework.network.IPacketListener;
import com.belmevo.framework.network.Packet;
import com.belmevo.framework.state.IStateService;
import com.belmevo.framework.state.State;
import com.belmevo.framework.util.ByteArray;
import com.belmevo.game.login.Opcodes;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class ChatAuthen extends State {


	protected String mName;
	protected String mPasswd;
	protected Chat mChat;

	public ChatAuthen(IStateService service, Chat chatService, String name, String passwd) {
		super(service);

		mChat = chatService;
		mName = name;
		mPasswd = passwd;

		// Registering here means the reply handler is in place before doAuthen sends the request
		// from onInit.
		mPacketHandler.addReceiveListener(Opcodes.OP_GATEWAY_LOGIN_CHECK_ACCOUNT, mCheckAccount);
	}

	public void onInit() {
		super.onInit();

		doAuthen();
	}

	public void doAuthen() {
		try {
			Packet packet = new Packet(Opcodes.OP_CLIENT_LOGIN_CHECK_ACCOUNT,0);
			// The leading int selects the login variant: 0 here, and 3 in ChatAuthen3, which
			// appends a school field.
			packet.getBody().writeInt(0);
			packet.getBody().writeUTF(mName);
			packet.getBody().writeUTF(mPasswd);

			Log.d("TCP", "send authenticate:''");
			sendPacket(packet);
		} catch (IOException e) {
		}
	}

	public void onShutdown() {
		super.onShutdown();
		mPacketHandler.removeReceiveListener(Opcodes.OP_GATEWAY_LOGIN_CHECK_ACCOUNT);
	}

	protected void onAuthenticateSuccessful(int ugc, String token) {
		// The state is switched before the delegate is told, so requests the delegate issues
		// inside onAuthenDone already reach ChatState.
		mChat.changeStateTo("Chat", "", "");
		mChat.getChatDelegate().onAuthenDone(ugc, token);
	}
	
	protected void onAuthenticateFailed(int ugc) {
		// The server's value is discarded, so every failure reaches the delegate as 0 and "".
		mChat.getChatDelegate().onAuthenDone(0, "");
	}
	
	/**
	 * Reads the result int, and when it is positive, reads and only logs three strings; the int is
	 * returned either way.
	 */
	protected int deserializeLoginInfo(ByteArray body) throws UnsupportedEncodingException {
		int ugc = body.readInt();
		if (ugc > 0 ) {
			Log.d("Authenticate", body.readUTF());
			Log.d("Authenticate", body.readUTF());
			Log.d("Authenticate", body.readUTF());
		}
		return ugc;
	}
	
	private IPacketListener mCheckAccount = new IPacketListener() {
		@Override
		public boolean onPacketArrieved(Packet packet) {
			ByteArray body = packet.getBody();

			try {
				// For example, 5 leads to reading a token and reporting success with 5, while 0 or
				// -1 leads to the failure path.
				int ugc = body.readInt();
				if (ugc > 0)
					onAuthenticateSuccessful(ugc, body.readUTF());
				else 
					onAuthenticateFailed(ugc);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return true;
		}
	};


}
