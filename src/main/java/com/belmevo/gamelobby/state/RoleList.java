/*
 * Decides where login goes after authentication. On init it asks for the role list, and when the
 * gateway replies it reads only the role count. It moves to SelectRole if any role exists, and to
 * CreateRole when the count is zero or negative.
 */
package com.belmevo.gamelobby.state;

import com.belmevo.framework.network.IPacketListener;
import com.belmevo.framework.network.Packet;
import com.belmevo.framework.state.IStateService;
import com.belmevo.framework.state.State;

public class RoleList extends State {
	private final int OP_CLIENT_LOGIN_REQ_ROLE_LIST		= 0x00121001;
	private final int OP_GATEWAY_LOGIN_REQ_ROLE_LIST	= 0x00141001;

	public RoleList(IStateService stateService) {
		super(stateService);
		mPacketHandler.addReceiveListener(OP_GATEWAY_LOGIN_REQ_ROLE_LIST, mPacketListener);
	}

	@Override
	public void onInit() {
		super.onInit();
		// The request carries no body, and only the gateway's reply opcode is listened for.
		sendPacket(new Packet(OP_CLIENT_LOGIN_REQ_ROLE_LIST, 0));
	}
	
	private IPacketListener mPacketListener = new IPacketListener() {
		@Override
		public boolean onPacketArrieved(Packet packet) {
			int opcode = packet.getOpcode();
			switch (opcode) {
			case OP_GATEWAY_LOGIN_REQ_ROLE_LIST:
				int nCount = packet.getBody().readInt();
				if (nCount > 0)
					mStateService.changeStateTo("SelectRole", "", "");
				else
					mStateService.changeStateTo("CreateRole", "", "");
				break;
			default:
				break;
			}
			return true;
		}
	};
}
