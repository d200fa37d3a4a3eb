/*
 * Sends an enter-world request and waits for the gateway's reply. The request carries a type in
 * the packet parameter and a map id in the body. A reply parameter of 0 moves the owning service
 * to "StartEnterScene", which starts the scene-entry step.
 */
package com.belmevo.game.world;

import com.belmevo.framework.network.IPacketListener;
import com.belmevo.framework.network.Packet;
import com.belmevo.framework.state.IStateService;
import com.belmevo.framework.state.State;

public class EnterWorld extends State{
	private static int OP_CLIENT_REQ_ENTER_WORLD = 1183750; 
	private static int OP_GATEWAY_REQ_ENTER_WORLD = 1314822;
	
	public EnterWorld(IStateService service, int type, int iMapId) 
	{
		super(service);
		
		addReceiveFun(OP_GATEWAY_REQ_ENTER_WORLD, mOnReqEnterWorld);
		reqEnterWorld(type, iMapId);
	}

	public void reqEnterWorld(int type, int iMapId)
	{
		// The packet parameter holds the type, and the map id travels as the first int of the
		// body.
		Packet packet = new Packet(OP_CLIENT_REQ_ENTER_WORLD, type);
		packet.getBody().writeInt(iMapId);
		sendPacket(packet);
	}
	
	private IPacketListener mOnReqEnterWorld = new IPacketListener(){
		public boolean onPacketArrieved(Packet packet)
		{
			onReqEnterWorld(packet);
			return true;
		}
	};
	protected void onReqEnterWorld(Packet packet)
	{
		if(packet.getParam() == 0)
		{
			mStateService.changeStateTo("StartEnterScene","","");
		}
		else if(packet.getParam() != -1)
		{
			packet.getParam();
		}
	}
}
