package com.belmevo.framework.network;

import java.io.IOException;

/**
 * Reads the connection until it ends, then closes it so that the connect listener hears
 * onDisconnected.
 */
public class SocketReadThread extends Thread
{
	private final SocketConnection mConnection;

	public SocketReadThread(SocketConnection connection)
	{
		super("SocketReadThread");
		mConnection = connection;
		setDaemon(true);
	}

	@Override
	public void run()
	{
		try
		{
			while (mConnection.read())
			{
			}
			mConnection.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
