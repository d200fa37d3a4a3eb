package com.elbevik.android.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The chat's media message: ChatService sends formatMediaMsg(objId, fileName) and labels it by
 * isMsgImage/isMsgAudio/isMsgVideo; ChatServiceAct splits it on ':' and reads field 1 into the
 * download URL and field 2 as the local file name.
 */
public class MediaUtilTest {

	@Test
	public void mediaMessageReadsBackAndIsKindByExtension() {
		String voice = MediaUtil.formatMediaMsg("5f3a9c", "VOICE_20150302_102030_123.mp3");
		String[] fields = voice.split(":");
		assertEquals("5f3a9c", fields[1]);
		assertEquals("VOICE_20150302_102030_123.mp3", fields[2]);
		assertTrue(MediaUtil.isMsgAudio(voice));
		assertFalse(MediaUtil.isMsgImage(voice) || MediaUtil.isMsgVideo(voice));

		assertTrue(MediaUtil.isMsgImage(MediaUtil.formatMediaMsg("a1", "IMG_1.JPG")));
		assertTrue(MediaUtil.isMsgVideo(MediaUtil.formatMediaMsg("a2", "clip.mp4")));
		// Plain text stays text, even when it names a picture or has colons.
		assertFalse(MediaUtil.isMsgImage("photo.jpg"));
		assertFalse(MediaUtil.isMsgImage("look: here: photo.jpg"));

		// A system message (sender "0") is "uids:content" with '#' where the names go.
		assertArrayEquals(new String[] { "41|42", "# 加入了群聊: 欢迎" },
				MediaUtil.parseSysMessage("41|42:# 加入了群聊: 欢迎"));
	}
}
