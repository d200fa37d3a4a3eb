/*
 * Login variant that sends variant code 3 with the name, password and school; the reply handler,
 * state switch and delegate callbacks are inherited from ChatAuthen unchanged.
 */
package com.belmevo.chat;

import android.util.Log;

import com.belmevo.framework.network.Packet;
import com.belmevo.framework.state.IStateService;
import com.belmevo.game.login.Opcodes;

import java.io.IOException;

class ChatAuthen3 extends ChatAuthen {
	
	protected String mSchool;
	
	public ChatAuthen3(IStateService service, Chat chat, String name, String passwd, String school) {
		super(service, chat, name, passwd);
		mSchool = school;
	}
	
	public void doAuthen() {
		try {
			Packet packet = new Packet(Opcodes.OP_CLIENT_LOGIN_CHECK_ACCOUNT,0);
			packet.getBody().writeInt(3);
			packet.getBody().writeUTF(mName);
			packet.getBody().writeUTF(mPasswd);
			packet.getBody().writeUTF(mSchool);
			
			Log.d("TCP", "send authenticate:''");
			sendPacket(packet);
		} catch (IOException e) {
		}
	}
	
}
