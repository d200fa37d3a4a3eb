/*
 * Logs in at the start of the lobby flow. On init it builds a login-check packet from a
 * pipe-separated parameter and sends it. On success it stores the returned uid in SelectRole.mUid
 * and moves to the RoleList state; on failure it reports -1 through the delegate's onAuthenDone.
 */
package com.belmevo.gamelobby.state;

import android.util.Log;

import com.belmevo.framework.network.Packet;
import com.belmevo.framework.state.IStateService;
import com.belmevo.framework.util.ByteArray;
import com.belmevo.game.login.Authenticate;
import com.belmevo.game.login.Opcodes;
import com.belmevo.gamelobby.ILobbyDelegate;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class AuthenState extends Authenticate {
	private ILobbyDelegate mDelegate;
	protected String mParam;
	public AuthenState(IStateService stateService, ILobbyDelegate delegate, String param) {
		super(stateService);
		mDelegate = delegate;
		mParam = param;
	}

	
	@Override
	public void onInit() {
		super.onInit();
		doAuthen();
	}
	
	public void doAuthen() {
		try {
			Packet packet = new Packet(Opcodes.OP_CLIENT_LOGIN_CHECK_ACCOUNT, 0);
			// A parameter such as a|b gives two parts, sent after a leading 0, and a|b|c gives
			// three, sent after a leading 3. Any other count leaves the body empty, and the packet
			// is still sent.
			String[] split = mParam.split("\\|");
			if (split.length == 2) {
				packet.getBody().writeInt(0);
				packet.getBody().writeUTF(split[0]);
				packet.getBody().writeUTF(split[1]);
			} else if (split.length == 3) {
				packet.getBody().writeInt(3);
				packet.getBody().writeUTF(split[0]);
				packet.getBody().writeUTF(split[1]);
				packet.getBody().writeUTF(split[2]);
			}
			Log.d("TCP", "send authenticate:'" + "'");
			sendPacket(packet);
		} catch (IOException e) {			
		}		
	}

	@Override
	protected void onAuthenticateSuccessful(int result, ByteArray body) {
		try {
			SelectRole.mUid = body.readUTF();
			mStateService.changeStateTo("RoleList", "", "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onAuthenticateFailed(int result) {
		mDelegate.onAuthenDone(-1, "");
	}
}
