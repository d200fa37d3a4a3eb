/*
 * Plays a recorded camera video for one device: it reads a device id, a door direction and a start
 * time in seconds from the launching intent, and fetches that device's stream details from a web
 * service on a background task. From the reply it builds a per-minute ".mp4" address: the chosen
 * inbound or outbound stream, then a date-and-hour folder, then a minute index. It appends a
 * random token and its encrypted form, then hands the address to a Vitamio player drawn on a
 * SurfaceView. Playback starts only after the surface exists, the address is built, and the player
 * has reported both readiness and a video size. Buttons step one minute forward or back, or switch
 * direction; each rebuilds the address and recreates the player.
 */
package com.elbevik.app.xxt.view.activity.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.http.HttpRequester;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.util.EncryptCharset;
import com.elbevik.app.xxt.util.TeaCipher;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnInfoListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.MediaPlayer.OnVideoSizeChangedListener;

import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public class SchoolVideoPlayerAct extends Activity implements SurfaceHolder.Callback, OnBufferingUpdateListener, OnCompletionListener,
        OnErrorListener, OnInfoListener, OnPreparedListener, OnVideoSizeChangedListener {

    private static final String TAG = "SchoolVideoPlayer";
    /**
     * Start time from the intent, as a string of seconds since the epoch; onPostExecute multiplies
     * it by 1000.
     */
    String time;
    private String deviceID;

    TextView mLoadingTextView;
    private TextView mBufferPercent;
    private View mViewLoading;

    MediaPlayer mMediaPlayer;
    /**
     * Set once the surface exists; the URL task starts playback only when this is true.
     */
    boolean surfaceCreated;

    private SurfaceHolder holder;
    private int mVideoWidth;
    private int mVideoHeight;
    private boolean mIsVideoSizeKnown;
    /**
     * Set by onPrepared; playback starts only when this and mIsVideoSizeKnown are both true.
     */
    private boolean mIsVideoReadyToBePlayed;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Set by onError so that onCompletion can tell a failed end from a normal one.
     */
    private boolean mPlayFail;
    /**
     * True only while onInfo has paused playback for buffering, so buffering end resumes only that
     * pause.
     */
    private boolean mIsStart;
    private SurfaceView mPreview;
    private ImageView mBack;
    private TextView mEndTime;
    TextView mCurrentTime;
    private ImageButton mPauseBtn;
    SeekBar mProgress;
    private View mControllerView;
    private Animation mAnimationEnter;
    private Animation mAnimationOut;
    ImageView mGoBack;
    private ImageView mForward;
    private PhoneStateListener mPhoneStateListener;

    /*********** 第三方摄像头 ******************************/
    //调转服务器后返回的播放参数
    JSONObject videoJson;
    //播放开始时间参数
    long mStartTimePos;
    /**
     * Minute count since the epoch, written into the file name; derived from mStartTimePos by
     * integer division.
     */
    long mPlayStartTime;
    /**
     * Folder part of the address, "/YYYY/MM/DD/HH/", built by calculationStartTime from mCalendar.
     */
    String mPrexTime;
    //视频时间
    int mDuration;
    /**
     * Direction extra; compared with the common_open_in string to pick the starting stream.
     */
    private String action;
    ImageView mAction;
    /**
     * Chooses "streamIn" when true and "streamOut" when false when the address is built.
     */
    boolean mIsPlayIn = true;
    /**
     * Unsigned play address; getEncryptPath adds the query string to it.
     */
    String path;
    /*********** 第三方摄像头 ******************************/

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.common_player);

        initView();
        initEvent();
        processLogic();
    }

    protected void initView() {
        // Partial wake lock, acquired in onResume and released by setWake(false) in onStop or on
        // back.
        mWakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);

        mPreview = (SurfaceView) findViewById(R.id.surface);
        mGoBack = (ImageView) findViewById(R.id.iv_goback);
        mAction = (ImageView) findViewById(R.id.iv_action);
        mPauseBtn = (ImageButton) findViewById(R.id.btn_pause);
        mProgress = (SeekBar) findViewById(R.id.seekbar);
        mEndTime = (TextView) findViewById(R.id.rightTime);
        mEndTime.setVisibility(View.VISIBLE);
        mCurrentTime = (TextView) findViewById(R.id.leftTime);
        mControllerView = findViewById(R.id.controller);

        mAnimationEnter = AnimationUtils.loadAnimation(this, R.anim.open_index);
        mAnimationEnter.setFillAfter(true);
        mAnimationOut = AnimationUtils.loadAnimation(this, R.anim.close_index);
        mAnimationOut.setFillAfter(true);
        mForward = (ImageView) findViewById(R.id.btn_forward);
        mBack = (ImageView) findViewById(R.id.btn_back);

        mViewLoading = findViewById(R.id.loadingView);
        mLoadingTextView = (TextView) findViewById(R.id.loadingTextView);
        mBufferPercent = (TextView) findViewById(R.id.bufferPercent);

        mPreview.setVisibility(View.VISIBLE);
        holder = mPreview.getHolder();
        // Registering here lets surfaceCreated start playback if the address is already known.
        holder.addCallback(this);
        holder.setFormat(PixelFormat.RGBA_8888);
        mViewLoading.setVisibility(View.VISIBLE);

        // Vitamio must be initialized before playVideo constructs a MediaPlayer; the check skips
        // initialization when it has already been done.
        if (!io.vov.vitamio.Vitamio.isInitialized(SchoolVideoPlayerAct.this))
            io.vov.vitamio.Vitamio.initialize(SchoolVideoPlayerAct.this, R.raw.libarm);
        if (mPauseBtn != null) {
            mPauseBtn.requestFocus();
        }
    }

    protected void initEvent() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing or an answered call pauses playback; returning to idle does nothing, so the user
        // must resume. The listener is kept in a field so onDestroy can unregister it.
        tm.listen(mPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (mMediaPlayer != null) {
                            if (mMediaPlayer.isPlaying()) {
                                mMediaPlayer.pause();
                            }
                        }
                        break;
                }
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);

        mGoBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        mAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored until the server reply has filled videoJson.
                if (videoJson == null) {
                    return;
                }
                if (mIsPlayIn) {
                    mIsPlayIn = false;
                    mAction.setImageResource(R.drawable.iv_open_out);
                } else {
                    mIsPlayIn = true;
                    mAction.setImageResource(R.drawable.iv_open_in);
                }
                // Recomputes the minute index from the current position, so the other stream
                // starts at the same minute. For example, 90,000 ms gives 90000/1000/60 = 1,
                // because integer division drops the 30 s.
                mPlayStartTime = mStartTimePos / 1000 / 60;
                path = mIsPlayIn ? videoJson.getString("streamIn") : videoJson.getString("streamOut");
                path += String.format(mAddStr, mPrexTime, mPlayStartTime);
                playVideo();
            }
        });

        mPauseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                doPauseResume();
            }
        });

        mForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoJson == null) {
                    return;
                }
                // Steps one minute ahead. The calendar is reset from the new position, so the
                // folder prefix rolls into the next hour or day, and the minute index rises in
                // step.
                mStartTimePos += 60 * 1000;
                mCalendar.setTimeInMillis(mStartTimePos);
                mPrexTime = calculationStartTime().toString();
                path = mIsPlayIn ? videoJson.getString("streamIn") : videoJson.getString("streamOut");
                path += String.format(mAddStr, mPrexTime, ++mPlayStartTime);
                playVideo();
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoJson == null) {
                    return;
                }
                mStartTimePos -= 60 * 1000;
                // The position is clamped at zero before the prefix is rebuilt; the minute index
                // is still decremented by one.
                mStartTimePos = mStartTimePos >= 0 ? mStartTimePos : 0;
                mCalendar.setTimeInMillis(mStartTimePos);
                mPrexTime = calculationStartTime().toString();
                path = mIsPlayIn ? videoJson.getString("streamIn") : videoJson.getString("streamOut");
                path += String.format(mAddStr, mPrexTime, --mPlayStartTime);
                playVideo();
            }
        });

        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Progress runs 0–1000, because startVideoPlayback sets the max to 1000. For
                // example, a 120,000 ms duration at progress 250 seeks to 30,000 ms.
                mMediaPlayer.seekTo((mDuration * bar.getProgress()) / 1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // show(0) cancels any pending fade, so the controller stays up while the user
                // drags.
                show(0);
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
                // Only user drags change the left label, which previews the target time before the
                // seek happens on release.
                if (!fromuser) {
                    return;
                }
                long newposition = (mDuration * progress) / 1000;
                String time = TeaCipher.formatDuration(SchoolVideoPlayerAct.this, newposition);
                if (mCurrentTime != null) {
                    mCurrentTime.setText(time);
                }

            }
        });

    }

    protected void processLogic() {

        // All three extras are required; if any is empty, the activity shows a toast and finishes
        // without a request.
        deviceID = getIntent().getStringExtra("deviceid");
        action = getIntent().getStringExtra("door");
        time = getIntent().getStringExtra("time");
        if (TextUtils.isEmpty(deviceID) || TextUtils.isEmpty(time) || TextUtils.isEmpty(action)) {
            Toast.makeText(this, "参数不合法，请检查！", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        mLoadingTextView.setText(getResources().getString(R.string.tisp_loadingvideo));
        // Any value other than the common_open_in string selects the outbound stream.
        if (getResources().getString(R.string.common_open_in).equals(action)) {
            mIsPlayIn = true;
            mAction.setImageResource(R.drawable.iv_open_in);
        } else {
            mIsPlayIn = false;
            mAction.setImageResource(R.drawable.iv_open_out);
        }
        syncPlayUrl();
    }

    /**
     * Message codes handled by mHandler.
     */
    final int FLAG_INIT_DATA_START = 0;
    final int FLAG_BAR_FADE_OUT = 1;
    final int FLAG_SHOW_PROGRESS = 2;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // FLAG_INIT_DATA_START repeats the URL fetch. FLAG_BAR_FADE_OUT hides the controller
            // and the back and direction icons. FLAG_SHOW_PROGRESS brings the icons back if the
            // fade removed them.
            switch (msg.what) {
                case FLAG_INIT_DATA_START:
                    syncPlayUrl();
                    break;
                case FLAG_BAR_FADE_OUT:
                    hide();
                    mGoBack.setVisibility(View.GONE);
                    mAction.setVisibility(View.GONE);
                    break;
                case FLAG_SHOW_PROGRESS:
                    if (mProgress != null) {
                        if(mGoBack.getVisibility() == View.GONE) {
                            mGoBack.setVisibility(View.VISIBLE);
                            mAction.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    };

    final void syncPlayUrl() {
        // The device id goes into the query string; the task's result comes back on the UI thread
        // in onPostExecute.
        String url = String.format("http://api1.video-monitor.example/jiankong/api.php?method=show_caminfo&deviceid=%s&ver=3", deviceID);
        new SyncPlayUrlTask(this).execute(url);
    }

    /**
     * Every failure path ends the activity; msg, when non-empty, is appended after a colon.
     */
    final void getDataFail(String msg) {
        mLoadingTextView.setText(getResources().getString(R.string.tisp_loadingfail));
        Toast.makeText(this, "请求设备播放地址失败" + (TextUtils.isEmpty(msg) ? "" : (":" + msg)), Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Static, so every instance shares one calendar, fixed to GMT+8. Callers must set its time
     * before calling calculationStartTime.
     */
    static Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));

    /**
     * Builds "/YYYY/MM/DD/HH/". The month field is zero-based, so indexes below 9 (January to
     * September) are padded: index 2 gives "03". Day and hour are padded when below 10.
     */
    final StringBuilder calculationStartTime() {
        StringBuilder startTime = new StringBuilder();
        startTime.append("/");
        startTime.append(mCalendar.get(Calendar.YEAR));
        startTime.append("/");
        if (mCalendar.get(Calendar.MONTH) < 9) {
            startTime.append("0").append(mCalendar.get(Calendar.MONTH) + 1);
        } else {
            startTime.append(mCalendar.get(Calendar.MONTH) + 1);
        }
        startTime.append("/");
        if (mCalendar.get(Calendar.DAY_OF_MONTH) < 10) {
            startTime.append("0").append(mCalendar.get(Calendar.DAY_OF_MONTH));
        } else {
            startTime.append(mCalendar.get(Calendar.DAY_OF_MONTH));
        }
        startTime.append("/");
        if (mCalendar.get(Calendar.HOUR_OF_DAY) < 10) {
            startTime.append("0").append(mCalendar.get(Calendar.HOUR_OF_DAY));
        } else {
            startTime.append(mCalendar.get(Calendar.HOUR_OF_DAY));
        }
        return startTime.append("/");
    }

    /**
     * First %s is the folder prefix from calculationStartTime, second is the minute index.
     */
    String mAddStr = "%s%s.mp4";

    final void playVideo() {
        String uri = "";
        // Only http, rtsp and rtmp prefixes pass; "https" is already covered by the "http" check.
        // Any other address finishes the activity.
        if (path != null && !path.equals("")
                && (path.startsWith("http") || path.startsWith("https") || path.startsWith("rtsp") || path.startsWith("rtmp"))) {
            try {
                uri = getEncryptPath();
            } catch (IllegalStateException e) {
                // No key to sign the address with (the setting xxt.video.teaKey): told, not played.
                getDataFail(e.getMessage());
                return;
            }
        } else {
            Toast.makeText(this, "播放地址不合法，请检查！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        try {
            // Clears the readiness flags so the new source must again report both preparation and
            // size before it starts.
            doCleanUp();

            // Any previous player is stopped, reset and released before a new one takes the
            // surface.
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            mMediaPlayer = new MediaPlayer(this);

            mMediaPlayer.setDataSource(uri);
            mMediaPlayer.setDisplay(holder);
            // Preparation runs asynchronously; playback begins later from onPrepared or
            // onVideoSizeChanged.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setOnErrorListener(this);
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

        } catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage(), e);
            Toast.makeText(getApplicationContext(), R.string.tips_error, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Picks 8 characters at random from EncryptCharset.CHARS; getEncryptPath sends them as the
     * data parameter.
     */
    private String getEncryptString() {
        StringBuilder result = new StringBuilder();
        Random rand = new Random();
        for (int i = 0; i < 8; i++) {
            int r = rand.nextInt(EncryptCharset.CHARS.length);
            result.append(EncryptCharset.CHARS[r]);
        }
        return result.toString();

    }

    // Appends a random string and its encrypted, Base64-encoded form to the play path
    private String getEncryptPath() {
        String data = getEncryptString();
        byte[] key = TeaCipher.encrypt(data.getBytes(), null);
        return path + "?key=" + Base64.encodeToString(key, Base64.NO_WRAP) + "&data=" + data;
    }

    /**
     * Does nothing without a player; otherwise the button shows the pause icon while playing and
     * the play icon while paused.
     */
    public void updatePausePlay() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mPauseBtn.setImageResource(R.drawable.player_pause_btn_xml);
            } else {
                mPauseBtn.setImageResource(R.drawable.player_play_btn_xml);
            }
        }
    }

    /**
     * Pausing calls show(0), so the controller stays up indefinitely. Resuming calls show(1000),
     * so it fades after one second.
     */
    final void doPauseResume() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                show(0);
            } else {
                mMediaPlayer.start();
                show(1000);
            }
            updatePausePlay();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        Log.d(TAG, "onCompletion called");
        // After an error, mPlayFail suppresses the end-of-video toast; a normal end shows it and
        // closes the activity.
        arg0.reset();
        if (!mPlayFail) {
            Toast.makeText(getApplicationContext(), R.string.tips_finish, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.v(TAG, "onVideoSizeChanged called");
        // A zero width or height is ignored, so setFixedSize never receives zero and playback
        // keeps waiting.
        if (width == 0 || height == 0) {
            Log.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
            return;
        }
        mIsVideoSizeKnown = true;
        mVideoWidth = width;
        mVideoHeight = height;
        // Whichever of this callback and onPrepared arrives second starts playback.
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            startVideoPlayback();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaplayer) {
        Log.d(TAG, "onPrepared called");
        mIsVideoReadyToBePlayed = true;

        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            startVideoPlayback();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.d(TAG, "onInfo what:" + what + "---bits:" + extra);
        // Buffering start pauses only a playing video and records that with mIsStart. Buffering
        // end then restarts only that pause and leaves a user's own pause alone. Rate changes show
        // extra as kb/s. Every info event returns true.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    mIsStart = true;
                    mViewLoading.setVisibility(View.VISIBLE);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (mIsStart) {
                    mIsStart = false;
                    mMediaPlayer.start();
                    mViewLoading.setVisibility(View.GONE);
                }
                break;
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                mBufferPercent.setText(extra + "kb/s" + "  ");
                break;
        }
        return true;
    }

    @Override
    public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
        Log.d(TAG, "onError called");
        // Set before finishing so a following onCompletion skips the end-of-video toast.
        mPlayFail = true;
        Toast.makeText(getApplicationContext(), R.string.tips_error, Toast.LENGTH_SHORT).show();
        finish();
        return false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
        Log.d(TAG, "surfaceChanged called");

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        Log.d(TAG, "surfaceDestroyed called");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated called");
        // The surface and the URL fetch race. If the address already exists, playback starts here;
        // otherwise onPostExecute starts it.
        surfaceCreated = true;
        if (!StringUtil.isEmpty(path)) {
            playVideo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setWake(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is released and the flags cleared; playback comes back only through a new
        // playVideo call.
        releaseMediaPlayer();
        doCleanUp();
    }

    @Override
    protected void onStop() {
        // Drops the wake lock and pauses any player that still exists.
        setWake(false);
        super.onStop();
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving through back, or through the go-back icon that calls this method, releases the
        // wake lock.
        setWake(false);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // LISTEN_NONE removes the call-state listener registered in initEvent.
        if (mPhoneStateListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        releaseMediaPlayer();
        doCleanUp();
    }

    private boolean mShowing = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a player exists but is paused, touches do not toggle the controller, so it stays
        // as doPauseResume left it. A lift toggles it otherwise, and show(2000) fades it after two
        // seconds.
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mShowing) {
                hide();
            } else {
                show(2000);
            }
        }
        return super.onTouchEvent(event);
    }

    public void hideProgress() {
        // Acts only while the loading view is visible.
        if (mViewLoading != null && mViewLoading.getVisibility() == View.VISIBLE) {
            mViewLoading.setVisibility(View.GONE);
            mControllerView.startAnimation(mAnimationOut);
        }
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            // Release without stop; nulling the field makes later null checks treat the player as
            // gone.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Resets size and readiness so stale values from an earlier source cannot trigger
     * startVideoPlayback.
     */
    private void doCleanUp() {
        mVideoWidth = 0;
        mVideoHeight = 0;
        mIsVideoReadyToBePlayed = false;
        mIsVideoSizeKnown = false;
    }

    private void startVideoPlayback() {
        Log.v(TAG, "startVideoPlayback");
        // Sizes the surface buffer to the video, caches the duration in ms for seek-bar maths, and
        // sets max 1000 so progress counts thousandths of the duration.
        holder.setFixedSize(mVideoWidth, mVideoHeight);
        mDuration = (int) mMediaPlayer.getDuration();
        mMediaPlayer.start();
        mViewLoading.setVisibility(View.GONE);
        mProgress.setMax(1000);

        show(1000);
    }

    @SuppressLint("Wakelock")
    private void setWake(boolean wake) {
        // The isHeld checks keep the lock from being acquired twice or released when not held.
        if (mWakeLock != null) {
            if (wake) {
                if (!mWakeLock.isHeld()) {
                    mWakeLock.acquire();
                }
            } else if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
    }

    public void hide() {
        // Acts only when showing. Removing queued FLAG_SHOW_PROGRESS messages stops the icons from
        // being brought back after the bar hides.
        if (mShowing) {
            mHandler.removeMessages(FLAG_SHOW_PROGRESS);
            mControllerView.startAnimation(mAnimationOut);
            mShowing = false;
        }
    }

    public void show(int timeout) {
        // A timeout of 0 keeps the controller up and cancels any pending fade. Otherwise the
        // pending fade is replaced by one after timeout ms, which hides the bar and both icons.
        mControllerView.startAnimation(mAnimationEnter);

        updatePausePlay();
        mHandler.sendEmptyMessage(FLAG_SHOW_PROGRESS);
        if (timeout != 0) {
            mHandler.removeMessages(FLAG_BAR_FADE_OUT);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FLAG_BAR_FADE_OUT), timeout);
        } else {
            mHandler.removeMessages(FLAG_BAR_FADE_OUT);
        }
        mShowing = true;
    }

    /**
     * Fetches the stream details on a background thread and applies them to the activity on the UI
     * thread.
     */
    static class SyncPlayUrlTask extends AsyncTask<String, Void, JSONObject> {

        final SchoolVideoPlayerAct activity;

        SyncPlayUrlTask(SchoolVideoPlayerAct act) {
            activity = act;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            String url = params[0];
            JSONObject sb = null;
            try {
                // Any network or parse exception leaves sb null, which onPostExecute reports as a
                // parse failure.
                String result = HttpRequester.httpGet(url);
                sb = JSONObject.parseObject(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sb;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            if (result != null) {
                // A reply whose "success" is false fails without detail.
                if (!result.getBooleanValue("success")) {
                    activity.getDataFail("");
                } else {
                    activity.videoJson = result.getJSONObject("list");
                    if (activity.videoJson != null) {
                        // The time extra is in seconds. For example, "60" gives 60,000 ms and a
                        // minute index of 60000/1000/60 = 1; the calendar is cleared and then set
                        // from that position before the prefix is built.
                        SchoolVideoPlayerAct.mCalendar.clear();
                        activity.mStartTimePos = Long.parseLong(activity.time) * 1000;
                        SchoolVideoPlayerAct.mCalendar.setTimeInMillis(activity.mStartTimePos);
                        activity.mPrexTime = activity.calculationStartTime().toString();
                        activity.mPlayStartTime = activity.mStartTimePos / 1000 / 60;
                        activity.mLoadingTextView.setText(activity.getResources().getString(R.string.tisp_loadingfail));
                        activity.path = activity.mIsPlayIn ? activity.videoJson.getString("streamIn") : activity.videoJson.getString("streamOut");
                        activity.path += String.format(activity.mAddStr, activity.mPrexTime, activity.mPlayStartTime);

                        // Starts playback only if the surface exists; otherwise surfaceCreated
                        // starts it once the surface appears.
                        if (activity.surfaceCreated) {
                            activity.playVideo();
                        }
                    } else {
                        activity.getDataFail("返回参数错误");
                    }
                }
            } else {
                activity.getDataFail("解析异常");
            }
        }
    }
}
