/*
 * Routes a packet to the single listener registered for its opcode; registering again for an
 * opcode replaces the previous listener.
 */
package com.belmevo.framework.network;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

public  class PacketHandler implements IPacketListener
{
	@SuppressLint("UseSparseArrays")
	private Map<Integer, IPacketListener> mMap = new HashMap<Integer, IPacketListener>();
	
	public void addReceiveListener(int opcode, IPacketListener listener)
	{
		mMap.put(opcode, listener);
	}
	
	public void removeReceiveListener(int opcode)
	{
		mMap.remove(opcode);
	}
	
	public boolean onPacketArrieved(Packet pakcet)
	{
		IPacketListener listener = mMap.get(pakcet.getOpcode());
		if (listener != null)
		{
			// Exceptions are printed and swallowed, so true means a listener existed, not that it
			// succeeded.
			try
			{
				listener.onPacketArrieved(pakcet);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}
	
	public void dispose()
	{
		mMap.clear();
	}
}
