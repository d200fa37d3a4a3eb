/*
 * Lists the callbacks that GameLobby, and the lobby states it creates, use to report connection,
 * authentication, room, table, exam and game results back to the application.
 */
package com.belmevo.gamelobby;

import java.util.ArrayList;

public interface ILobbyDelegate {

	/**
	 * GameLobby passes 1 when the socket connects and -1 when connectToServer fails.
	 */
	public void onConnectDone(int res);
	public void onDisconnect();
	public void onAuthenDone(int res, String msg);
	public void onEnterRoom(int res, int roomId);
	public void onReqRoomList(int res, ArrayList<ArrayList<Object>> list);
	public void onEnterTable(int tableId);
	public void onUpdateSeatList(int result, int roomId, int tableId, int seatId, ArrayList<ArrayList<Object>> players);
	public void onStartGame(int result, int roomId, int tableId, int seatId, ArrayList<ArrayList<Object>> players);
	public void onGetFullExamList(String list);
	public void onReqExam(int ret, int examId);
	public void onPostAnswer(int index);//提交答案结果
	public void onEndGame(ArrayList<ArrayList<Object>> iScoreList, ArrayList<ArrayList<Object>> iRankList);
		
}
