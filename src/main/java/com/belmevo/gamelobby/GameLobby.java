/*
 * Acts as the top-level state service for the lobby. It talks to the server through the connection
 * held by SocketMgrSingleton and reports connect and disconnect events to an ILobbyDelegate. It
 * drives a StateMachine by state name. The public send methods forward to the current state only
 * when that state is the matching type. A caller sets the delegate, calls connect, and then moves
 * between states such as "Authen", "Lobby", "Room" and "Table" through changeStateTo.
 */
package com.belmevo.gamelobby;

import com.belmevo.framework.network.IConnectListener;
import com.belmevo.framework.network.Packet;
import com.belmevo.framework.network.PacketHandler;
import com.belmevo.framework.network.SocketConnection;
import com.belmevo.framework.network.SocketMgrSingleton;
import com.belmevo.framework.state.IStateService;
import com.belmevo.framework.state.State;
import com.belmevo.framework.state.StateMachine;
import com.belmevo.gamelobby.state.AuthenState;
import com.belmevo.gamelobby.state.CreateRole;
import com.belmevo.gamelobby.state.LobbyState;
import com.belmevo.gamelobby.state.RoleList;
import com.belmevo.gamelobby.state.RoomState;
import com.belmevo.gamelobby.state.SelectRole;
import com.belmevo.gamelobby.state.TableState;

import java.io.IOException;

public class GameLobby implements IStateService {

	private StateMachine mStateMachine = new StateMachine();
	
	/**
	 * May be null, and the connection callbacks check for that. changeStateTo hands it to new
	 * states without checking.
	 */
	ILobbyDelegate mLobbyDelegate;
	
	/**
	 * Only states created after this call are constructed with the new delegate.
	 */
	public void setChatDelegate(ILobbyDelegate delegate)
	{
		mLobbyDelegate = delegate;
	}
	
	public ILobbyDelegate getChatDelegate()
	{
		return mLobbyDelegate;
	}
	
	/**
	 * The socket is closed first. If close throws, the exception propagates and the current state
	 * is not cleared. Otherwise the method returns true.
	 */
	public boolean close() throws IOException
	{
		getSocketConnection().close();
		mStateMachine.setState(null);
		return true;
	}
	
	/**
	 * Each call fetches the singleton connection, so every GameLobby instance shares one socket.
	 */
	final SocketConnection getSocketConnection()
	{
		return SocketMgrSingleton.getSocketConnection();
	}
	
	/**
	 * Returns at once. The result arrives through the delegate: 1 from onConnected, or -1 when
	 * connectToServer returns false.
	 */
	public void connect(final String address, final int port)
	{
		// connect on a background thread
		new Thread() {
			public void run(){
				// The listener is attached before connecting, so the onConnected event reaches
				// this lobby.
				getSocketConnection().setConnectListener(mConnectListener);
				if(!getSocketConnection().connectToServer(address, port))
				{
					if(mLobbyDelegate != null)
					{
						// This failure callback runs on the background thread, not the caller's.
						mLobbyDelegate.onConnectDone(-1);
					}
				}
				
			}
		}.start();
	}
	
	IConnectListener mConnectListener = new IConnectListener() {
		public void onConnected(SocketConnection socket)
		{
			if(mLobbyDelegate != null)
			{
				mLobbyDelegate.onConnectDone(1);
			}
		}
		public void onDisconnected(SocketConnection socket)
		{
			if(mLobbyDelegate != null)
			{
				mLobbyDelegate.onDisconnect();
			}
		}
	};
	
	@Override
	public void changeStateTo(String state, String param1, String param2) {
		// Each recognised name replaces the current state with a new instance. Unknown names are
		// ignored. Only "Authen" uses param1, and param2 is never read.
		do
		{
			if("Authen".equals(state))
			{
				mStateMachine.setState(new AuthenState(this,mLobbyDelegate, param1));
			}
			else if("RoleList".equals(state))
			{
				mStateMachine.setState(new RoleList(this));
			}
			else if("SelectRole".equals(state))
			{
				mStateMachine.setState(new SelectRole(this, mLobbyDelegate));
			}
			else if("CreateRole".equals(state))
			{
				mStateMachine.setState(new CreateRole(this, mLobbyDelegate));
			}
			else if("Lobby".equals(state))
			{
				mStateMachine.setState(new LobbyState(this,mLobbyDelegate));
			}
			else if("Room".equals(state))
			{
				mStateMachine.setState(new RoomState(this,mLobbyDelegate));
			}
			else if("Table".equals(state))
			{
				mStateMachine.setState(new TableState(this,mLobbyDelegate));
			}
		}while(false);
	}
	
	@Override
	public void addPacketListener(PacketHandler handler)
	{
		getSocketConnection().addPacketListener(handler);
	}
	
	@Override
	public void removePacketListener(PacketHandler handler) 
	{
		getSocketConnection().removePacketListener(handler);
	}
	
	@Override 
	public void sendPacket(Packet packet) 
	{
		// Send failures are printed and swallowed, so callers get no error signal.
		try {
			getSocketConnection().sendPacket(packet);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The do/while(false) lets break skip the call. If the current state is not a LobbyState, or
	 * is null, the room request is dropped silently.
	 */
	public void sendEnterRoom(int roomId)
	{
		do
		{
			State curState = mStateMachine.getState();
			if(!(curState instanceof LobbyState))
			{
				break;
			}
			((LobbyState)curState).sendEnterRoom(roomId);
			
		}while(false);
	}
	
	public void sendReqRoomList()
	{
		do
		{
			State curState = mStateMachine.getState();
			if(!(curState instanceof LobbyState))
			{
				break;
			}
			((LobbyState)curState).sendReqRoomList();
			
		}while(false);
	}
	
	/**
	 * Only a RoomState can send this. In any other state nothing is sent.
	 */
	public void sendEnterTable()
	{
		do
		{
			State curState = mStateMachine.getState();
			if(!(curState instanceof RoomState))
			{
				break;
			}
			((RoomState)curState).sendEnterTable();
		}while(false);
	}
	
	/**
	 * This and the next three methods act only when the current state is a TableState. Otherwise
	 * they do nothing.
	 */
	public void sendReqAllExamList()
	{
		do
		{
			State curState = mStateMachine.getState();
			if(!(curState instanceof TableState))
			{
				break;
			}
			((TableState)curState).sendReqAllExamList();
		}while(false);
	}
	
	public void sendReqExam()
	{
		do
		{
			State curState = mStateMachine.getState();
			if(!(curState instanceof TableState))
			{
				break;
			}
			((TableState)curState).sendReqExam();
		}while(false);
	}

	public void sendProvideAnswer(String answer)
	{
		do
		{
			State curState = mStateMachine.getState();
			if(!(curState instanceof TableState))
			{
				break;
			}
			((TableState)curState).sendProvideAnswer(answer);
		}while(false);
	}

	public void exitSeat()
	{
		do
		{
			State curState = mStateMachine.getState();
			if(!(curState instanceof TableState))
			{
				break;
			}
			((TableState)curState).exitSeat();
		}while(false);
	}
}
