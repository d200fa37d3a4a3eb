/*
 * Room-level state that asks to join a table and hands the table id from the reply to the
 * delegate's onEnterTable; other room commands are ignored.
 */
package com.belmevo.gamelobby.state;

import com.belmevo.framework.network.Packet;
import com.belmevo.framework.state.IStateService;
import com.belmevo.gamelobby.ILobbyDelegate;

/**
 * @ingroup game_bws
 * @brief
 * 游戏大厅房间配套的state
 *
 */
public class RoomState extends BaseLobbyState{

	/**
	 * @param stateService
	 * @param lobbyDelegate
	 */
	public RoomState(IStateService stateService,
			ILobbyDelegate lobbyDelegate) {
		super(stateService, lobbyDelegate);
	}

	final int ROOM_CMD_ENTER_TABLE = 100;

	@Override
	public void onInit() {
		super.onInit();
	}

	/**
	 *@fn sendEnterTable
	 *@brief
	 *询问进入桌子
	 */
	public void sendEnterTable() {
		// The request has no body; the command number 100 in the param is what onRoomCmd matches
		// in the reply.
		sendRoomCmd(new Packet(0, ROOM_CMD_ENTER_TABLE));
	}

	@Override
	protected void onRoomCmd(Packet packet) {
		int cmd = packet.getParam();
		switch (cmd) {
		case ROOM_CMD_ENTER_TABLE:
		{
			int nTableId = packet.getBody().readInt();
			mLobbyDelegate.onEnterTable(nTableId);
			break;
		}
		default:
			break;
		}
	}

}
