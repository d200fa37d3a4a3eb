/*
 * Registers listeners for the gateway's enter-scene, change-scene and scene-command packets. Each
 * listener returns true without reading the packet. When the state is initialised it calls the
 * native layer with fixed arguments and then sends an enter-scene packet with parameter 0.
 * Shutdown only delegates to the base class.
 */
package com.belmevo.game.world;

import com.belmevo.framework.network.IPacketListener;
import com.belmevo.framework.network.Packet;
import com.belmevo.framework.state.IStateService;
import com.belmevo.framework.state.State;
import com.belmevo.game.NativeUtil;

public class Scene extends State{
	protected static int OP_CLIENT_ENTER_SCENE = 1202690; 
	protected static int OP_GATEWAY_ENTER_SCENE = 1333762; 
	protected static int OP_GATEWAY_CHANGE_SCENE = 1333772; 
	protected static int OP_CLIENT_SCENE_CMD = 1202701; 
	protected static int OP_GATEWAY_SCENE_CMD = 1333773; 
	
	
	
	private IPacketListener mOnEnterScene = new IPacketListener() {
		public boolean onPacketArrieved(Packet packet)
		{
			return true;
		}
	};
	private IPacketListener mOnChangeScene = new IPacketListener() {
		public boolean onPacketArrieved(Packet packet)
		{
			return true;
		}
	};
	private IPacketListener mOnSceneCmd = new IPacketListener() {
		public boolean onPacketArrieved(Packet packet)
		{
			return true;
		}
	};
	
	
	public Scene(IStateService service) 
	{
		super(service);
		
		addReceiveFun(OP_GATEWAY_ENTER_SCENE, mOnEnterScene);
		addReceiveFun(OP_GATEWAY_CHANGE_SCENE, mOnChangeScene);
		addReceiveFun(OP_GATEWAY_SCENE_CMD, mOnSceneCmd);
	}

	@Override
	public void onInit()
	{
		// The request is sent from onInit rather than from the constructor, unlike EnterScene and
		// EnterWorld, which send theirs while being built.
		super.onInit();
		
		// The native scene change runs before the enter-scene packet is sent.
		NativeUtil.changeWorldScene(101, 0);
		sendPacket(new Packet(OP_CLIENT_ENTER_SCENE, 0));
	}
	
	@Override
	public void onShutdown()
	{
		super.onShutdown();
	}
	
}
