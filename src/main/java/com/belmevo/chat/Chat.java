/*
 * Wraps the socket connection registered under the "chat" key and a state machine that holds the
 * current protocol state. connect attaches a listener that forwards connect and disconnect events
 * to the delegate. authen or authen3 installs a login state, and a successful login calls
 * changeStateTo("Chat") to install ChatState. Every chat and group request is forwarded only while
 * the current state is a ChatState; otherwise it is dropped. As the IStateService that the states
 * are built with, Chat routes their packet listeners and outgoing packets to the same connection.
 */
package com.belmevo.chat;

import com.belmevo.framework.network.IConnectListener;
import com.belmevo.framework.network.Packet;
import com.belmevo.framework.network.PacketHandler;
import com.belmevo.framework.network.SocketConnection;
import com.belmevo.framework.network.SocketMgrSingleton;
import com.belmevo.framework.state.IStateService;
import com.belmevo.framework.state.State;
import com.belmevo.framework.state.StateMachine;

import java.io.IOException;
import java.util.ArrayList;

public class Chat implements IStateService {

	/**
	 * Holds at most one current State: authen and authen3 replace it, changeStateTo can swap in
	 * ChatState, and close sets it to null.
	 */
	private StateMachine mStateMachine = new StateMachine();

	/**
	 * May be null for the connection callbacks, which check it, but ChatAuthen calls
	 * getChatDelegate() without a check, so it must be set before a login reply arrives.
	 */
	IChatDelegate mChatDelegate;
	
	/**
	 * The connection is looked up by key on every call rather than cached, so all methods act on
	 * whatever connection the singleton holds under "chat" at that moment.
	 */
	private SocketConnection getSocketConnection() {
		return SocketMgrSingleton.getSocketConnection("chat");
	}

	public Chat() {

	}

	private IConnectListener mConnectListener = new IConnectListener() {

		@Override
		public void onConnected(SocketConnection connection) {
			// The value 1 is always passed as the connect result, and a disconnect is forwarded
			// without details.
			if (mChatDelegate != null)
				mChatDelegate.onConnectDone(1);
		}

		@Override
		public void onDisconnected(SocketConnection connection) {
			if (mChatDelegate != null) 
				mChatDelegate.onDisconnect();
		
		}

	};

	public boolean connect(String host, int port) {
		// The listener is attached before connecting so that a connect event raised during
		// connectToServer already reaches the delegate; connectToServer's result is returned
		// unchanged.
		getSocketConnection().setConnectListener(mConnectListener);
		return getSocketConnection().connectToServer(host, port);
	}

	public boolean close() throws IOException {
		// If close throws, the IOException propagates before the state is cleared, so the old
		// state stays installed; otherwise the method always returns true.
		getSocketConnection().close();

		mStateMachine.setState(null);
		return true;
	}

	public boolean authen(String name, String passwd) {
		// Chat is passed both as the IStateService and as the Chat that receives the login result;
		// the true return says nothing about login, whose outcome comes later through
		// onAuthenDone.
		mStateMachine.setState(new ChatAuthen(this, this, name, passwd));
		return true;
	}

	public boolean authen3(String name, String passwd, String school) {
		mStateMachine
				.setState(new ChatAuthen3(this, this, name, passwd, school));
		return true;
	}

	public boolean chatToPlayer(String playerName, String message) {
		State state = mStateMachine.getState();
		// Returns true even when there is no ChatState and the message is silently dropped.
		if (state instanceof ChatState) {
			((ChatState) state).chatToPlayer(playerName, message);
		}
		return true;
	}

	public void setChatDelegate(IChatDelegate delegate) {
		mChatDelegate = delegate;
	}

	public IChatDelegate getChatDelegate() {
		return mChatDelegate;
	}

	@Override
	public void changeStateTo(String state, String arg1, String arg2) {
		// Only "Chat" is recognised; arg1 and arg2 are ignored, and any other name leaves the
		// current state unchanged.
		if ("Chat".equals(state)) {
			mStateMachine.setState(new ChatState(this, this));
		}
	}

	@Override
	public void addPacketListener(PacketHandler handler) {
		getSocketConnection().addPacketListener(handler);
	}

	@Override
	public void removePacketListener(PacketHandler handler) {
		getSocketConnection().removePacketListener(handler);
	}

