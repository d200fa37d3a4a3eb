// Stand-in for the Vitamio video library's io.vov.vitamio.Vitamio (served by no package registry).
// Vitamio must be set up once per app before a MediaPlayer is made; the real library unpacks its
// native decoders from a raw resource then. The stand-in MediaPlayer needs no native code, so
// setting up only records that it was done.
package io.vov.vitamio;

import android.content.Context;
import android.util.Log;

public class Vitamio {

	private static boolean initialized;

	private Vitamio() {
	}

	public static synchronized boolean isInitialized(Context context) {
		return initialized;
	}

	/** Sets up the library for the app; rawResId names the decoder archive (not needed here). */
	public static synchronized boolean initialize(Context context, int rawResId) {
		if (!initialized) {
			Log.d("Vitamio", "initialized for " + context.getPackageName());
			initialized = true;
		}
		return true;
	}
}
