/*
 * A state that is also a state service for its own nested StateMachine. The inner machine starts
 * in EnterWorld. "StartEnterScene" and "StartScene" are handled here by swapping the inner state.
 * Every other state name, and all packet listening and sending, is passed up to the parent
 * service, so inner states reach the network only through this class.
 */
package com.belmevo.game.world;

import com.belmevo.framework.network.Packet;
import com.belmevo.framework.network.PacketHandler;
import com.belmevo.framework.state.IStateService;
import com.belmevo.framework.state.State;
import com.belmevo.framework.state.StateMachine;

public class WorldState extends State implements IStateService{
	
	private StateMachine mStateMachine = new StateMachine();
	
	public WorldState(IStateService service, int type, int iMapId) 
	{
		super(service);
		
		// EnterWorld receives this object as its service, so its changeStateTo calls come back
		// here rather than to the parent.
		mStateMachine.setState(new EnterWorld(this, type, iMapId));
	}
	
	@Override
	public void onInit()
	{
		super.onInit();
		
	}
	
	@Override
	public void onShutdown()
	{
		// The inner state is cleared before this state's own shutdown runs, so the child goes
		// first.
		mStateMachine.setState(null);
		
		super.onShutdown();
	}
	
	
	@Override
	public void changeStateTo(String state, String sParam1, String sParam2) {
		do
		{
			if("StartEnterScene".equals(state))
			{
				mStateMachine.setState(new EnterScene(this));
			}
			else if("StartScene".equals(state))
			{
				mStateMachine.setState(new Scene(this));
			}
			else
			{
				// Names not handled here, such as the lobby states, are forwarded unchanged to the
				// parent service.
				mStateService.changeStateTo(state, sParam1, sParam2);
			}
		}while(false);
	}
	
	@Override
	public void addPacketListener(PacketHandler handler)
	{
		mStateService.addPacketListener(handler);
	}
	
	@Override
	public void removePacketListener(PacketHandler handler) 
	{
		mStateService.removePacketListener(handler);
	}
	
	@Override 
	public void sendPacket(Packet packet) 
	{
		mStateService.sendPacket(packet);
	}
}
