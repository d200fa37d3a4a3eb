package com.elbevik.app.xxt.view.activity;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;

import java.io.File;

/**
 * @ClassName: XxtVideoRecordAct
 * @Description: 录制视频. Records an .mp4 with the camera through MediaRecorder, the picture shown
 * on the surface while it runs. Stop (or the time limit) finishes with RESULT_OK and the extras
 * videoPath (the file) and videoSeconds (its length); back finishes with RESULT_CANCELED and
 * deletes an unfinished file. XxtGrowPathRecordAct starts it for a result.
 */
public class XxtVideoRecordAct extends BaseActivity implements SurfaceHolder.Callback {
	/** Where the recordings go, beside the app's image and audio folders (see MediaUtil). */
	public static final String VIDEO_DIR = "/tianyin/XXT/medias/video/";
	/** Recording stops by itself after this many seconds. */
	public static final int MAX_SECONDS = 60;

	private SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	TextView tvTimer;
	Button btnStart;
	private Button btnBack;

	MediaRecorder mediaRecorder;
	String videoPath;
	boolean recording;
	long startTime;
	final Handler handler = new Handler();
	/** Shows the elapsed time once a second while recording. */
	final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (recording) {
				tvTimer.setText(formatTime(elapsedSeconds()));
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_video_record);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initView() {
		surfaceView = (SurfaceView) findViewById(R.id.surface_view);
		tvTimer = (TextView) findViewById(R.id.arc_hf_video_timer);
		btnStart = (Button) findViewById(R.id.arc_hf_video_start);
		btnBack = (Button) findViewById(R.id.take_video_back);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Needed by the camera preview before Android 3.0 (minSdkVersion is 8); ignored later.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	protected void initEvent() {
		btnStart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recording) {
					stopRecording();
				} else {
					startRecording();
				}
			}
		});
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelRecording();
			}
		});
	}

	@Override
	protected void processLogic() {
		tvTimer.setText(formatTime(0));
	}

	final void startRecording() {
		File dir = new File(AccountPrefsHelper.getStoragePath(this, VIDEO_DIR));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		videoPath = new File(dir, "VIDEO_" + StringUtil.getNowTime("yyyyMMdd_HHmmss_SSS") + ".mp4").getAbsolutePath();
		mediaRecorder = new MediaRecorder();
		try {
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mediaRecorder.setMaxDuration(MAX_SECONDS * 1000);
			mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED && recording) {
						stopRecording();
					}
				}
			});
			mediaRecorder.setOutputFile(videoPath);
			mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (Exception e) {
			// No camera, no microphone, or the surface is not ready yet.
			e.printStackTrace();
			releaseRecorder();
			deleteVideo();
			CustomToast.toastMessage(this, "无法启动摄像头录像", false);
			return;
		}
		recording = true;
		startTime = SystemClock.elapsedRealtime();
		btnStart.setText("停止");
		tvTimer.setText(formatTime(0));
		handler.postDelayed(tick, 1000);
	}

	/**
	 * Ends the recording and hands the file back. A recording under one second has no usable
	 * video (MediaRecorder.stop then throws): it is deleted and the screen stays for another try.
	 */
	final void stopRecording() {
		int seconds = elapsedSeconds();
		boolean stopped = finishRecorder();
		if (!stopped || seconds < 1) {
			deleteVideo();
			btnStart.setText("录制");
			tvTimer.setText(formatTime(0));
			CustomToast.toastMessage(this, "录制时间太短", false);
			return;
		}
		Intent data = new Intent();
		data.putExtra("videoPath", videoPath);
		data.putExtra("videoSeconds", seconds);
		setResult(RESULT_OK, data);
		finish();
	}

	/** Leaves without a video; a recording under way is stopped and its file deleted. */
	final void cancelRecording() {
		if (recording) {
			finishRecorder();
			deleteVideo();
		}
		setResult(RESULT_CANCELED);
		finish();
	}

	/** Stops and releases the recorder; false when it had nothing usable to write. */
	private boolean finishRecorder() {
		recording = false;
		handler.removeCallbacks(tick);
		boolean stopped = true;
		try {
			mediaRecorder.stop();
		} catch (RuntimeException e) {
			stopped = false;
		}
		releaseRecorder();
		return stopped;
	}

	private void releaseRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	private void deleteVideo() {
		if (videoPath != null) {
			new File(videoPath).delete();
			videoPath = null;
		}
	}

	final int elapsedSeconds() {
		return recording ? (int) ((SystemClock.elapsedRealtime() - startTime) / 1000) : 0;
	}

	static String formatTime(int seconds) {
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	@Override
	public void onBackPressed() {
		cancelRecording();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The camera is given up in the background: what was recorded so far is kept.
		if (recording) {
			stopRecording();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(tick);
		if (recording) {
			finishRecorder();
		}
		releaseRecorder();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		surfaceHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (recording) {
			stopRecording();
		}
	}
}
