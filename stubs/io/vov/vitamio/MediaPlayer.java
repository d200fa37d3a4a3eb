// Stand-in for the Vitamio video library's io.vov.vitamio.MediaPlayer (served by no package
// registry). It decodes and draws nothing: it reads the source's video size and duration with the
// platform's MediaMetadataRetriever, then keeps the playback clock and reports to the listeners
// on the main looper: video size and prepared after prepareAsync, completion when the clock
// reaches the duration (a source of unknown duration, such as a live stream, plays until
// stopped), and an error when the source cannot be read.
package io.vov.vitamio;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.HashMap;

public class MediaPlayer {

	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	/** With this info code, extra is the download rate in kb/s. */
	public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 703;
	public static final int MEDIA_ERROR_UNKNOWN = 1;

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(MediaPlayer mp, int width, int height);
	}

	/** Buffering and download-rate news; this stand-in reads no stream, so it has none to give. */
	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	private static final String TAG = "vitamio.MediaPlayer";

	private enum State {
		IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, COMPLETED, STOPPED, END
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable completion = new Runnable() {
		public void run() {
			complete();
		}
	};

	private State state = State.IDLE;
	private String path;
	private SurfaceHolder display;
	/** Bumped by reset/release so that a prepare still running is not reported. */
	private int generation;
	private int videoWidth;
	private int videoHeight;
	/** Milliseconds; 0 when unknown. */
	private long duration;
	private long position;
	private long startedAt;

	private OnBufferingUpdateListener bufferingUpdateListener;
	private OnCompletionListener completionListener;
	private OnPreparedListener preparedListener;
	private OnVideoSizeChangedListener videoSizeChangedListener;
	private OnInfoListener infoListener;
	private OnErrorListener errorListener;

	public MediaPlayer(Context context) {
	}

	public void setDataSource(String path) {
		if (state != State.IDLE) {
			throw new IllegalStateException("setDataSource in state " + state);
		}
		if (path == null || path.length() == 0) {
			throw new IllegalArgumentException("empty data source");
		}
		this.path = path;
		state = State.INITIALIZED;
	}

	public void setDisplay(SurfaceHolder holder) {
		display = holder;
	}

	/** Reads the source on a worker thread; the outcome is reported on the main looper. */
	public void prepareAsync() {
		if (state != State.INITIALIZED && state != State.STOPPED) {
			throw new IllegalStateException("prepareAsync in state " + state);
		}
		state = State.PREPARING;
		final int gen = ++generation;
		final String source = path;
		new Thread(new Runnable() {
			public void run() {
				final long[] info = probe(source);
				handler.post(new Runnable() {
					public void run() {
						prepared(gen, info);
					}
				});
			}
		}, "vitamio-prepare").start();
	}

	/** {width, height, duration}, or null when the source cannot be read. */
	static long[] probe(String source) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			if (source.contains("://") && !source.startsWith("file://")) {
				retriever.setDataSource(source, new HashMap<String, String>());
			} else {
				retriever.setDataSource(source.startsWith("file://") ? source.substring(7) : source);
			}
			return new long[] {
					number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
					number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)),
					number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) };
		} catch (RuntimeException e) {
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception ignored) {
				// releasing a retriever that never opened a source
			}
		}
	}

	private static long number(String value) {
		try {
			return value == null ? 0 : Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void prepared(int gen, long[] info) {
		if (gen != generation || state != State.PREPARING) {
			return;
		}
		if (info == null) {
			state = State.IDLE;
			if (errorListener != null) {
				errorListener.onError(this, MEDIA_ERROR_UNKNOWN, 0);
			}
			return;
		}
		videoWidth = (int) info[0];
		videoHeight = (int) info[1];
		duration = info[2];
		position = 0;
		state = State.PREPARED;
		if (videoSizeChangedListener != null) {
			videoSizeChangedListener.onVideoSizeChanged(this, videoWidth, videoHeight);
		}
		if (bufferingUpdateListener != null) {
			bufferingUpdateListener.onBufferingUpdate(this, 100);
		}
		if (preparedListener != null) {
			preparedListener.onPrepared(this);
		}
	}

	/** Starts or resumes the clock; before prepared (or after stop/reset) it is only logged. */
	public void start() {
		if (state == State.COMPLETED) {
			position = 0;
		} else if (state != State.PREPARED && state != State.PAUSED && state != State.STARTED) {
			Log.w(TAG, "start in state " + state + " ignored");
			return;
		}
		if (state != State.STARTED) {
			startedAt = SystemClock.uptimeMillis();
			state = State.STARTED;
			scheduleCompletion();
		}
	}

	public void pause() {
		if (state == State.STARTED) {
			position = currentPosition();
			handler.removeCallbacks(completion);
			state = State.PAUSED;
		}
	}

	/** Stops playback (or a prepare under way); with nothing prepared it is only logged. */
	public void stop() {
		if (state == State.IDLE || state == State.INITIALIZED || state == State.END) {
			Log.w(TAG, "stop in state " + state + " ignored");
			return;
		}
		handler.removeCallbacks(completion);
		generation++;
		position = 0;
		state = State.STOPPED;
	}

	public boolean isPlaying() {
		return state == State.STARTED;
	}

	/** Milliseconds; 0 when unknown. */
	public long getDuration() {
		return duration;
	}

	/** Moves the clock to msec, within the duration when that is known. */
	public void seekTo(long msec) {
		long target = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
		position = target;
		if (state == State.STARTED) {
			startedAt = SystemClock.uptimeMillis();
			handler.removeCallbacks(completion);
			scheduleCompletion();
		}
	}

	public void reset() {
		handler.removeCallbacks(completion);
		generation++;
		path = null;
		videoWidth = 0;
		videoHeight = 0;
		duration = 0;
		position = 0;
		state = State.IDLE;
	}

	public void release() {
		reset();
		display = null;
		bufferingUpdateListener = null;
		completionListener = null;
		preparedListener = null;
		videoSizeChangedListener = null;
		infoListener = null;
		errorListener = null;
		state = State.END;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		bufferingUpdateListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		videoSizeChangedListener = listener;
	}

	public void setOnInfoListener(OnInfoListener listener) {
		infoListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		errorListener = listener;
	}

	private long currentPosition() {
		return state == State.STARTED ? position + SystemClock.uptimeMillis() - startedAt : position;
	}

	private void scheduleCompletion() {
		if (duration > 0) {
			handler.postDelayed(completion, Math.max(0, duration - position));
		}
	}

	private void complete() {
		if (state != State.STARTED) {
			return;
		}
		position = duration;
		state = State.COMPLETED;
		if (completionListener != null) {
			completionListener.onCompletion(this);
		}
	}
}
