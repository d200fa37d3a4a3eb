/*
 * Plays one network video full-screen through a Vitamio MediaPlayer drawn on a SurfaceView, with a
 * bottom control bar that slides in and out. onCreate finds the views, wires the listeners and
 * reads the "videoURI" extra, but playback starts only once the surface exists, when
 * surfaceCreated calls playVideo to rebuild the player and prepare it asynchronously. onPrepared
 * and onVideoSizeChanged each set a flag, and whichever arrives second calls startVideoPlayback. A
 * main-thread Handler fades the bar and restores the back button, a phone-state listener pauses
 * playback during calls, and setWake holds a partial wake lock from onResume until onStop or back
 * press.
 */
package com.elbevik.app.xxt.view.activity.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.elbevik.android.common.util.StringUtil;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.util.TeaCipher;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;

/**
 * 描述：视频播放界面
 */
public class CommonVideoPlayerAct extends Activity implements SurfaceHolder.Callback,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {
    /**
     * Also serves as the wake lock tag in initView.
     */
    private static final String TAG = "CommonVideoPlayerAct";
    /**
     * Set from the intent in processLogic; surfaceCreated and playVideo read it to decide whether
     * to build a player.
     */
    private String path;
    /**
     * Set by surfaceCreated; onError retries playback only when this is true, so a rebuilt player
     * has a holder to draw on.
     */
    private boolean surfaceCreated;
    /**
     * Its max is set to 1000 in startVideoPlayback, so progress is in thousandths of mDuration.
     */
    SeekBar mProgress;
    private TextView mBufferPercent;
    private TextView mEndTime;
    // 视频当前时间
    TextView mCurrentTime;
    // 视频总时长
    int mDuration;
    // 是否出错
    private boolean mPlayFail;
    // 是否已经开始播放
    private boolean mIsStart;
    // 显示加载中
    private TextView mLoadingTextView;
    // 显示progress
    private View mViewLoading;
    // 媒体播放器
    MediaPlayer mMediaPlayer;
    // 视频展示预览
    private SurfaceHolder holder;
    /**
     * Its holder's callback (this activity) is what triggers playVideo.
     */
    private SurfaceView mPreview;
    // 视频暂停or播放
    private ImageButton mPauseBtn;
    // 顶部返回键
    ImageView mGoBack;
    /**
     * Created in initView but held only between setWake(true) and setWake(false).
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Kept so onDestroy can unregister it with LISTEN_NONE.
     */
    private PhoneStateListener mPhoneStateListener;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Together with mIsVideoReadyToBePlayed, gates startVideoPlayback; doCleanUp clears both
     * before each new player.
     */
    private boolean mIsVideoSizeKnown;
    private boolean mIsVideoReadyToBePlayed;

    /**
     * The bottom bar that show and hide animate; mShowing tracks which animation ran last.
     */
    private View mControllerView;
    /**
     * Message codes for mHandler: FLAG_BAR_FADE_OUT hides the bar and the back button,
     * FLAG_SHOW_PROGRESS only brings the back button back.
     */
    final int FLAG_BAR_FADE_OUT = 0x01;
    final int FLAG_SHOW_PROGRESS = 0x02;
    /**
     * Both use fillAfter, so the bar stays at the end position of whichever animation ran last.
     */
    private Animation mAnimationEnter, mAnimationOut;

