/*
 * Joins voice conference rooms over XMPP and runs the native audio engine for the joined room.
 * getMediaRooms and joinMediaRoom each send an IQ request on the shared connection and wait for
 * the reply that carries the same packet ID, up to the Smack reply timeout. A timeout or an error
 * reply becomes an XMPPException. A successful join passes values from the reply to startStream,
 * which registers one AVNative session and keeps the room name in confId. stopStream later uses
 * that name to unregister the session, and the non-null avNative field marks a session as running.
 */
package com.easemob.chat;

import com.easemob.audio.AVNative;
import com.easemob.audio.IGxStatusCallback;
import com.easemob.chat.core.XmppConnectionManager;
import com.easemob.chat.core.b;
import com.easemob.util.EMLog;

import java.util.List;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;

public class EMMediaConferenceCall {

	static String TAG = EMMediaConferenceCall.class.getSimpleName();

	private static EMMediaConferenceCall instance = null;

	private AVNative avNative = null;
	private String confId = null;

	public static synchronized EMMediaConferenceCall getInstance() {
		if (instance == null) {
			instance = new EMMediaConferenceCall();
		}
		return instance;
	}

	public List<b.b> getMediaRooms() throws XMPPException {
		if (!XmppConnectionManager.getInstance().isConnected()) {
			throw new XMPPException("server is not connected!");
		}
		XMPPConnection con = XmppConnectionManager.getInstance().getConnection();
		b iq = b.a();
		iq.setFrom(EMChatConfig.getInstance().APPKEY + "_" + EMChatManager.getInstance().getCurrentUser() + "@"
				+ EMChatConfig.getInstance().getDomain());
		iq.setTo(EMChatConfig.getInstance().getDomain());
		// The collector is registered before the packet is sent, so a reply that arrives at once
		// is still caught; it accepts only IQs with this request's packet ID.
		PacketCollector collector = con.createPacketCollector(new AndFilter(new PacketIDFilter(iq.getPacketID()),
				new PacketTypeFilter(IQ.class)));
		con.sendPacket(iq);
		IQ result = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		// Cancelling before the checks removes the collector from the connection even when one of
		// the exceptions below is thrown.
		collector.cancel();
		if (result == null) {
			throw new XMPPException("No response from server.");
		}
		if (result.getType() == IQ.Type.ERROR) {
			throw new XMPPException(result.getError());
		}
		b r = (b) result;
		// Returns the available rooms.
		return r.e();
	}

	public void joinMediaRoom(String mediaRoomName) throws XMPPException {
		if (!XmppConnectionManager.getInstance().isConnected()) {
			throw new XMPPException("server is not connected!");
		}
		XMPPConnection con = XmppConnectionManager.getInstance().getConnection();
		b iq = b.a(mediaRoomName);
		PacketCollector collector = con.createPacketCollector(new AndFilter(new PacketIDFilter(iq.getPacketID()),
				new PacketTypeFilter(IQ.class)));
		con.sendPacket(iq);
		IQ result = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		collector.cancel();
		if (result == null) {
			throw new XMPPException("No response from server.");
		}
		if (result.getType() == IQ.Type.ERROR) {
			throw new XMPPException(result.getError());
		}
		
		b conferenceIQ = (b)result;
		// Role and speech mode are read from the reply through Integer.valueOf. The role is then
		// narrowed to a short, so a value of 70000 would wrap to 4464.
		startStream("0.0.0.0",88888,mediaRoomName, Integer.valueOf(conferenceIQ.b()).shortValue(), conferenceIQ.d(), Integer.valueOf(conferenceIQ.c()));
	}

	public void startStream(String ip, int port, String mediaRoomName, short role, String key, int speechMode) {
		// Only the first call after construction or after stopStream starts a session; later calls
		// return without using their arguments.
		if (avNative == null) {
			confId = mediaRoomName;

			avNative = new AVNative();
			IGxStatusCallback callback = new IGxStatusCallback() {
				public void updateStatus(int status) {
					EMLog.i(TAG, "call back status : " + String.valueOf(status));
				}
			};

			avNative.register(callback, EMChatConfig.getInstance().getApplicationContext(), port, ip, speechMode, key, mediaRoomName, role, "", true);
			avNative.setFullDuplexSpeech(mediaRoomName);
		}
	}

	public void stopStream() {
		EMLog.d(TAG, "try to stop the stream");
		if (avNative != null) {
			// confId is left set here; the next startStream overwrites it.
			avNative.unregister(confId);
			avNative = null;
			EMLog.d(TAG, "the stream was stopped");
		}
	}

}
