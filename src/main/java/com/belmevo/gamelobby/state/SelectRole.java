/*
 * Final login step. On init it sends a select-role request with a single int 0 in its body. On a
 * positive reply it reports that result together with the uid kept in mUid; otherwise it reports
 * -3 with an empty string.
 */
package com.belmevo.gamelobby.state;

import com.belmevo.framework.network.IPacketListener;
import com.belmevo.framework.network.Packet;
import com.belmevo.framework.state.IStateService;
import com.belmevo.framework.state.State;
import com.belmevo.gamelobby.ILobbyDelegate;

public class SelectRole extends State {
	private final int OP_CLIENT_LOGIN_SELECT_ROLE		= 0x00121002;
	private final int OP_GATEWAY_LOGIN_SELECT_ROLE		= 0x00141002;
	/**
	 * Static and shared across instances. AuthenState fills it on a successful login, so it only
	 * holds a value once authentication has run.
	 */
	public static String mUid;

	ILobbyDelegate mDelegate;

	public SelectRole(IStateService stateService, ILobbyDelegate delegate) {
		super(stateService);
		mDelegate = delegate;
		mPacketHandler.addReceiveListener(OP_GATEWAY_LOGIN_SELECT_ROLE, mPacketListener);
	}

	@Override
	public void onInit() {
		super.onInit();

		Packet packet = new Packet(OP_CLIENT_LOGIN_SELECT_ROLE, 0);
		packet.getBody().writeInt(0);
		sendPacket(packet);
	}
	
	private IPacketListener mPacketListener = new IPacketListener() {
		@Override
		public boolean onPacketArrieved(Packet packet) {
			int opcode = packet.getOpcode();
			switch (opcode) {
			case OP_GATEWAY_LOGIN_SELECT_ROLE:
			{
				int nResult = packet.getBody().readInt();
				if (nResult > 0) {
					mDelegate.onAuthenDone(nResult, mUid);
				} else {
					mDelegate.onAuthenDone(-3, "");
				}
				break;
			}
			default:
				break;
			}
			return true;
		}
	};
}
