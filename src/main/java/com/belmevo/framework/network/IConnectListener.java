/*
 * Notified by SocketConnection when its socket connects and when it closes.
 */
package com.belmevo.framework.network;

public interface IConnectListener
{
	void onConnected(SocketConnection sc);

	void onDisconnected(SocketConnection sc);
}
