package com.belmevo.game.login;

import android.content.Intent;

import com.belmevo.framework.network.Packet;
import com.belmevo.framework.network.PacketHandler;
import com.belmevo.framework.state.IStateService;
import com.belmevo.framework.state.State;
import com.belmevo.framework.state.StateMachine;
import com.belmevo.game.Game;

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
		// Every init starts again at Authenticate, with the account the host put in Game's Intent.
		Authenticate authenticate = new Authenticate(this);
		mStateMachine.setState(authenticate);
		Intent intent = Game.Instance().getIntent();
		authenticate.reqCheckAccount(intent.getStringExtra("username"), intent.getStringExtra("password"));
	}

	@Override
	public void onShutdown() {
		mStateMachine.setState(null);
		super.onShutdown();
	}

	@Override
	public void changeStateTo(String stateName, String param1, String param2) {
		// Only these three names are handled here; any other name goes to the outer service. A new
		// role takes its name and gender from Game's Intent.
		if ("StartSelectRole".equals(stateName)) {
			mStateMachine.setState(new SelectRole(this));
		} else if ("StartCreateRole".equals(stateName)) {
			Intent intent = Game.Instance().getIntent();
			mStateMachine.setState(new CreateRole(this, intent.getIntExtra("gender", 0), intent.getStringExtra("rolename")));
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
