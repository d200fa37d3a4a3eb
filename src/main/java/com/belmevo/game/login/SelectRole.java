/*
 * Picks a role once the state starts. It asks the gateway for the role list, then selects or
 * creates a role based on the reply. After a positive select result it moves on to the server
 * list.
 */
package com.belmevo.game.login;

import com.belmevo.framework.network.IPacketListener;
import com.belmevo.framework.network.Packet;
import com.belmevo.framework.state.IStateService;
import com.belmevo.framework.state.State;

public class SelectRole extends State {

	public SelectRole(IStateService stateService) {
		super(stateService);
		addReceiveFun(Opcodes.OP_GATEWAY_LOGIN_REQ_ROLE_LIST, mOnReqRoleList);
		addReceiveFun(Opcodes.OP_GATEWAY_LOGIN_SELECT_ROLE, mOnSelectRole);
	}

	@Override
	public void onInit() {
		super.onInit();
		reqRoleList();
	}

	public void reqRoleList() {
		Packet packet = new Packet(Opcodes.OP_CLIENT_LOGIN_REQ_ROLE_LIST, 0);
		sendPacket(packet);
	}

	final void sendSelectRole(int roleId) {
		Packet packet = new Packet(Opcodes.OP_CLIENT_LOGIN_SELECT_ROLE, 0);
		packet.getBody().writeInt(roleId);
		sendPacket(packet);
	}

	@Override
	public void onShutdown() {
		super.onShutdown();
	}

	private IPacketListener mOnSelectRole = new IPacketListener() {

		@Override
		public boolean onPacketArrieved(Packet packet) {
			int result = packet.getBody().readInt();
			if (result > 0) {
				// A zero or negative result leaves the state where it is, and nothing is sent
				// again.
				mStateService.changeStateTo("StartServerList","","");
			}
			return true;
		}
	};

	private IPacketListener mOnReqRoleList = new IPacketListener() {

		@Override
		public boolean onPacketArrieved(Packet packet) {
			int roleCount = packet.getBody().readInt();
			if (roleCount > 0) {
				// With at least one role, 0 is sent as the role id; with none, role creation
				// starts.
				sendSelectRole(0);
			} else {
				mStateService.changeStateTo("StartCreateRole","","");
			}
			return true;
		}
	};

}
