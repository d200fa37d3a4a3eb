/*
 * Covers the gate video of a card swipe, from the first play button on a teacher's attendance row
 * through the camera lookup to the school video player. Each test gets its own Backend in setUp.
 * tearDown stops that Backend, clears the key property and copies the saved characters back into
 * the shared EncryptCharset.CHARS array, because the first test overwrites that array to fix the
 * nonce. The row, view-search, surface and metadata helpers come from AttendanceTest.
 */
package com.elbevik.app.xxt.view.activity;

import static com.elbevik.app.xxt.view.activity.AttendanceTest.attendance;
import static com.elbevik.app.xxt.view.activity.AttendanceTest.row;
import static com.elbevik.app.xxt.view.activity.AttendanceTest.surfaceCreated;
import static com.elbevik.app.xxt.view.activity.AttendanceTest.video;
import static com.elbevik.app.xxt.view.activity.AttendanceTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elbevik.app.xxt.AppRun;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.util.EncryptCharset;
import com.elbevik.app.xxt.util.TeaCipher;
import com.elbevik.app.xxt.view.activity.common.SchoolVideoPlayerAct;
import com.elbevik.backend.Backend;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gate video of a card swipe: the camera lookup, the signed stream address, the player. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceGateVideoTest {

	/**
	 * A 16-byte TEA key in hex: set as the key property, and parsed byte by byte below to compute
	 * the signature the player must send.
	 */
	private static final String KEY = "00112233445566778899aabbccddeeff";

	private Backend backend;
	/**
	 * Copied when the test instance is built, before any test changes the array, so tearDown can
	 * restore the values other tests rely on.
	 */
	private final char[] charset = EncryptCharset.CHARS.clone();

	@Before
	public void setUp() throws Exception {
		backend = AppRun.startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
		System.clearProperty("xxt.video.teaKey");
		System.arraycopy(charset, 0, EncryptCharset.CHARS, 0, charset.length);
	}

	@Test
	public void gateVideoOfASwipePlaysFromItsSignedAddress() throws Exception {
		final XxtAttendanceHomeAct act = attendance(AppRun.login("teacher1", "pass123", 0));
		assertTrue(AppRun.until(() -> act.adapter.getCount() == 1));
		List<View> play = views(row(act, 0), View.class, R.id.list_item_xxtnoticehome_bofang, new ArrayList<View>());
		assertEquals(2, play.size());
		play.get(0).performClick();
		// The intent is only captured here, not run, so AppRun.open can start the same intent
		// twice: once without a key and once with it.
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals("GATE-S100-1", intent.getStringExtra("deviceid"));
		assertEquals("入", intent.getStringExtra("door"));

		// no key set: the player says so and closes
		final Activity unsigned = AppRun.open(intent);
		// Robolectric's fake holder never creates a surface by itself, so the player's surface
		// callbacks are called by hand.
		surfaceCreated(unsigned, R.id.surface);
		assertTrue(AppRun.until(() -> unsigned.isFinishing()));
		assertTrue(AppRun.lastToast(), AppRun.lastToast().contains("xxt.video.teaKey"));

		// with the key: the in-gate stream of the swipe's minute, signed over a nonce (fixed here)
		System.setProperty("xxt.video.teaKey", KEY);
		// Every nonce character becomes 'K', so the data part is the fixed 8-byte block
		// "KKKKKKKK", exactly one TEA block.
		Arrays.fill(EncryptCharset.CHARS, 'K');
		// The stream file is named by the swipe's minute: a time of 125 seconds gives 125 / 60 =
		// 2, so "2.mp4" inside the GMT+8 hour folder.
		long seconds = Long.parseLong(intent.getStringExtra("time"));
		SimpleDateFormat folder = new SimpleDateFormat("/yyyy/MM/dd/HH/");
		folder.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		byte[] key = new byte[16];
		for (int i = 0; i < 16; i++) {
			key[i] = (byte) Integer.parseInt(KEY.substring(2 * i, 2 * i + 2), 16);
		}
		String signature = Base64.getEncoder().encodeToString(TeaCipher.encrypt("KKKKKKKK".getBytes(StandardCharsets.UTF_8), key));
		String url = "http://video.school.example/stream/GATE-S100-1/in" + folder.format(new Date(seconds * 1000))
				+ (seconds / 60) + ".mp4?key=" + signature + "&data=KKKKKKKK";
		// Metadata is registered only for this exact URL, so playback only gets a 2000 ms clip if
		// the player built the same address.
		video(url, 320, 240, 2000);
		final SchoolVideoPlayerAct player = (SchoolVideoPlayerAct) AppRun.open(intent);
		surfaceCreated(player, R.id.surface);
		assertTrue(AppRun.until(() -> player.findViewById(R.id.loadingView).getVisibility() == View.GONE));
		assertFalse(player.isFinishing());
		// Moving the main looper's clock on by the clip's length ends playback, and the player
		// closes with its finish toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(player.isFinishing());
		assertEquals(player.getString(R.string.tips_finish), AppRun.lastToast());
	}

	@Test
	public void cameraLookupWithoutSuccessFieldClosesThePlayerWithItsFailure() throws Exception {
		final XxtAttendanceHomeAct act = attendance(AppRun.login("teacher1", "pass123", 0));
		assertTrue(AppRun.until(() -> act.adapter.getCount() == 1));
		views(row(act, 0), View.class, R.id.list_item_xxtnoticehome_bofang, new ArrayList<View>()).get(0).performClick();
		Intent intent = shadowOf(act).getNextStartedActivity();

		// the monitoring service answers in another form, without its "success" field
		backend.register("/jiankong/api.php", request -> new Backend.Raw("{\"error\":\"device offline\"}"));
		final Activity player = AppRun.open(intent);
		// No surface is created here, because the failed lookup closes the player on its own.
		assertTrue(AppRun.until(() -> player.isFinishing()));
		assertEquals("请求设备播放地址失败", AppRun.lastToast());
	}
}
