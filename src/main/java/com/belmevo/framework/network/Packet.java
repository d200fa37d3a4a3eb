/*
 * Frames one message as a 12-byte header of magic, 16-bit body length, opcode and param, followed
 * by the body. serialize always writes the plain magic. deserialize parses one packet from the
 * current position of a stream buffer and leaves the position unchanged when the bytes are
 * incomplete or the magic is unknown. It uncompresses bodies sent under the compressed magic.
 */
package com.belmevo.framework.network;

import com.belmevo.framework.util.ByteArray;

import java.io.IOException;

//[----2Byte----|----2Byte----|------4Byte-----|-----4Byte-----|---bodysize Byte---]
//magicnumber   bodysize      opcode           param           payload

//magicnumber
//NORMAL -> 0x5344
//Compress -> 0x5343

public class Packet
{
	private static int MAGIC_NUMBER_D = 0x5344;
	private static int MAGIC_NUMBER_C = 0x5343;
	private static int SIZE_BYTES_HEAD = 12;
	
	private int mOpcode;
	private int mParam;
	private ByteArray mBody;
	
	public Packet(int opcode, int param)
	{
		mOpcode = opcode;
		mParam = param;
		mBody = new ByteArray();
	}
	
	public int getParam()
	{
		return mParam;
	}
	
	public void setParam(int param)
	{
		this.mParam = param;
	}
	
	public int getOpcode()
	{
		return mOpcode;
	}
	
	public void setOpcode(int opcode)
	{
		this.mOpcode = opcode;
	}
	
	public ByteArray getBody()
	{
		return mBody;
	}
	
	public ByteArray serialize()
	{
		ByteArray out = new ByteArray();
		
		out.writeShort((short)MAGIC_NUMBER_D);
		// Only the low 16 bits of the length are written, so a body must stay under 65536 bytes to
		// be read back whole.
		out.writeShort((short) mBody.length());
		out.writeInt(mOpcode);
		out.writeInt(mParam);
		out.writeBytes(mBody.get());
		
		return out;
	}
	
	public boolean deserialize(ByteArray inArray) throws IOException
	{
		if (inArray.bytesAvailable() < SIZE_BYTES_HEAD)
		{
			return false;
		}
		
		long position = inArray.position();
		short magic = inArray.readShort();
		if (magic != MAGIC_NUMBER_C && magic != MAGIC_NUMBER_D)
		{
			inArray.position(position);
			return false;
		}
		
		int bodyLen = inArray.readShort() & 0xFFFF;
		// Four header bytes are already read, so the other eight plus the body must be present: a
		// 100-byte body needs 108 bytes left.
		if (inArray.bytesAvailable() < bodyLen + SIZE_BYTES_HEAD - 4)
		{
			inArray.position(position);
			return false;
		}
		
		mOpcode = inArray.readInt();
		mParam = inArray.readInt();
		if (bodyLen > 0)
		{
			mBody.writeBytes(inArray.readBytes(bodyLen));
			mBody.position(0 );
		}
		
		if (magic == MAGIC_NUMBER_C)
		{
			mBody.uncompress();
		}

		return true;
	}
	
	static public Packet BuildPacketFromByteArray(ByteArray byteArray) throws IOException
	{
		Packet packet = new Packet(0, 0);
		if(!packet.deserialize(byteArray))
		{
			return null;
		}
		return packet;
	}
}
