/*
 * Defines what a State needs from its host: registering and removing its packet handler, sending
 * packets, and switching states by name.
 */
package com.belmevo.framework.state;

import com.belmevo.framework.network.Packet;
import com.belmevo.framework.network.PacketHandler;

public interface IStateService {
	public void addPacketListener(PacketHandler packet);
	public void removePacketListener(PacketHandler packet);
	public void sendPacket(Packet packet);
	
	public void changeStateTo(String state, String param0, String param1);
}
