/*
 * Lobby-level state that sends enter-room and room-list requests through sendLobbyCmd and decodes
 * the matching replies in onLobbyCmd, passing results to the lobby delegate. Each request is a
 * Packet whose param holds the command number and whose opcode is replaced when it is sent.
 */
package com.belmevo.gamelobby.state;

import com.belmevo.framework.network.Packet;
import com.belmevo.framework.state.IStateService;
import com.belmevo.gamelobby.ILobbyDelegate;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * @ingroup game_bws
 * @brief
 * 游戏大厅配套的state
 *
 */
public class LobbyState extends BaseLobbyState {

	/**
	 * @param stateService
	 * @param lobbyDelegate
	 */
	public LobbyState(IStateService stateService,
			ILobbyDelegate lobbyDelegate) {
		super(stateService, lobbyDelegate);
	}

	final int LOBBY_CMD_ENTER_ROOM = 1;//进入房间
	final int LOBBY_CMD_GET_MY_INFO = 2;//获取自己的信息
	final int LOBBY_CMD_EXCHANGE_CURRENCY = 3;//换取金币
	final int LOBBY_CMD_LEVEL_UP = 4;//升级
	final int LOBBY_CMD_UPDATE_INFO = 5;//更新完成信息
	final int LOBBY_CMD_LAMP = 6;//小喇叭
	final int LOBBY_CMD_REQ_ROOM_LIST = 9;//获取房间列表
	/**
	 *@fn sendEnterRoom
	 *@brief
	 *询问进入房间
	 *@param roomId
	 */
	public void sendEnterRoom(int roomId){
		Packet packet = new Packet(0, LOBBY_CMD_ENTER_ROOM);
		packet.getBody().writeInt(roomId);
		sendLobbyCmd(packet);
	}

	public void sendReqRoomList() {
		sendLobbyCmd(new Packet(0, LOBBY_CMD_REQ_ROOM_LIST));
	}

	@Override
	protected void onLobbyCmd(Packet packet) {
		int cmd = packet.getParam();
		switch (cmd) {
		case LOBBY_CMD_ENTER_ROOM:
		{
			int retVal = packet.getBody().readInt();
			// Only a result of 1 carries a room id after it. A result of -1 reports room 0, and
			// any other result reaches no callback.
			if (retVal == 1) {
				int roomId = packet.getBody().readInt();
				mLobbyDelegate.onEnterRoom(retVal, roomId);
			} else if (retVal == -1) {
				mLobbyDelegate.onEnterRoom(retVal, 0);
			}
			break;
		}
		case LOBBY_CMD_REQ_ROOM_LIST: {
			try {
				// Each room is five fields read in order: int id, string name, int cell, int
				// person and string desc, so a count of 2 takes ten reads after the count. If a
				// string fails to decode, the delegate is not called.
				int nRoomCount	= packet.getBody().readInt();
				ArrayList<ArrayList<Object>> roomItems = new ArrayList<ArrayList<Object>>();

				for (int i=0; i<nRoomCount; i++)
				{
					ArrayList<Object> room = new ArrayList<Object>();
					room.add(packet.getBody().readInt());	// id
					room.add(packet.getBody().readUTF());	// name
					room.add(packet.getBody().readInt());	// cell
					room.add(packet.getBody().readInt());	// person
					room.add(packet.getBody().readUTF());	// desc
					roomItems.add(room);
				}
				mLobbyDelegate.onReqRoomList(1, roomItems);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;			
		}
		default:
			break;
		}
	}

}
