/*
 * Runs the account check of the login flow: reqCheckAccount sends the name and password, and
 * mCheckAccount reads the gateway reply. A positive first int in the reply body counts as a user
 * id and moves the state service on to role selection. Any other value closes the shared socket
 * connection. Subclasses can override the success, failure and parsing hooks.
 */
package com.belmevo.game.login;

import com.belmevo.framework.network.IPacketListener;
import com.belmevo.framework.network.Packet;
import com.belmevo.framework.network.SocketMgrSingleton;
import com.belmevo.framework.state.IStateService;
import com.belmevo.framework.state.State;
import com.belmevo.framework.util.ByteArray;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class Authenticate extends State {
	protected void onAuthenticateSuccessful(int userId, ByteArray loginInfo) {
		// Only the state changes; the user id and the login info are not read here.
		mStateService.changeStateTo("StartSelectRole","","");
	}

	protected void onAuthenticateFailed(int errCode) {
		try {
			SocketMgrSingleton.getSocketConnection().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected int deserializeLoginInfo(ByteArray loginInfo) {
		return loginInfo.readInt();
	}

	public Authenticate(IStateService stateService) {
		super(stateService);
		
		// mCheckAccount is already set at this point, because field initializers run before the
		// rest of the constructor body.
		mPacketHandler.addReceiveListener(
				Opcodes.OP_GATEWAY_LOGIN_CHECK_ACCOUNT, mCheckAccount);
	}

	/**
	 * Sends the account check of type 0 (name, password); the reply comes to mCheckAccount.
	 */
	public void reqCheckAccount(String name, String password) {
		try {
			Packet packet = new Packet(Opcodes.OP_CLIENT_LOGIN_CHECK_ACCOUNT, 0);
			packet.getBody().writeInt(0);
			packet.getBody().writeUTF(name);
			packet.getBody().writeUTF(password);
			sendPacket(packet);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private IPacketListener mCheckAccount = new IPacketListener() {

		@Override
		public boolean onPacketArrieved(Packet packet) {
			int userId = deserializeLoginInfo(packet.getBody());
			if (userId > 0) {
				onAuthenticateSuccessful(userId,packet.getBody());
			} else {
				// Zero or negative values are passed on as the error code.
				onAuthenticateFailed(userId);
			}
			return true;
		}
	};
}
