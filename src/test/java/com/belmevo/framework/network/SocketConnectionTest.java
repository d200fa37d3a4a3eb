/*
 * Runs SocketConnection against a real loopback ServerSocket: a peer thread accepts and reads or
 * writes raw frames, and the test side gets its connection by name from SocketMgrSingleton and
 * collects decoded packets through listeners. Packets are only checked after the main looper has
 * been idled, so each wait idles it. The peer and the test hand off through CountDownLatches. Each
 * test assigns `server`, and tearDown resets the singleton and closes that socket.
 */
package com.belmevo.framework.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.DeflaterOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocketConnectionTest
{
	/**
	 * Bound to port 0 in each test so the system picks a free port, which the client reads back
	 * through getLocalPort.
	 */
	private ServerSocket server;

	@After
	public void tearDown() throws Exception
	{
		new SocketMgrSingleton().reset();
		server.close();
	}

	/**
	 * Builds a wire frame by serializing a real Packet, then overwrites its first two bytes with
	 * `magic`, high byte first. The second test sends 0x5344 with a plain body and 0x5343 with a
	 * deflated one, and expects both to come out decoded.
	 */
	private static byte[] frame(int magic, int opcode, int param, byte[] body)
	{
		Packet p = new Packet(opcode, param);
		p.getBody().writeBytes(body);
		byte[] out = p.serialize().get();
		out[0] = (byte) (magic >> 8);
		out[1] = (byte) magic;
		return out;
	}

	/**
	 * Polls at most 200 times 10 ms, about 2 s, idling the main looper each round so listener
	 * calls posted there run. It returns without failing, so the caller asserts the count.
	 */
	private static void waitFor(List<Packet> got, int count) throws InterruptedException
	{
		for (int i = 0; i < 200 && got.size() < count; i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void namedConnectionSendsAndRoutesReplyByOpcode() throws Exception
	{
		server = new ServerSocket(0);
		final CountDownLatch echoed = new CountDownLatch(1);
		Thread peer = new Thread(() -> {
			try (Socket s = server.accept())
			{
				DataInputStream in = new DataInputStream(s.getInputStream());
				// The header is 12 bytes: bytes 0-1 hold the magic, 2-3 the body length and 4-7
				// the opcode, both big-endian. The body is then read as exactly that many bytes.
				byte[] head = new byte[12];
				in.readFully(head);
				int len = ((head[2] & 0xFF) << 8) | (head[3] & 0xFF);
				byte[] body = new byte[len];
				in.readFully(body);
				// reply on opcode + 0x20000 with the same body, as the servers do
				int opcode = ((head[4] & 0xFF) << 24) | ((head[5] & 0xFF) << 16) | ((head[6] & 0xFF) << 8) | (head[7] & 0xFF);
				// An unrelated frame goes first. The handler listens only on 0x141000, so the
				// later size check of 1 shows this frame is not routed there.
				s.getOutputStream().write(frame(0x5344, 0x1111, 0, new byte[0]));
				// For the request 0x121000 the reply opcode is 0x121000 + 0x20000 = 0x141000, the
				// one the handler listens on, with param 7.
				s.getOutputStream().write(frame(0x5344, opcode + 0x20000, 7, body));
				echoed.countDown();
				// Keeps the socket open so the client reads both frames before the peer closes it.
				Thread.sleep(500);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		});
		peer.start();

		SocketConnection conn = SocketMgrSingleton.getSocketConnection("test");
		// The same name gives back the same instance.
		assertTrue(conn == SocketMgrSingleton.getSocketConnection("test"));
		final List<Packet> got = new ArrayList<Packet>();
		PacketHandler handler = new PacketHandler();
		handler.addReceiveListener(0x141000, packet -> got.add(packet));
		// The handler is attached before connectToServer, so a reply that arrives at once still
		// has a listener.
		conn.addPacketListener(handler);
		assertTrue(conn.connectToServer("127.0.0.1", server.getLocalPort()));

		Packet request = new Packet(0x121000, 0);
		request.getBody().writeInt(3);
		request.getBody().writeUTF("alice");
		conn.sendPacket(request);
		assertTrue(echoed.await(5, TimeUnit.SECONDS));
		waitFor(got, 1);

		assertEquals(1, got.size());
		assertEquals(7, got.get(0).getParam());
		// The body reads back in the order it was written: the int, then the UTF string.
		assertEquals(3, got.get(0).getBody().readInt());
		assertEquals("alice", got.get(0).getBody().readUTF());
	}

	@Test
	public void splitPacketIsHeldAndCompressedBodyIsExpanded() throws Exception
	{
		server = new ServerSocket(0);
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(zipped))
		{
			z.write("hello hello hello".getBytes("UTF-8"));
		}
		// A six-byte body behind the 12-byte header makes an 18-byte frame. The peer first writes
		// only 9 of those bytes, which is not even a full header.
		final byte[] plain = frame(0x5344, 0x42, 1, new byte[] { 1, 2, 3, 4, 5, 6 });
		final byte[] packed = frame(0x5343, 0x43, 2, zipped.toByteArray());
		final CountDownLatch firstHalf = new CountDownLatch(1);
		final CountDownLatch rest = new CountDownLatch(1);
		final CountDownLatch disconnected = new CountDownLatch(1);
		Thread peer = new Thread(() -> {
			try (Socket s = server.accept())
			{
				OutputStream out = s.getOutputStream();
				out.write(plain, 0, 9);
				out.flush();
				firstHalf.countDown();
				rest.await(5, TimeUnit.SECONDS);
				out.write(plain, 9, plain.length - 9);
				// The rest of the first frame and the whole second frame go out together, so the
				// reader must split them at the length given in the header.
				out.write(packed);
				out.flush();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		});
		peer.start();

		SocketConnection conn = SocketMgrSingleton.getSocketConnection("split");
		final List<Packet> got = new ArrayList<Packet>();
		conn.addPacketListener(packet -> got.add(packet));
		conn.setConnectListener(new IConnectListener()
		{
			public void onConnected(SocketConnection sc)
			{
			}

			public void onDisconnected(SocketConnection sc)
			{
				disconnected.countDown();
			}
		});
		assertTrue(conn.connectToServer("127.0.0.1", server.getLocalPort()));
		assertTrue(firstHalf.await(5, TimeUnit.SECONDS));
		// Waits the full 2 s, since nothing should arrive: a frame cut inside its header has to be
		// held back, not delivered.
		waitFor(got, 1);
		assertEquals(0, got.size());

		rest.countDown();
		waitFor(got, 2);
		assertEquals(2, got.size());
		assertEquals(0x42, got.get(0).getOpcode());
		assertEquals(6, got.get(0).getBody().length());
		assertEquals(0x43, got.get(1).getOpcode());
		assertEquals("hello hello hello", new String(got.get(1).getBody().get(), "UTF-8"));
		// the peer closed its end: the read thread ends and the connection reports it
		assertTrue(disconnected.await(5, TimeUnit.SECONDS));
	}
}
