// Stand-in for the EaseMob IM SDK's obfuscated com.easemob.chat.core.b (the SDK is served by no
// package registry): the XMPP IQ of the media-conference service. The obfuscated names stay as
// EMMediaConferenceCall calls them:
//   b.a()        - a request for the list of media rooms (IQ get)
//   b.a(String)  - a request to join the named room (IQ set)
//   b()          - the role the server gave in its join reply
//   c()          - the speech mode from the join reply
//   d()          - the room key from the join reply
//   e()          - the rooms listed in the server's reply
//   b.b          - one room (declared in MediaRooms, inherited here)
// There is no conference server in this build (XmppConnectionManager is never connected), so
// only requests are ever built; a reply would carry role/mode/key/rooms.
package com.easemob.chat.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class b extends IQ implements MediaRooms {

	static final String NAMESPACE = "urn:xmpp:stand-in:media-conference";

	private final String room;
	private final String role;
	private final String speechMode;
	private final String key;
	private final List<MediaRooms.b> rooms;

	private b(IQ.Type type, String room, String role, String speechMode, String key, List<MediaRooms.b> rooms) {
		setType(type);
		this.room = room;
		this.role = role;
		this.speechMode = speechMode;
		this.key = key;
		this.rooms = rooms;
	}

	/** A reply as the conference service would send it (result IQ). */
	b(String room, String role, String speechMode, String key, List<MediaRooms.b> rooms) {
		this(IQ.Type.RESULT, room, role, speechMode, key, new ArrayList<MediaRooms.b>(rooms));
	}

	/** Request: list the media rooms. */
	public static com.easemob.chat.core.b a() {
		return new com.easemob.chat.core.b(IQ.Type.GET, null, null, null, null, new ArrayList<MediaRooms.b>());
	}

	/** Request: join the named media room. */
	public static com.easemob.chat.core.b a(String roomName) {
		return new com.easemob.chat.core.b(IQ.Type.SET, roomName, null, null, null, new ArrayList<MediaRooms.b>());
	}

	public String b() {
		return role;
	}

	public String c() {
		return speechMode;
	}

	public String d() {
		return key;
	}

	public List<MediaRooms.b> e() {
		return Collections.unmodifiableList(rooms);
	}

	@Override
	public String getChildElementXML() {
		StringBuilder xml = new StringBuilder("<conference xmlns=\"").append(NAMESPACE).append("\"");
		if (room != null) {
			xml.append(" room=\"").append(StringUtils.escapeForXML(room)).append("\"");
		}
		if (role != null) {
			xml.append(" role=\"").append(StringUtils.escapeForXML(role)).append("\"");
		}
		if (speechMode != null) {
			xml.append(" mode=\"").append(StringUtils.escapeForXML(speechMode)).append("\"");
		}
		if (key != null) {
			xml.append(" key=\"").append(StringUtils.escapeForXML(key)).append("\"");
		}
		if (rooms.isEmpty()) {
			return xml.append("/>").toString();
		}
		xml.append(">");
		for (MediaRooms.b r : rooms) {
			xml.append("<room name=\"").append(StringUtils.escapeForXML(r.getName())).append("\"/>");
		}
		return xml.append("</conference>").toString();
	}
}
