/*
 * Wraps one TCP socket and turns its byte stream into packets. connectToServer opens the socket on
 * the calling thread, notifies the connect listener and starts a SocketReadThread. read appends
 * received bytes to a buffer, cuts out every complete packet and posts each to a Handler on the
 * main looper. That Handler passes each packet to the registered packet listeners in order.
 * sendPacket writes a serialized packet; a failed write or close calls onDisconnected once and
 * drops the listener.
 */
package com.belmevo.framework.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.belmevo.framework.util.ByteArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SocketConnection
{
	private Socket mSocket;
	private IConnectListener mConnectListener;

	/**
	 * Copy-on-write, so a listener may remove itself during dispatch, as Uploader.shutdown does
	 * from within a reply, without breaking the loop in handleMessage.
	 */
	List<IPacketListener> mPacketListenerList = new CopyOnWriteArrayList<IPacketListener>();
	
	private ByteArray mReadBuffer = new ByteArray();
	private SocketReadThread mReadThread;
	/**
	 * Bound to the main looper, so listeners run on the main thread whichever thread read the
	 * bytes.
	 */
	private Handler mThreadHandler = new MyHandler(this, Looper.getMainLooper());
	
	/**
	 * A reused 100 KB scratch buffer; each read takes at most this much, and readBytes copies out
	 * only the bytes received.
	 */
	private byte[] mReadStream = new byte[100 * 1024];
	
	static  class MyHandler extends Handler 
	{     
		final SocketConnection connection;
		public MyHandler(SocketConnection tcpBaseSocket)
		{
			connection = tcpBaseSocket;
		}
		
		public MyHandler(SocketConnection socketConnection, Looper looper) 
		{
			super(looper);
			connection = socketConnection;
		}
		
		public void handleMessage(Message msg) 
		{
			Packet packet = (Packet)msg.obj;
			Log.d("TCP", "Thread id is :" + Thread.currentThread().getId());
			Log.d("SocketConnection", "opcode:" + Integer.toHexString(packet.getOpcode()) + "   param:" + packet.getParam() + "   bodylen:" + (int) packet.getBody().length());
			
			for (IPacketListener listener : connection.mPacketListenerList)     
			{     
				if (listener != null)
				{
					listener.onPacketArrieved(packet);
				}
			}     
		}     
	} 
	
	public void setConnectListener(IConnectListener connectListener)
	{
		mConnectListener = connectListener;
	}
	
	public void addPacketListener(IPacketListener listener)
	{
		if (listener != null && !mPacketListenerList.contains(listener))
		{
			mPacketListenerList.add(listener);
		}
	}
	
	public boolean removePacketListener(IPacketListener listener)
	{
		return (mPacketListenerList.contains(listener)) ? mPacketListenerList.remove(listener) : false;
	}
	
	protected void sendBytes(byte[] data) throws IOException
	{
		sendBytes(data, 0, data.length);
	}
	
	protected void sendBytes(byte[] data, int offset, int bytesToWrite) throws IOException
	{
		if (bytesToWrite < 0)
		{
			throw new IllegalArgumentException("Negative length not allowed");
		}
		// An empty array fails here even with a zero length, since offset 0 is not below
		// data.length.
		if ((offset < 0) || (offset >= data.length))
		{
			throw new IndexOutOfBoundsException("Out of bounds: " + offset);
		}
		if (bytesToWrite > 0)
		{
			// close() on the read thread may clear mSocket after sendPacket's null check.
			Socket socket = mSocket;
			if (socket == null)
			{
				return;
			}
			OutputStream os = socket.getOutputStream();
			DataOutputStream outStream = new DataOutputStream(os);

			try
			{
				outStream.write(data, offset, bytesToWrite);
				outStream.flush();
				Log.d("TCP", "send  " + data.length);
			}
			catch (IOException e)
			{
				// The write error is not rethrown; close runs instead and, if a connect listener
				// is set, calls onDisconnected on this sending thread.
				this.close();
			}
		}
	}
	
	public boolean connectToServer(String hostName, int portNumber) 
	{
		boolean ret = false;
		// A second call while a socket is open returns false and notifies no one.
		if (mSocket == null)
		{
			Socket socket = null;
			try
			{
				InetAddress serverAddr = InetAddress.getByName(hostName);
				Log.d("TCP", "Start connect to server " + hostName + ":" + portNumber + ".");
				socket = new Socket(serverAddr, portNumber);
				// Timeout 0 makes reads block until data arrives, the stream ends or the socket is
				// closed.
				socket.setSoTimeout(0);
				socket.setTcpNoDelay(true);
			}
			catch (UnknownHostException e)
			{
				Log.d("TCP", "Don't know about host: " + hostName + ".");
				return ret;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				Log.d("TCP", "Couldn't get I/O for the connection to: " + hostName + ".");
				return ret;
			}
			Log.d("TCP", "Connect to server done.");

			// Set before onConnected, so a packet sent from that callback, like Uploader's first
			// chunk, passes sendPacket's null check.
			mSocket = socket;

			if (mConnectListener != null)
			{
				mConnectListener.onConnected(this);
			}
			
			// Started after onConnected returns, so the first packets go out before reading
			// begins.
			if (mReadThread == null)
			{
				Log.d("TCP", "Thread id is :" + Thread.currentThread().getId());
				mReadThread = new SocketReadThread(this);
				mReadThread.start();
			}
			ret = true;
		}
		return ret;
	}
	
	public void sendPacket(Packet packet) throws IOException
	{
		if (mSocket != null)
		{
			sendBytes(packet.serialize().get());
		}
	}
	
	/**
	 * Closing the socket first makes a blocked read fail, so readBytes returns null. The connect
	 * listener is cleared after its single onDisconnected call; the read thread's close, which
	 * that failure starts, waits for this one.
	 */
	public synchronized void close() throws IOException
	{
		if (this.mSocket != null)
		{
			mSocket.close();
			mSocket = null;
		}
		
		if (mReadThread != null)
		{
			mReadThread = null;
		}
		if (mConnectListener != null)
		{
			mConnectListener.onDisconnected(this);
			mConnectListener = null;
		}
	}
	
	/**
	 * Returns false when there is no socket, the read failed or the stream ended.
	 */
	public boolean read() throws IOException
	{
		byte[] data = readBytes();
		if (data != null)
		{
			if (data.length > 0)
			{			
				Log.d("SocketConnection", "read length : " + Integer.toString(data.length));
				long positionOld = mReadBuffer.position();
				Log.d("SocketConnection", "read length : " + Integer.toString(data.length) + "   " +  Integer.toString((int) positionOld));
				// append the new bytes at the end, then resume parsing from the old position
				mReadBuffer.position(mReadBuffer.length());
				mReadBuffer.writeBytes(data);
				mReadBuffer.position(positionOld);
				
				Log.d("SocketConnection", "read length : " + Integer.toString(data.length) + "   " +  Integer.toString((int) mReadBuffer.length()));
				// Parses until a packet is incomplete. With a 20-byte packet and 5 bytes of the
				// next buffered, the first pass dispatches the packet and leaves position 20. The
				// second pass sees fewer than 12 bytes, gets null and stops, keeping the 5 bytes
				// for the next read.
				while(true)
				{
					Packet pakcet = Packet.BuildPacketFromByteArray(mReadBuffer);
					long position = mReadBuffer.position();
					Log.d("SocketConnection", "pos " + Integer.toString((int) position));
					if (pakcet != null)
					{
						Message msg = mThreadHandler.obtainMessage(0, pakcet);
						mThreadHandler.sendMessage(msg);
						// A fully consumed buffer is replaced so it does not keep growing;
						// otherwise consumed bytes stay ahead of the position.
						if (mReadBuffer.bytesAvailable() == 0)
						{
							mReadBuffer = new ByteArray();
						}
					}
					else
					{
						break;
					}
				}
			}
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Returns null when there is no socket, the read throws or the stream ended, and an empty
	 * array when nothing was read.
	 */
	protected byte[] readBytes()
	{
		byte[] ret = null;
		// Read into a local so a concurrent close clearing mSocket cannot null it mid-call.
		Socket socket = mSocket;
		if (socket != null)
		{
			InputStream iStream = null;
			try
			{
				iStream = socket.getInputStream();
				DataInputStream inStream = new DataInputStream(iStream);
				// read returns -1 at end of stream, which leaves ret null, so read() reports
				// false.
				int len = inStream.read(mReadStream);
				if (len > 0)
				{
					ret = new byte[len];
					System.arraycopy(mReadStream, 0, ret, 0, len);
				}
				else if (len == 0)
				{
					ret = new byte[0];
				}
			}
			catch (IOException e1)
			{
				return null;
			}
		}
		return ret;
	}
}
