/*
 * Callback interface through which chat events and request results reach a listener. It covers
 * connection, authentication and chat login outcomes, upload token requests and upload completion,
 * and arriving player and group messages. It also covers talk history, group info and membership
 * changes, cleared histories, player and group list queries, and status changes of sent messages
 * identified by uuid.
 */
package com.belmevo.chat;

import java.util.ArrayList;

public interface IChatDelegate
{
	void onConnectDone(int ec);
	void onDisconnect();
	void onAuthenDone(int ec, String authen);
	
	void onReqUploadToken(String objId, int fileType, String address);
	void onUploadDone(int ec, String token);
	
	void onPlayerMessageArrived(String fromUid, String message, String sendTime, String uuid);
	void onGroupMessageArrived(int gid, String fromUid, String message, String sendTime, String uuid);
	
	/**
	 * Each inner list is one row of history: the sn (an Integer), the text, its send time and its
	 * sender's uid.
	 */
	void onGetMyTalkHistoryWithPlayer(String uid, ArrayList<ArrayList<Object>> ret);
	void onGetGroupTalkHistory(int gid, ArrayList<ArrayList<Object>> ret);
	
	void onGetGroupInfo(int gid, String name, String ownerUid, ArrayList<Object> members, String createTime);
	void onGetMyGroupList(ArrayList<Object> ret);
	
	void onGroupCmdError(int gid, int errorcode);
	
	void onChangeGroupName(int gid, String name);
	void onCreateGroup(int gid);
	void onDelGroup(int gid);
	
	void onAddPlayerToGroup(int gid, ArrayList<String> ids);
	void onRemovePlayerFromGroup(int gid, ArrayList<String> ids);
	void onExitGroup(int gid);
	
	void onClearTalkHistoryWithPlayer(String uid);
	void onClearMyGroupTalkHistory(int gid);
	
	/**
	 * Rows here are lists of strings, while the group head and last-talk rows below hold plain
	 * Objects, so a receiver must cast each field.
	 */
	void onReqPlayerListInfo(ArrayList<ArrayList<String>> ret);
	void onReqGroupsHeadInfo(ArrayList<ArrayList<Object>> ret);
	void onReqGroupsLastTalk(ArrayList<ArrayList<Object>> ret);
	void onReqChatPlayerIdList(ArrayList<String> ret);
	
	void onChatLoginDone(int errorCode);
	
	void onUpdateMsgUUID(String uuid, int status);
    void onUpdateGroupMsgUUID(int gid, String uuid, int status);
    
}