    /**
     * Starts true, so the first touch after playback begins calls hide rather than show.
     */
    private boolean mShowing = true;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLAG_BAR_FADE_OUT:
                    hide();
                    mGoBack.setVisibility(View.GONE);
                    break;
                case FLAG_SHOW_PROGRESS:
                    // Re-shows the back button only if a fade-out hid it earlier.
                    if (mProgress != null && mGoBack.getVisibility() == View.GONE) {
                            mGoBack.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.vov_act_common_video_player);
        // Order matters: initEvent attaches listeners to views that initView looked up, and
        // processLogic may finish the activity if the path is missing.
        initView();
        initEvent();
        processLogic();
    }


    @SuppressLint("InvalidWakeLockTag")
	@SuppressWarnings("deprecation")
	protected void initView() {
        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);


        mPreview = (SurfaceView) findViewById(R.id.surface_view);
        mGoBack = (ImageView) findViewById(R.id.stay_player_close);
        mPauseBtn = (ImageButton) findViewById(R.id.media_controller_pause_btn);
        mProgress = (SeekBar) findViewById(R.id.media_controller_progress);
        mEndTime = (TextView) findViewById(R.id.media_controller_time_total);
        mEndTime.setVisibility(View.VISIBLE);
        mCurrentTime = (TextView) findViewById(R.id.media_controller_time_current);
        mControllerView = findViewById(R.id.stay_player_bottom);

        mAnimationEnter = AnimationUtils.loadAnimation(this, R.anim.anim_bar_in);
        mAnimationEnter.setFillAfter(true);
        mAnimationOut = AnimationUtils.loadAnimation(this, R.anim.anim_bar_out);
        mAnimationOut.setFillAfter(true);

        mViewLoading = findViewById(R.id.view_play_loading);
        mLoadingTextView = (TextView) findViewById(R.id.loading_text);
        mBufferPercent = (TextView) findViewById(R.id.progress_text);
        mPreview.setVisibility(View.VISIBLE);

        holder = mPreview.getHolder();
        //添加回调 callback，在该方法中绑定播放源
        holder.addCallback(this);
        //设置该Surface 缓冲类型
        holder.setFormat(PixelFormat.RGBA_8888);
        //显示加载框
        mViewLoading.setVisibility(View.VISIBLE);

        // The native library is loaded from a raw resource before playVideo creates any
        // MediaPlayer.
        if (!Vitamio.isInitialized(this)) {

            Vitamio.initialize(this,R.raw.libarm);
        }

        if (mPauseBtn != null) mPauseBtn.requestFocus();

    }

    protected void initEvent() {
    	mPhoneStateListener = new PhoneStateListener() {
			    @Override
			    public void onCallStateChanged(int state, String incomingNumber) {
			        switch (state) {
			            case TelephonyManager.CALL_STATE_OFFHOOK:
			            case TelephonyManager.CALL_STATE_RINGING:
			            	// The player can be null here, because a call may arrive before the
			            	// surface exists or after onPause released the player.
			            	if(mMediaPlayer != null){
			            		 if (mMediaPlayer.isPlaying()) mMediaPlayer.pause();
			            	}
			                break;
			        }
			    }
			};
    	((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(
			mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);// 设置监听
    	// 注册返回监听
        mGoBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // 暂停或播放
        mPauseBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                doPauseResume();
            }
        });

        mProgress.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the drag ends; e.g. with mDuration 120000 ms and progress 250,
                // it seeks to 120000 * 250 / 1000 = 30000 ms.
                mMediaPlayer.seekTo((mDuration * seekBar.getProgress()) / 1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A zero timeout keeps the bar up for the whole drag by cancelling any pending
                // fade.
                show(0);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromuser) {
                // Progress set by code is ignored; only user drags update the time label.
                if (!fromuser)
                    return;
                // Same thousandths-to-milliseconds mapping as onStopTrackingTouch, used here only
                // to preview the time text.
                long newposition = (mDuration * progress) / 1000;
                String time = TeaCipher.formatDuration(CommonVideoPlayerAct.this, newposition);
                if (mCurrentTime != null)
                    mCurrentTime.setText(time);
            }
        });
    }

    protected void processLogic() {
        path = getIntent().getStringExtra("videoURI");
        // A missing or empty extra closes the screen; surfaceCreated also skips playVideo for an
        // empty path.
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, "参数不合法，请检查！", Toast.LENGTH_LONG).show();
            finish();
        } else{
            mLoadingTextView
                    .setText(getResources().getString(R.string.file_is_opening));
        }
    }

    /**
     * 开始播放
     */
    private void playVideo() {
        // Only paths beginning with http, rtsp or rtmp are played ("https" also begins with
        // "http"); anything else closes the screen.
        if (path == null || path.equals("") || !(path.startsWith("http") || path.startsWith("https") || path.startsWith("rtsp") || path.startsWith("rtmp"))) {
            Toast.makeText(this, "播放地址不合法，请检查！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        try {
            // Clears the ready and size flags, so both callbacks must arrive again from the new
            // player before playback starts.
            doCleanUp();
            // A previous player exists when onError retries; it is stopped and released before the
            // replacement is created.
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            mMediaPlayer = new MediaPlayer(CommonVideoPlayerAct.this);


            mMediaPlayer.setDataSource(path);
            mMediaPlayer.setDisplay(holder);
            // Preparation continues in the background and finishes through onPrepared.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setOnErrorListener(this);
            // Lets the volume keys control the music stream while this screen is in front.
            CommonVideoPlayerAct.this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            // Any setup failure, such as a rejected data source, shows a message and closes the
            // screen.
            Log.e(TAG, "error: " + e.getMessage(), e);
            Toast.makeText(getApplicationContext(), R.string.play_fail,
                    Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * 设置播放暂停按钮图标
     */
    public void updatePausePlay() {
        // The icon follows the player's current state, and nothing changes while there is no
        // player.
        if (mMediaPlayer!=null){
            if (mMediaPlayer.isPlaying()) {
                mPauseBtn.setImageResource(R.drawable.btn_stay_player_player);
            } else
                mPauseBtn.setImageResource(R.drawable.btn_stay_player_pause);
        }
    }

    /**
     * 暂停或播放
     */
    final void doPauseResume() {
         //播放或暂停
        if (mMediaPlayer.isPlaying()){
            // Pausing keeps the bar shown with no timeout, while resuming lets it fade after one
            // second.
            mMediaPlayer.pause();
            show(0);
        }
        else{
            mMediaPlayer.start();
            show(1000);
        }
        updatePausePlay();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "onCompletion called");
        // Resets the finished player; after a failure mPlayFail keeps the screen open, since
        // onError has already decided what to do.
        mp.reset();
        if (!mPlayFail) {
            Toast.makeText(getApplicationContext(),R.string.play_completely,Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.v(TAG, "onVideoSizeChanged called");
        // A zero dimension leaves mIsVideoSizeKnown false, so playback waits for a valid size
        // report.
        if (width == 0 || height == 0) {
            Log.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
            return;
        }
        mIsVideoSizeKnown = true;
        mVideoWidth = width;
        mVideoHeight = height;
        // Whichever of this and onPrepared arrives second starts playback; the one that arrives
        // first only sets its flag.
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
    public boolean onInfo(MediaPlayer mp, int what, int bits) {
        Log.d(TAG, "onInfo what:" + what + "---bits:" + bits);
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // Pauses only if it was playing, and mIsStart records that this pause came from
                // buffering, so BUFFERING_END does not resume a pause the user chose.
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
                // The value shown in the progress text is the download rate reported in bits.
                mBufferPercent.setText(bits + "kb/s" + "  ");
                break;
        }

        // Returning true reports every info event as handled.
        return true;
    }

    @Override
    public boolean onError(MediaPlayer player, int arg1, int arg2) {
        Log.d(TAG, "onError called");
        // mPlayFail keeps onCompletion from closing the screen after an error. With a surface
        // present the player is rebuilt once from the same path; otherwise the screen closes.
        boolean retried = mPlayFail;
        mPlayFail = true;
        if (surfaceCreated && !retried){
        	  playVideo();
        }else{
            Toast.makeText(getApplicationContext(), R.string.play_fail,
                    Toast.LENGTH_SHORT).show();
            finish();
        }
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
        // Playback starts here rather than in onCreate, because the player needs the surface
        // holder for setDisplay.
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
        // Releasing the player here means playback restarts only if the surface is created again
        // and calls playVideo.
        releaseMediaPlayer();
        doCleanUp();
    }



    @Override
    protected void onStop() {
        setWake(false);
        super.onStop();
        // The player is normally already null after onPause, so this pause usually has nothing to
        // act on.
        if (mMediaPlayer != null)
            mMediaPlayer.pause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setWake(false);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the call listener so it stops receiving updates after the activity is gone.
        if (mPhoneStateListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(
                    mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        releaseMediaPlayer();
        doCleanUp();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a player exists and is paused, touches are ignored, so the bar stays where
        // doPauseResume's show(0) left it.
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying())
            return false;
        // Each finger lift toggles the bar, and a shown bar fades after 2000 ms.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mShowing) {
                hide();
            } else {
                show(2000);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Acts only while the loading view is visible: it hides that view and slides the bar out.
     */
    public void hideProgress() {
        if(mViewLoading!=null){
            if (mViewLoading.getVisibility() == View.VISIBLE) {
                mViewLoading.setVisibility(View.GONE);
                mControllerView.startAnimation(mAnimationOut);
            }
        }
    }
    /**
     * 释放player
     */
    private void releaseMediaPlayer() {
        // Nulling the field makes later null checks (the call listener, onStop, updatePausePlay)
        // skip the released player.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 清状态
     */
    private void doCleanUp() {
        // Resets the size and readiness state so the next player must report both again.
        mVideoWidth = 0;
        mVideoHeight = 0;
        mIsVideoReadyToBePlayed = false;
        mIsVideoSizeKnown = false;
    }

    /**
     * 播放
     */

    private void startVideoPlayback() {
        Log.v(TAG, "startVideoPlayback");
        // Sizes the surface buffer to the reported video size, e.g. 640 x 360.
        holder.setFixedSize(mVideoWidth, mVideoHeight);
        // getDuration is in milliseconds and feeds the seek bar mapping in initEvent.
        mDuration = (int) mMediaPlayer.getDuration();
        mMediaPlayer.start();
        mViewLoading.setVisibility(View.GONE);
        mProgress.setMax(1000);
        // Shows the bar and schedules it to fade after one second.
        show(1000);
    }

    // 获取或释放唤醒锁
    @SuppressLint("Wakelock")
    private void setWake(boolean isKeepScreenOn) {
        // Acquires the lock if not yet held, or releases it if held, so it can be acquired again
        // later. PARTIAL_WAKE_LOCK keeps the CPU running, not the
        // screen.
        if (mWakeLock != null) {
            if (isKeepScreenOn) {
                if (!mWakeLock.isHeld()) mWakeLock.acquire();
            } else if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
    }


    public void hide() {
        if (mShowing) {
            // Drops a pending back-button restore; mGoBack itself is hidden only by the
            // FLAG_BAR_FADE_OUT message.
            mHandler.removeMessages(FLAG_SHOW_PROGRESS);
            mControllerView.startAnimation(mAnimationOut);

            mShowing = false;
        }
    }

    public void show(int timeout) {
        // The enter animation is replayed on every call, even when the bar is already showing.
        mControllerView.startAnimation(mAnimationEnter);
        //  控制 顶部的返回按钮
        updatePausePlay();
        mHandler.sendEmptyMessage(FLAG_SHOW_PROGRESS);
        // A nonzero timeout replaces any pending fade, e.g. show(2000) hides the bar two seconds
        // after the latest call; zero only cancels the fade.
        if (timeout != 0) {
            mHandler.removeMessages(FLAG_BAR_FADE_OUT);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FLAG_BAR_FADE_OUT), timeout);
        } else {
            mHandler.removeMessages(FLAG_BAR_FADE_OUT);
        }
        mShowing = true;
    }
}
