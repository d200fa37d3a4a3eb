/*
 * Sends a byte array to an upload server in chunks, over a socket connection of its own named
 * after the upload token. The constructor writes the data into a buffer and hooks a packet handler
 * for the gateway reply opcode onto that connection. start makes this object the connect listener
 * and connects on a new thread. onConnected sends the first chunk, and each successful reply
 * either triggers the next chunk or ends the upload. shutdown tears the connection down and
 * reports the result to the service.
 */
package com.belmevo.chat;

import android.util.Log;

import com.belmevo.framework.network.IConnectListener;
import com.belmevo.framework.network.IPacketListener;
import com.belmevo.framework.network.Packet;
import com.belmevo.framework.network.PacketHandler;
import com.belmevo.framework.network.SocketConnection;
import com.belmevo.framework.network.SocketMgrSingleton;
import com.belmevo.framework.util.ByteArray;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class Uploader implements IConnectListener
{
	final static private int UPLOAD_CMD_UPLOAD_CHUNK = 0;
	
	private static int OP_CLIENT_CHAT_UPLOAD_CMD = 0x125C04;
	private static int OP_GATEWAY_CHAT_UPLOAD_CMD = 0x145C04;
	
	protected PacketHandler mPacketHandler = new PacketHandler();
	
	private IUploaderService mService;
	private String mToken;
	private ByteArray mBuffer;

	public Uploader(IUploaderService service, String token, byte[] data)
	{
		mService = service;
		mToken = token;
		mBuffer = new ByteArray();
		mBuffer.writeBytes(data);
		mBuffer.position(0);
		mPacketHandler.addReceiveListener(OP_GATEWAY_CHAT_UPLOAD_CMD, mUploaderPacketListener);
		// getConnection creates the named connection in SocketMgrSingleton on first use, so the
		// handler is attached before start connects.
		getConnection().addPacketListener(mPacketHandler);
	}
	
	public void start(String remote)
	{
		getConnection().setConnectListener(this);

		// remote is split on colons into host and port, as in host:8080.
		final String[] addr = remote.split(":");
		// connectToServer blocks, and it calls onConnected, and so sends the first chunk, on this
		// new thread.
		new Thread()
		{
			@Override
			public void run()
			{
				getConnection().connectToServer(addr[0], Integer.parseInt(addr[1]));
			}
		}.start();
	}
	
	/**
	 * Keying the connection by token gives each upload its own entry in SocketMgrSingleton.
	 */
	public String getConnectionName()
	{
		return "uploader" + mToken;
	}

	public SocketConnection getConnection()
	{
		return SocketMgrSingleton.getSocketConnection(getConnectionName());
	}
	
	private IPacketListener mUploaderPacketListener = new IPacketListener()
	{
		@Override
		public boolean onPacketArrieved(Packet packet)
		{
			switch(packet.getParam())
			{
				case UPLOAD_CMD_UPLOAD_CHUNK:
				{
					// The reply body holds a status int and, on status 1, the written and total
					// byte counts. A reply with written 61440 and total 150000 sends another
					// chunk; once written reaches total, shutdown(1) follows.
					int er = packet.getBody().readInt();
					if (er == 1)
					{
						int written = packet.getBody().readInt();
						int bytesTotal = packet.getBody().readInt();
						Log.d("mUploaderPacketListener", written + ":" + bytesTotal);
						if (bytesTotal > written)
						{
							send();
						}
						else
						{
							Log.d("mUploaderPacketListener", "shutdown(1)");
							shutdown(er);
						}
					}
					else
					{
						Log.d("mUploaderPacketListener", "shutdown(-1)");
						shutdown(er);
					}
				}
				break;
			}
			return true;
		}
	};
	
	final void send()
	{
		// At most 61440 bytes, which leaves room for the token and size int under the 16-bit body
		// length Packet.serialize writes. The last chunk takes whatever remains, e.g. 27120 of
		// 150000.
		int sendingSize = (int) Math.min(2 * 30 * 1024, mBuffer.bytesAvailable());
		try
		{
			Packet packet = new Packet(OP_CLIENT_CHAT_UPLOAD_CMD, UPLOAD_CMD_UPLOAD_CHUNK);
			packet.getBody().writeUTF(mToken);
			packet.getBody().writeInt(sendingSize);
			packet.getBody().writeBytes(mBuffer.readBytes(sendingSize));
			getConnection().sendPacket(packet);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			shutdown(-1);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			shutdown(-1);
		}
		
	}

	@Override
	public void onConnected(SocketConnection sc)
	{
		send();
	}

	@Override
	public void onDisconnected(SocketConnection sc)
	{
		// A failed write (SocketConnection.sendBytes closes the connection instead of throwing)
		// or a lost connection ends the upload as failed.
		shutdown(-1);
	}
	
	public void shutdown(int er)
	{
		try
		{
			// Cleared first, so that the close below does not call onDisconnected (and this) again.
			getConnection().setConnectListener(null);
			getConnection().removePacketListener(mPacketHandler);
			getConnection().close();
			SocketMgrSingleton.delSocketConnection(getConnectionName());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		if (mPacketHandler != null)
		{
			mPacketHandler.removeReceiveListener(OP_GATEWAY_CHAT_UPLOAD_CMD);
			mPacketHandler = null;
		}
		
		
		if (mBuffer != null)
		{
			mBuffer.clear();
			mBuffer = null;
		}
		// mService is cleared after the call, so later shutdown calls, from a reply or a
		// disconnect, report nothing more.
		if (mService != null)
		{
			mService.onUploadDone(er, mToken);
			mService = null;
		}
	}	
}
