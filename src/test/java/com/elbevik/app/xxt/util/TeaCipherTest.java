package com.elbevik.app.xxt.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * TEA as the video URL signing uses it: standard TEA with big-endian words, and no made-up key.
 */
public class TeaCipherTest {

	@Test
	public void encryptGivesTheStandardTeaResult() {
		// The published TEA vector: all-zero key and block.
		assertArrayEquals(hex("41ea3a0a94baa940"), TeaCipher.encrypt(new byte[8], new byte[16]));
		// A key and block with every byte different, so word order and byte order both count
		// (the value BouncyCastle's TEAEngine gives for them).
		assertArrayEquals(hex("126c6b92c0653a3e"),
				TeaCipher.encrypt(hex("0123456789abcdef"), hex("00112233445566778899aabbccddeeff")));
	}

	@Test
	public void nullKeyWithNoKeySetFails() {
		String saved = System.clearProperty(TeaCipher.KEY_PROPERTY);
		try {
			TeaCipher.encrypt("a1B2c3D4".getBytes(), null);
			fail("encrypt(data, null) must not run without a configured key");
		} catch (IllegalStateException expected) {
		} finally {
			if (saved != null) {
				System.setProperty(TeaCipher.KEY_PROPERTY, saved);
			}
		}
	}

	private static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
		}
		return b;
	}
}
