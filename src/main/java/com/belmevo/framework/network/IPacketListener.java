/*
 * Receives each parsed packet; SocketConnection delivers them on the main thread.
 */
package com.belmevo.framework.network;

public interface IPacketListener
{
	boolean onPacketArrieved(Packet packet);
}
