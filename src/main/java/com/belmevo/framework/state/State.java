/*
 * Base game state that receives packets through its own handler and sends them through the host
 * service. A StateMachine calls onInit when the state is entered and onShutdown when it is left.
 */
package com.belmevo.framework.state;

import com.belmevo.framework.network.IPacketListener;
import com.belmevo.framework.network.Packet;
import com.belmevo.framework.network.PacketHandler;

public class State {
	public IStateService mStateService;
	protected PacketHandler mPacketHandler = new PacketHandler();
	
	public State(IStateService stateService) {
		mStateService = stateService;
	}
	
	public void onInit() {
		mStateService.addPacketListener(mPacketHandler);
	}
	
	public void onShutdown() {		
		mPacketHandler.dispose();
		mStateService.removePacketListener(mPacketHandler);
		// The service is cleared after shutdown, so sendPacket works only between onInit and
		// onShutdown.
		mStateService = null;
	}
	
	protected void sendPacket(Packet packet) {
		mStateService.sendPacket(packet);
	}
	
	protected void addReceiveFun(int sign, IPacketListener fun) {
		mPacketHandler.addReceiveListener(sign, fun);
	}

}
