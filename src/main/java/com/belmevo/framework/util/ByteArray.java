/*
 * Writes go through ensure, which grows the array and raises the length as needed, while reads go
 * through need, which throws instead of reading past the length. The position can be set freely
 * between the two, so one object can be filled, rewound with position(0) and read back. uncompress
 * swaps in a new inflated array and rewinds.
 */
package com.belmevo.framework.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * A growable big-endian byte buffer with one cursor. Writes go at the position and extend the
 * length; reads advance the position. Strings are a 16-bit length followed by UTF-8 bytes.
 */
public class ByteArray
{
	private byte[] mData = new byte[64];
	private int mLength;
	private int mPosition;

	public long length()
	{
		return mLength;
	}

	public long position()
	{
		return mPosition;
	}

	public void position(long position)
	{
		mPosition = (int) position;
	}

	public long bytesAvailable()
	{
		// Clamped to 0 because position(long) accepts a position past the length.
		return Math.max(0, mLength - mPosition);
	}

	/** A copy of the bytes from 0 to the length. */
	public byte[] get()
	{
		return Arrays.copyOf(mData, mLength);
	}

	public void clear()
	{
		mData = new byte[64];
		mLength = 0;
		mPosition = 0;
	}

	private void ensure(int count)
	{
		// Example: capacity 64, position 60 and count 8 give end 68, so the array grows to max(68,
		// 128) = 128 and the length becomes 68; doubling avoids a copy on every small write.
		int end = mPosition + count;
		if (end > mData.length)
		{
			mData = Arrays.copyOf(mData, Math.max(end, mData.length * 2));
		}
		// Overwriting earlier bytes after moving the position back leaves the length as it was.
		if (end > mLength)
		{
			mLength = end;
		}
	}

	private void need(int count)
	{
		if (mPosition + count > mLength)
		{
			throw new IndexOutOfBoundsException("need " + count + " bytes, " + bytesAvailable() + " available");
		}
	}

	public void writeBytes(byte[] bytes)
	{
		ensure(bytes.length);
		System.arraycopy(bytes, 0, mData, mPosition, bytes.length);
		mPosition += bytes.length;
	}

	public void writeShort(short value)
	{
		writeBytes(new byte[] { (byte) (value >> 8), (byte) value });
	}

	public void writeInt(int value)
	{
		writeBytes(new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value });
	}

	public void writeUTF(String value) throws UnsupportedEncodingException
	{
		byte[] bytes = value.getBytes("UTF-8");
		writeShort((short) bytes.length);
		writeBytes(bytes);
	}

	public byte[] readBytes(int count)
	{
		need(count);
		byte[] out = Arrays.copyOfRange(mData, mPosition, mPosition + count);
		mPosition += count;
		return out;
	}

	public short readShort()
	{
		byte[] b = readBytes(2);
		// The masks keep each byte unsigned, so a byte such as 0x80 does not sign-extend over the
		// upper bits.
		return (short) (((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
	}

	public int readInt()
	{
		byte[] b = readBytes(4);
		return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
	}

	public String readUTF() throws UnsupportedEncodingException
	{
		// Masked so the prefix reads as 0 to 65535; a length of 40000 written as a short comes
		// back as 40000.
		int len = readShort() & 0xFFFF;
		return new String(readBytes(len), "UTF-8");
	}

	/** Replaces the content with its zlib-inflated form and puts the position at 0. */
	public void uncompress() throws IOException
	{
		Inflater inflater = new Inflater();
		// Inflates the whole content from offset 0, whatever the position is.
		inflater.setInput(mData, 0, mLength);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		try
		{
			while (!inflater.finished())
			{
				int n = inflater.inflate(chunk);
				// Zero output while the inflater wants more input or a dictionary means the data
				// ended early; without this check the loop would spin forever.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
				{
					throw new IOException("truncated compressed body");
				}
				out.write(chunk, 0, n);
			}
		}
		catch (DataFormatException e)
		{
			throw new IOException(e);
		}
		finally
		{
			inflater.end();
		}
		mData = out.toByteArray();
		mLength = mData.length;
		mPosition = 0;
	}
}
