package com.belmevo.game.login;

import com.belmevo.framework.network.Packet;
import com.belmevo.framework.network.PacketHandler;
import com.belmevo.framework.state.IStateService;
import com.belmevo.framework.state.State;
import com.belmevo.framework.state.StateMachine;

/**
 * Nested state machine for the login flow; it acts as the state service of its own sub-states.
 */
public class LoginState extends State implements IStateService {
	private StateMachine mStateMachine;

	public LoginState(IStateService stateService) {
		super(stateService);
		mStateMachine = new StateMachine();
	}

	@Override
	public void onInit() {
		super.onInit();
		// Every init starts again at Authenticate.
		mStateMachine.setState(new Authenticate(this));
	}

	@Override
	public void onShutdown() {
		super.onShutdown();
		mStateMachine.setState(null);
	}

	@Override
	public void changeStateTo(String stateName, String param1, String param2) {
		// Only these two names are handled here; any other name, such as StartCreateRole, goes to
		// the outer service.
		if ("StartSelectRole".equals(stateName)) {
			mStateMachine.setState(new SelectRole(this));
		} else if ("StartServerList".equals(stateName)) {
			mStateMachine.setState(new ServerList(this));
		} else {
			mStateService.changeStateTo(stateName,param1,param2);
		}
	}

	@Override
	public void addPacketListener(PacketHandler packetHandler) {
		mStateService.addPacketListener(packetHandler);
	}

	@Override
	public void removePacketListener(PacketHandler packetHandler) {
		mStateService.removePacketListener(packetHandler);
	}

	@Override
	public void sendPacket(Packet packet) {
		mStateService.sendPacket(packet);
	}

}
