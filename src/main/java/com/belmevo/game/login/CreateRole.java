/*
 * Creates a new role as soon as the state is initialised. The gender and name given at
 * construction are sent to the gateway, and the reply's packet param goes to onCreateRole.
 */
package com.belmevo.game.login;

import com.belmevo.framework.network.IPacketListener;
import com.belmevo.framework.network.Packet;
import com.belmevo.framework.state.IStateService;
import com.belmevo.framework.state.State;

import java.io.UnsupportedEncodingException;

/**
 * role creation
 * */
public class CreateRole extends State {
	/**
	 * These are final constant fields because the Opcodes fields are not final, and a switch case
	 * label needs a constant.
	 */
	private final int OP_CLIENT_LOGIN_CREATE_ROLE =  0x121003;
	private final int OP_GATEWAY_LOGIN_CREATE_ROLE = 0x141003;

	public CreateRole(IStateService stateService, int gender, String name) {
		super(stateService);
		this.mGender = gender;
		this.mName = name;
		// The listener field is already set here, because field initializers run right after the
		// superclass constructor.
		this.mPacketHandler.addReceiveListener(OP_GATEWAY_LOGIN_CREATE_ROLE, mPacketListener);
	}

	protected int mGender;
	protected String mName;
	
	@Override
	public void onInit(){
		super.onInit();
		try {
			Packet packet = new Packet(OP_CLIENT_LOGIN_CREATE_ROLE, 0);
			packet.getBody().writeInt(0);// role id
			packet.getBody().writeInt(mGender);
			packet.getBody().writeUTF(mName);
			sendPacket(packet);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A positive result goes back to role selection, which asks for the role list again; subclasses
	 * may override.
	 */
	protected void onCreateRole(int result) {
		if (result > 0) {
			mStateService.changeStateTo("StartSelectRole", "", "");
		}
	}

	private IPacketListener mPacketListener = new IPacketListener() {
		@Override
		public boolean onPacketArrieved(Packet packet) {
			switch (packet.getOpcode()) {
			case OP_GATEWAY_LOGIN_CREATE_ROLE:
				onCreateRole(packet.getParam());
				break;
			}
			return true;
		}
	};
}