	@Override
	public void sendPacket(Packet packet) {
		// A send failure is printed and swallowed, so states that send through this service get no
		// error signal.
		try {
			getSocketConnection().sendPacket(packet);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void sendGetMyTalkHistoryWithPlayer(String playerName, int type,
			int currentCount) {
		// Like the other request methods below, this does nothing unless the login has finished
		// and ChatState is current.
		State state = mStateMachine.getState();
		if (state instanceof ChatState) {
			((ChatState) state).sendGetMyTalkHistoryWithPlayer(playerName,
					type, currentCount);
		}
	}

	public void sendGetGroupTalkHistory(int groupId, int type, int currentCount) {
		State state = mStateMachine.getState();
		if (state instanceof ChatState) {
			((ChatState) state).sendGetGroupTalkHistory(groupId, type,
					currentCount);
		}
	}

	public boolean chatToGroup(int groupId, String message) {
		State state = mStateMachine.getState();
		if (state instanceof ChatState) {
			// Unlike chatToPlayer, this reports the ChatState result, and returns false before
			// login or after close.
			return ((ChatState) state).chatToGroup(groupId, message);
		}
		return false;
	}

	public void sendCreateGroup(String name, ArrayList<Object> numdata) {
		State state = mStateMachine.getState();
		if (state instanceof ChatState) {
			((ChatState) state).sendCreateGroup(name, numdata);
		}
	}

	public void sendDelGroup(int groupId) {
		State state = mStateMachine.getState();
		if (state instanceof ChatState) {
			((ChatState) state).sendDelGroup(groupId);
		}
	}

	public void sendGetMyGroupList() {
		State state = mStateMachine.getState();
		if (state instanceof ChatState) {
			((ChatState) state).sendGetMyGroupList();
		}
	}

	public void sendGetMyGroupInfo(int groupId) {
		State state = mStateMachine.getState();
		if (state instanceof ChatState) {
			((ChatState) state).sendGetMyGroupInfo(groupId);
		}
	}

	public void sendAddPlayerToGroup(int groupId, ArrayList<String> playerList) {
		State state = mStateMachine.getState();
		if (state instanceof ChatState) {
			((ChatState) state).sendAddPlayerToGroup(groupId, playerList);
		}
	}

	public void sendRemovePlayerFromGroup(int groupId,
			ArrayList<String> playerList) {
		State state = mStateMachine.getState();
		if (state instanceof ChatState) {
			((ChatState) state).sendRemovePlayerFromGroup(groupId, playerList);
		}
	}

	public void sendExitGroup(int groupId) {
		State state = mStateMachine.getState();
		if (state instanceof ChatState) {
			((ChatState) state).sendExitGroup(groupId);
		}
	}

	public void sendChangeGroupName(int groupId, String newName) {
		State state = mStateMachine.getState();
		if (state instanceof ChatState) {
			((ChatState) state).sendChangeGroupName(groupId, newName);
		}
	}

	public void sendReqPlayerListInfo(ArrayList<String> playerIdList) {
		State state = mStateMachine.getState();
		if (state instanceof ChatState) {
			((ChatState) state).sendReqPlayerListInfo(playerIdList);
		}
	}

	public void sendReqGroupsHeadInfo(ArrayList<Integer> groupIdList) {
		State state = mStateMachine.getState();
		if (state instanceof ChatState) {
			((ChatState) state).sendReqGroupsHeadInfo(groupIdList);
		}
	}

	public void sendReqGroupsLastTalk(ArrayList<Integer> groupIdList) {
		State state = mStateMachine.getState();
		if (state instanceof ChatState) {
			((ChatState) state).sendReqGroupsLastTalk(groupIdList);
		}
	}

	public void sendClearMyGroupTalkHistory(int groupId) {
		State state = mStateMachine.getState();
		if (state instanceof ChatState) {
			((ChatState) state).sendClearMyGroupTalkHistory(groupId);
		}
	}

	public void sendClearTalkHistoryWithPlayer(String playerId) {
		State state = mStateMachine.getState();
		if (state instanceof ChatState) {
			((ChatState) state).sendClearTalkHistoryWithPlayer(playerId);
		}
	}

	public void sendReqUploadToken(String filePath, int fileType, int fileSize) {
		State state = mStateMachine.getState();
		if (state instanceof ChatState) {
			((ChatState) state).sendReqUploadToken(filePath, fileType, fileSize);
		}
	}

	public void sendReqChatPlayerIdList() {
		State state = mStateMachine.getState();
		if (state instanceof ChatState) {
			((ChatState) state).sendReqChatPlayerIdList();
		}
	}

	public void sendTokenFileBuffer(String token, byte[] fileBuffer,
			String url) {
		// Forwarded as is; with no ChatState the token and buffer are discarded.
		State state = mStateMachine.getState();
		if (state instanceof ChatState) {
			((ChatState) state).sendTokenFileBuffer(token, fileBuffer, url);
		}
	}
}
