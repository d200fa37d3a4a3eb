/*
 * Sends an enter-scene request as soon as the state is built, then waits for the gateway's reply.
 * A nonzero reply parameter asks the owning state service to switch to "StartScene", passing that
 * parameter as a string.
 */
package com.belmevo.game.world;

import com.belmevo.framework.network.IPacketListener;
import com.belmevo.framework.network.Packet;
import com.belmevo.framework.state.IStateService;
import com.belmevo.framework.state.State;

public class EnterScene extends State {
	
	private static int OP_CLIENT_REQ_ENTER_SCENE = 1202689; 
	private static int OP_GATEWAY_REQ_ENTER_SCENE = 1333761;
	
	public EnterScene(IStateService service) 
	{
		super(service);
		
		// The listener is registered before the request goes out, so a fast reply already has a
		// handler.
		addReceiveFun(OP_GATEWAY_REQ_ENTER_SCENE, mOnReqEnterScene);
		reqEnterScene();
	}

	protected void reqEnterScene()
	{
		sendPacket(new Packet(OP_CLIENT_REQ_ENTER_SCENE, 0));
	}
	
	private IPacketListener mOnReqEnterScene = new IPacketListener(){
		public boolean onPacketArrieved(Packet packet)
		{
			onReqEnterScene(packet);
			return false;
		}
	};
	protected void onReqEnterScene(Packet packet)
	{
		if(packet.getParam() != 0)
		{
			mStateService.changeStateTo("StartScene", String.valueOf(packet.getParam()), "");
		}
	}
}
