/*
 * Static registry of connections by name. A lookup creates and stores a connection for an unknown
 * name, so each name maps to one instance until delSocketConnection removes it. The no-argument
 * lookup uses the name default.
 */
package com.belmevo.framework.network;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SocketMgrSingleton
{
	private static Map<String, SocketConnection> mMap = new HashMap<String, SocketConnection>();
	
	/**
	 * Closes every stored connection, which may fire their onDisconnected listeners, then starts
	 * an empty map.
	 */
	public void reset() throws IOException
	{
		for (Map.Entry<String, SocketConnection> entry : mMap.entrySet()) 
		{
			SocketConnection connection = entry.getValue();
			if (connection != null)
			{
				connection.close();
			}
		}
		mMap = new HashMap<String, SocketConnection>();
	}
	
	public static SocketConnection getSocketConnection()
	{
		return getSocketConnection("default");
	}
	
	public static SocketConnection getSocketConnection(String id)
	{
		SocketConnection ret = mMap.get(id);
		if (ret == null)
		{
			ret = new SocketConnection();
			mMap.put(id, ret);
		}
		
		return ret;
	}
	
	public static void delSocketConnection(String id)
	{
		mMap.remove(id);
	}
}
