/*
 * Base for the lobby, room and table states. Outgoing commands go out under one of three client
 * opcodes. Replies under three gateway opcodes are routed by one shared listener to onLobbyCmd,
 * onRoomCmd or onTableCmd, which subclasses override. A command's kind lives in the packet's
 * param, so callers can build a packet with any opcode and the send method overwrites it.
 */
package com.belmevo.gamelobby.state;

import com.belmevo.framework.network.IPacketListener;
import com.belmevo.framework.network.Packet;
import com.belmevo.framework.state.IStateService;
import com.belmevo.framework.state.State;
import com.belmevo.gamelobby.ILobbyDelegate;

/**
 * @ingroup game_bws
 * @brief
 * 游戏大厅基类
 *
 */
public class BaseLobbyState extends State {
	private static int OP_CLIENT_LOBBY_CMD = 0x00305001;
	private static int OP_CLIENT_ROOM_CMD = 0x00305002;
	private static int OP_CLIENT_TABLE_CMD = 0x00305003;
	/**
	 * These must stay final with constant initializers so that they count as compile-time
	 * constants, which the switch in mPacketListener needs for its case labels.
	 */
	private final int OP_GAMELOBBY_LOBBY_CMD = 0x00145001;
	private final int OP_GAMELOBBY_ROOM_CMD = 0x00145002;
	private final int OP_GAMELOBBY_TABLE_CMD = 0x00145003;
	protected ILobbyDelegate mLobbyDelegate;
	public BaseLobbyState(IStateService stateService, ILobbyDelegate delegate) {
		super(stateService);
		mLobbyDelegate = delegate;
		
		// Field initializers run before this constructor body, so mPacketListener is already set
		// when it is registered here.
		mPacketHandler.addReceiveListener(OP_GAMELOBBY_LOBBY_CMD, mPacketListener);
		mPacketHandler.addReceiveListener(OP_GAMELOBBY_ROOM_CMD, mPacketListener);
		mPacketHandler.addReceiveListener(OP_GAMELOBBY_TABLE_CMD, mPacketListener);
	}

	
	
	/**
	 *@fn sendLobbyCmd
	 *@brief 
	 *发送大厅命令
	 *@param packet
	 */
	public void sendLobbyCmd(Packet packet) {
		packet.setOpcode(OP_CLIENT_LOBBY_CMD);
		sendPacket(packet);
	}

	

	/**
	 *@fn onLobbyCmd
	 *@brief 
	 *处理大厅发来的命令
	 *@param packet
	 */
	protected void onLobbyCmd(Packet packet) {
		
	}
	
	/**
	 *@fn sendRoomCmd
	 *@brief 
	 *发送房间命令
	 *@param packet
	 */
	public void sendRoomCmd(Packet packet) {
		packet.setOpcode(OP_CLIENT_ROOM_CMD);
		sendPacket(packet);
	}

	

	/**
	 *@fn onRoomCmd
	 *@brief 
	 *处理房间发来的命令
	 *@param packet
	 */
	protected void onRoomCmd(Packet packet) {
		
	}

	
	/**
	 *@fn sendTableCmd
	 *@brief 
	 *发送桌子命令
	 *@param packet
	 */
	public void sendTableCmd(Packet packet) {
		packet.setOpcode(OP_CLIENT_TABLE_CMD);
		sendPacket(packet);
	}
	
	private IPacketListener mPacketListener = new IPacketListener() {
		@Override
		public boolean onPacketArrieved(Packet packet) {
			int opcode = packet.getOpcode();
			switch (opcode) {
			case OP_GAMELOBBY_LOBBY_CMD:
				onLobbyCmd(packet);
				break;
			case OP_GAMELOBBY_ROOM_CMD:
				onRoomCmd(packet);
				break;
			case OP_GAMELOBBY_TABLE_CMD:
				onTableCmd(packet);
				break;				
			default:
				break;
			}
			return false;
		}
	};
	
	/**
	 *@fn onTableCmd
	 *@brief 
	 *处理桌子发来的命令
	 *@param packet
	 */
	protected void onTableCmd(Packet packet) {
		
	}
}
