/*
 * Table-level state, built on LobbyState so it also inherits the lobby requests. Its senders put a
 * table command number in the param, and onTableCmd decodes the replies. Seat updates and game
 * start share one seat-list decoder, while the exam, answer, end-game and full-exam-list replies
 * each read their own layout and call a matching delegate method.
 */
package com.belmevo.gamelobby.state;

import android.util.Log;

import com.belmevo.framework.network.Packet;
import com.belmevo.framework.state.IStateService;
import com.belmevo.framework.util.ByteArray;
import com.belmevo.gamelobby.ILobbyDelegate;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * @ingroup game_bws
 * @brief
 * 游戏大厅桌子逻辑对应的状态
 *
 */
public class TableState extends LobbyState {

	/**
	 * @param stateService
	 * @param lobbyDelegate
	 */
	public TableState(IStateService stateService, ILobbyDelegate lobbyDelegate) {
		super(stateService, lobbyDelegate);
	}
	final int TABLE_CMD_UPDATE_GAME_SCORE = 201;
	final int TABLE_CMD_UPDATE_SEAT = 202;//玩家进入或离开更新座位信息
	final int TABLE_CMD_EXIT_SEAT = 203;//离开座位
	final int TABLE_CMD_START_GAME = 204;//游戏开始
	final int TABLE_CMD_SET_SEAT_READY = 205;//设置座位准备
	final int TABLE_CMD_REQ_EXAM = 206;
	final int TABLE_CMD_POST_ANSWER = 207;
	final int TABLE_CMD_END_GAME = 208;
	final int TABLE_CMD_GET_FULL_EXAM_LIST = 210;

	/**
	 * Reads five header ints (result, room, table, seat and count), then count seats of one string
	 * and four ints each, then one more int; with a count of 2 that is sixteen reads. bStart picks
	 * onStartGame over onUpdateSeatList. If a string fails to decode, the loop stops, and the
	 * trailing read and the callback still run with the seats read so far.
	 */
	void deserializeSeatList(ByteArray body, boolean bStart) {
		int nResult 	= body.readInt();
		int nRoomId 	= body.readInt();
		int nTableId 	= body.readInt();
		int nSeatId 	= body.readInt();
		int nCount 		= body.readInt();
		ArrayList<ArrayList<Object>> seats = new ArrayList<ArrayList<Object>>();
		try {
			for (int i=0; i<nCount; i++)
			{
				ArrayList<Object> seat = new ArrayList<Object>();
				seat.add(body.readUTF());  // uid
				seat.add(body.readInt());  // seatid
				seat.add(body.readInt());  // seq
				seat.add(body.readInt());  // face
				seat.add(body.readInt());  // ready
				
				seats.add(seat);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// trailing field, not used
		body.readInt();
		
		if (bStart)
		{
			mLobbyDelegate.onStartGame(nResult, nRoomId, nTableId, nSeatId, seats);
		}
		else
		{
			mLobbyDelegate.onUpdateSeatList(nResult, nRoomId, nTableId, nSeatId, seats);
		}
	}
	
	/**
	 *@fn exitSeat
	 *@brief
	 *离开座位
	 */
	public void exitSeat(){
		sendTableCmd(new Packet(0, TABLE_CMD_EXIT_SEAT));
	}




	/**
	 *@fn sendReqAllExamList
	 *@brief
	 *请求全部试题列表
	 */
	public void sendReqAllExamList(){
		sendTableCmd(new Packet(0, TABLE_CMD_GET_FULL_EXAM_LIST));
	}
	/**
	 *@fn sendReqExam
	 *@brief
	 *请求试题
	 */
	public void sendReqExam(){
		sendTableCmd(new Packet(0, TABLE_CMD_REQ_EXAM));
	}
	/**
	 *@fn sendProvideAnswer
	 *@brief
	 *发送答案
	 */
	public void sendProvideAnswer(String answer){
		try {
			Packet packet = new Packet(0,TABLE_CMD_POST_ANSWER);
			packet.getBody().writeUTF(answer);
			sendTableCmd(packet);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	void onCmdPostAnswer(ByteArray body){
		int retVal = body.readInt();

		mLobbyDelegate.onPostAnswer(retVal);
	}
	void onCmdEndGame(ByteArray body){
		try {
			// Both counts are read from the body in sequence, so the second list's count follows
			// the last six-field entry of the first. A decode failure skips onEndGame entirely.
			ArrayList<ArrayList<Object>> arrUpdateRoomItem = new ArrayList<ArrayList<Object>>();
			int nCount = body.readInt(); //数目
			for (int i = 0; i < nCount; ++i) {
				ArrayList<Object> roomItems = new ArrayList<Object>();
				roomItems.add(body.readUTF());  //用户ID
				roomItems.add(body.readInt());  //分数
				roomItems.add(body.readInt());  //人气值
				roomItems.add(body.readInt());  //结算金币
				roomItems.add(body.readInt());  //座位号
				roomItems.add(body.readInt());  //胜负
				
				arrUpdateRoomItem.add(roomItems);
			}
			ArrayList<ArrayList<Object>> arrUserItem = new ArrayList<ArrayList<Object>>();
			
			nCount = body.readInt();
			for (int i = 0; i < nCount; ++i) {
				ArrayList<Object> userItems = new ArrayList<Object>();
				userItems.add(body.readUTF());// 用户ID
				arrUserItem.add(userItems);
			}
			mLobbyDelegate.onEndGame(arrUpdateRoomItem, arrUserItem);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onLobbyCmd(Packet packet) {
		// Because this override reads the param and does nothing else, lobby replies that arrive
		// while in this state reach no delegate callback, unlike in LobbyState.
		int cmd = packet.getParam();
	}

	void onCmdReqExam(ByteArray body){
		int nRet = body.readInt();
		// A -1 result has no program id after it, so 0 is reported instead; any other result reads
		// one.
		if (nRet == -1) {
			mLobbyDelegate.onReqExam(nRet,0);
		} else {
			int programid = body.readInt();
			
			mLobbyDelegate.onReqExam(nRet,programid);
		}
	}

	@Override
	protected void onTableCmd(Packet packet) {
		int cmd = packet.getParam();
		Log.d("TableState", "cmd:" + cmd);
		switch (cmd) {
		// Commands 201, 203 and 205 are matched, but their bodies are not read.
		case TABLE_CMD_UPDATE_GAME_SCORE:
			break;
		case TABLE_CMD_UPDATE_SEAT:
			deserializeSeatList(packet.getBody(), false);
			break;
		case TABLE_CMD_EXIT_SEAT:
			break;
		case TABLE_CMD_START_GAME:
			deserializeSeatList(packet.getBody(), true);
			break;
		case TABLE_CMD_SET_SEAT_READY:
			break;
		case TABLE_CMD_REQ_EXAM:
			onCmdReqExam(packet.getBody());
			break;
		case TABLE_CMD_POST_ANSWER:
			onCmdPostAnswer(packet.getBody());
			break;
		case TABLE_CMD_END_GAME:
			onCmdEndGame(packet.getBody());
			break;
		case TABLE_CMD_GET_FULL_EXAM_LIST:
			// The whole exam list arrives as one string and is passed on without further decoding.
			try {
				String allExamList = packet.getBody().readUTF();
				mLobbyDelegate.onGetFullExamList(allExamList);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
