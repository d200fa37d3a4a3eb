/*
 * Builds and publishes a growth-record post made of text, up to nine photos, one voice clip and
 * one video. initView reads the user's stored profile and decides whether the class row shows;
 * initEvent wires the photo, sound and video tabs. onActivityResult collects media returned by the
 * camera, album, photo editor, video recorder and class chooser into photoUrl, soundPath and
 * videoPath. The publish button starts a 30-second TimeCount and syncMeida, which uploads each
 * file on a worker thread and then posts UPLOAD to handler; handler joins the returned photo
 * values and calls syncContacts, whose callbacks come back through handler to onLoadSuccess. Voice
 * recording is coordinated through static AccountPrefsHelper fields (pageIndex, scaleFactor,
 * ratio), which the touch listener, the timer thread and voiceStop all read and write.
 */
package com.elbevik.app.xxt.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.listener.OnDialogExitListener;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.media.AudioPlayer;
import com.elbevik.android.common.media.AudioRecorder2Mp3Util;
import com.elbevik.android.common.util.EnvironmentUtil;
import com.elbevik.android.common.util.FileUtil;
import com.elbevik.android.common.util.ImageUtil;
import com.elbevik.android.common.util.MediaUtil;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomGridView;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomRoundImageView;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.Account;
import com.elbevik.app.xxt.model.ListDeal;
import com.elbevik.app.xxt.model.XxtGrowPathClassList;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.android.common.http.HttpUploader;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.activity.common.ImageAlbumSelectorAct;
import com.elbevik.app.xxt.view.adapter.UserPhotoAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XxtGrowPathRecordAct extends BaseActivity {

	/**
	 * Read from the launching intent in initView. When true, syncContacts blanks classCode and
	 * className before posting. Being static, it is shared by every instance of this screen.
	 */
	public static boolean isWeiBo;

	/**
	 * True hides the class row entirely, whatever the user's role.
	 */
	private boolean isPersonal;

	private boolean isSingleClass;

	/**
	 * Starts from the stored class name. It is replaced by the class chooser's result or by a
	 * single-entry class list, and cleared by clean. It is sent as classnamelist.
	 */
	private String className;
	
	private String classCode;

	private String title;

	private TextView tvClass;

	RelativeLayout layoutAddPhoto;
	private Button btn_take_photo, btn_select_photo, btn_cancel_photo;

	/**
	 * Toggle for the add-photo panel when the cell just past the last photo is tapped: 0 means the
	 * next tap shows the panel, 1 means it hides it.
	 */
	int currentIndex = 0;
	private DisplayMetrics dm;

	ImageView ivPhoto, ivSound, ivVideo, ivPhototArrow, ivSoundArrow,
			ivVideoArrow;
	LinearLayout photoLinearLayout, soundLinearLayout, videoLinearLayout;
	CustomGridView gvPhoto;
	private Button btnHeadRight;
	TextView tvTitle;
	private RelativeLayout classRelativeLayout;
	EditText editText;
	private ImageButton ibBack;

	/**
	 * Request codes matched in onActivityResult; each startActivityForResult call in this class
	 * uses one of them.
	 */
	public final int CHOOSE_CLASS = 0x00;
	public final int REQUESTCODE_TAKE_PHOTO = 0x01;
	public final int REQUESTCODE_SELECT_PHOTO = 0x02;
	public final int REQUESTCODE_EDIT_PHOTO = 0x03;
	public final int REQUESTCODE_TAKE_SOUND = 0x04;
	public final int REQUESTCODE_TAKE_VIDEO = 0x05;
	public final int REQUESTCODE_SELECT_PHOTO_NEW = 0x06;

	/**
	 * Message codes handled by handler; UPLOAD is the one syncMeida sends once its uploads finish.
	 */
	public final int UPDATE_PHOTO = 0x96;
	public final int UPLOAD_SOUND = 0x97;
	public final int UPLOAD_VIDEO = 0x98;
	public final int UPLOAD_PHOTO = 0x99;

	public final int UPLOAD = 0x100;
	/**
	 * Request code passed when launching XxtVideoRecordAct; its result carries videoPath and
	 * videoSeconds extras.
	 */
	public final int VIDEO_RECORD = 0x101;

	UserPhotoAdapter photoAdapter;
	/**
	 * Local file paths of the chosen photos. The same list object backs photoAdapter, so changes
	 * must be followed by notifyDataSetChanged or by a new adapter (UPDATE_PHOTO).
	 */
	List<String> photoUrl;

	/**
	 * Values returned by the upload service, one per accepted photo, in photoUrl order. Cleared at
	 * the start of each publish.
	 */
	List<String> uploadPhotoUrl;

	/**
	 * Set in voiceStop from the remaining-time countdown and sent as the filelenlist query
	 * parameter with the sound upload.
	 */
	int soundSeconds;// 录音长度
	private int videoSeconds;
	/**
	 * An empty string means "no media of this kind"; the tab handlers, the publish check and clean
	 * all test for emptiness rather than null.
	 */
	String soundPath = "";
	String videoPath = "";
	/**
	 * Filled from the "Value" field of the upload reply by getValue. These stay "" when the upload
	 * reply cannot be parsed.
	 */
	String uploadSoundPath = "";
	String uploadVideoPath = "";
	private String schoolCode;
	private String userCode;
	private String trueName;
	private int userType;

	private SharedPreferences sharedPreferences;

	AudioPlayer audioPlayer;

	ImageView ivSoundCover;
	private TextView tvSoundSeconds;
	private CustomRoundImageView ivSoundHead;
	private ImageView ivSoundDel;

	private ImageView ivVideoCover;
	private ImageView ivVideoPlay;
	private CustomRoundImageView ivVideoHead;
	private ImageView ivVideoDel;
	private TextView tvVideoSeconds;

	private Button btn_take_video;
	private Button btn_cancel_video;
	RelativeLayout layoutAddVideo;
	AudioRecorder2Mp3Util recorder;

	private List<XxtGrowPathClassList> datas;

	/**
	 * Released in onDestroy and replaced on each playSound call.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_popop);
	}

	/**
	 * Profile values are read before the class row is configured, because that row's label uses
	 * className from the same preferences.
	 */
	@Override
	protected void initView() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		audioPlayer = new AudioPlayer();
		sharedPreferences = getSharedPreferences();
		userCode = UserPrefsHelper.getUserCode(sharedPreferences);
		schoolCode = UserPrefsHelper.getSchoolCode(sharedPreferences);
		trueName = UserPrefsHelper.getRealName(sharedPreferences);
		userType = UserPrefsHelper.getUserType(sharedPreferences);
		uploadPhotoUrl = new ArrayList<String>();
		datas = new ArrayList<XxtGrowPathClassList>();
		tvTitle = (TextView) findViewById(R.id.tv_top_mid_title);
		tvTitle.setText(getIntent().getStringExtra("title"));
		ibBack = (ImageButton) findViewById(R.id.ib_top_back);
		btnHeadRight = (Button) findViewById(R.id.btn_top_right);
		btnHeadRight.setVisibility(View.VISIBLE);
		btnHeadRight.setText("发布");

		tvClass = (TextView) findViewById(R.id.act_fensi_class_tv);
		editText = (EditText) findViewById(R.id.et_xxt_content_content);

		classRelativeLayout = (RelativeLayout) findViewById(R.id.rl_class);
		classRelativeLayout.setClickable(false);

		isWeiBo = getIntent().getBooleanExtra("isWeiBo", false);

		isPersonal = getIntent().getBooleanExtra("isPersonal", false);
		
		classCode = UserPrefsHelper.getClassCode(sharedPreferences);

		className = UserPrefsHelper.getClassName(sharedPreferences);

		// Personal posts never show the class row. For students and teachers, only class leaders
		// see it. Any other user type always sees it, labelled with the stored class name.
		if (isPersonal) {
			classRelativeLayout.setVisibility(View.GONE);
		} else {
			if (AccountPrefsHelper.isStudentOrTeacher(this)) {
				if (UserPrefsHelper.isClassLeader(sharedPreferences)) {
					classRelativeLayout.setVisibility(View.VISIBLE);

					tvClass.setText("记录到" + className);
				} else {
					classRelativeLayout.setVisibility(View.GONE);
				}
			} else {
				classRelativeLayout.setVisibility(View.VISIBLE);

				tvClass.setText("记录到" + className);
			}
		}

		ivPhoto = (ImageView) findViewById(R.id.iv_alpop_photo);
		ivSound = (ImageView) findViewById(R.id.iv_alpop_microphone);
		ivVideo = (ImageView) findViewById(R.id.iv_alpop_film);

		ivPhototArrow = (ImageView) findViewById(R.id.iv_alpop_photoArrow);
		ivSoundArrow = (ImageView) findViewById(R.id.iv_alpop_soundArrow);
		ivVideoArrow = (ImageView) findViewById(R.id.iv_alpop_videoArrow);

		photoLinearLayout = (LinearLayout) findViewById(R.id.layout_alpop_photo);
		
		layoutAddPhoto = (RelativeLayout) findViewById(R.id.layout_xxt_addphotos);
		btn_take_photo = (Button) findViewById(R.id.btn_xxt_photo_take_photo);
		btn_select_photo = (Button) findViewById(R.id.btn_xxt_photo_select_photo);
		btn_cancel_photo = (Button) findViewById(R.id.btn_xxt_photo_cancel);

		gvPhoto = (CustomGridView) findViewById(R.id.gv_alpop_photo);
		photoUrl = new ArrayList<String>();
		photoAdapter = new UserPhotoAdapter(this, photoUrl);
		gvPhoto.setAdapter(photoAdapter);
		// A long press on an existing photo asks for confirmation and removes it. Positions at or
		// beyond photoUrl.size() are ignored, so the cell past the last photo cannot be deleted.
		gvPhoto.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if (position >= photoUrl.size()) {
					return false;
				}
				ChatUtils.showRetryDialog(new OnDialogExitListener() {
					@Override
					public void onSureExit() {
						photoUrl.remove(position);
						photoAdapter.notifyDataSetChanged();
					}
				}, XxtGrowPathRecordAct.this, "是否删除该照片");
				// Returns false, so the long press is reported as not consumed.
				return false;
			}
		});

		soundLinearLayout = (LinearLayout) findViewById(R.id.layout_alpop_sound);

		tvSoundSeconds = (TextView) findViewById(R.id.tv_alpop_soundTime);
		ivSoundCover = (ImageView) findViewById(R.id.iv_alpop_soundCover);
		ivSoundHead = (CustomRoundImageView) findViewById(R.id.iv_alpop_soundHead);
		// With no stored avatar URL, a built-in drawable chosen by user role is shown; otherwise
		// ImageLoader fetches the avatar. The same rule is repeated for the video card below.
		if (StringUtil.isEmpty(UserPrefsHelper.getAvatarUrl(mPreferences))) {
			ivSoundHead.setImageResource(Account
					.getUserAvatarByRole(UserPrefsHelper
							.getUserType(getSharedPreferences())));
		} else {
			ImageLoader.getInstance()
					.displayImage(
							UserPrefsHelper.getAvatarUrl(mPreferences),
							ivSoundHead);
		}
		ivSoundDel = (ImageView) findViewById(R.id.iv_alpop_soundDel);

		videoLinearLayout = (LinearLayout) findViewById(R.id.layout_alpop_video);

		layoutAddVideo = (RelativeLayout) findViewById(R.id.layout_xxt_addvideo);
		btn_take_video = (Button) findViewById(R.id.btn_xxt_video_take_video);
		btn_cancel_video = (Button) findViewById(R.id.btn_xxt_video_cancel);
		tvVideoSeconds = (TextView) findViewById(R.id.tv_alpop_videoTime);
		ivVideoCover = (ImageView) findViewById(R.id.iv_alpop_videoCover);
		ivVideoPlay = (ImageView) findViewById(R.id.iv_alpop_videoPlay);
		ivVideoHead = (CustomRoundImageView) findViewById(R.id.iv_alpop_videoHead);
		if (StringUtil.isEmpty(UserPrefsHelper.getAvatarUrl(mPreferences))) {
			ivVideoHead.setImageResource(Account
					.getUserAvatarByRole(UserPrefsHelper
							.getUserType(getSharedPreferences())));
		} else {
			ImageLoader.getInstance()
					.displayImage(
							UserPrefsHelper.getAvatarUrl(mPreferences),
							ivVideoHead);
		}
		ivVideoDel = (ImageView) findViewById(R.id.iv_alpop_videoDel);
	}

	@Override
	protected void initEvent() {
		ibBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Leaving discards everything composed and closes the screen through clean.
				clean();
			}
		});

		btnHeadRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Publishing needs at least one of these: a photo, a sound, a video, or non-blank
				// text. Whitespace-only text alone counts as empty.
				if (photoUrl.size() == 0 && StringUtil.isEmpty(soundPath)
						&& StringUtil.isEmpty(videoPath)
						&& StringUtil.isEmpty(editText.getText().toString().trim()) ) {
					CustomToast.toastMessage(mAppContext, "请正确选择您要发布的内容", false);
				} else {
					// The timer starts before syncMeida so that its 30 seconds cover both the
					// uploads and the final post. If onLoadSuccess has not set isSendSuc by then,
					// TimeCount.onFinish reports a timeout.
					timeCount = new TimeCount(MILLISINFUTURE, COUNTDOWNINTERVAL);
					timeCount.start();
					syncMeida();
				}
			}
		});

		classRelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(XxtGrowPathRecordAct.this, XxtGrowPathChooseClassAct.class), CHOOSE_CLASS);
			}
		});

		ivPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (layoutAddVideo.getVisibility() == View.VISIBLE) {
					layoutAddVideo.setVisibility(View.GONE);
				}

				EnvironmentUtil.hideInputMethod(XxtGrowPathRecordAct.this);
				ivPhoto.setImageResource(R.drawable.ic_home_writephoto1);
				ivSound.setImageResource(R.drawable.ic_home_grey_mike);
				ivVideo.setImageResource(R.drawable.ic_home_grey_video);
				// With no photos yet, the photo tab opens the take/select panel directly instead
				// of an empty grid.
				if (photoUrl.size() == 0) {
					layoutAddPhoto.setVisibility(View.VISIBLE);
				} else {
					ivPhototArrow.setVisibility(View.VISIBLE);
					ivSoundArrow.setVisibility(View.INVISIBLE);
					ivVideoArrow.setVisibility(View.INVISIBLE);

					photoLinearLayout.setVisibility(View.VISIBLE);
					soundLinearLayout.setVisibility(View.GONE);
					videoLinearLayout.setVisibility(View.GONE);
					layoutAddVideo.setVisibility(View.GONE);
				}
			}
		});
		gvPhoto.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Once nine photos are present, any tap, including one on an existing photo, only
				// shows the limit toast.
				if (photoUrl.size() >= 9) {
					CustomToast.toastMessage(mAppContext, "最多只能上传9张图片",
							false);
				} else if (position == photoUrl.size()) {
					if (currentIndex == 0) {
						layoutAddPhoto.setVisibility(View.VISIBLE);
						currentIndex = 1;
					} else {
						layoutAddPhoto.setVisibility(View.GONE);
						currentIndex = 0;
					}
				} else {
					System.out.println("点击了查看" + position);
				}

			}
		});
		btn_cancel_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				layoutAddPhoto.setVisibility(View.GONE);
			}
		});
		btn_select_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(XxtGrowPathRecordAct.this,
						ImageAlbumSelectorAct.class);
				intent.putExtra("isMultiSelect", true);
				intent.putExtra("title", tvTitle.getText().toString());
				// The selector is told how many photos may still be added. For example, with 3
				// photos already chosen, it may return at most 6.
				intent.putExtra("maxImageNum", 9 - photoUrl.size());
				startActivityForResult(intent, REQUESTCODE_SELECT_PHOTO_NEW);
			}
		});
		btn_take_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectTakePhoto(XxtGrowPathRecordAct.this,
						REQUESTCODE_TAKE_PHOTO);
			}
		});

		ivSound.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (layoutAddPhoto.getVisibility() == View.VISIBLE) {
					layoutAddPhoto.setVisibility(View.GONE);
				}
				if (layoutAddVideo.getVisibility() == View.VISIBLE) {
					layoutAddVideo.setVisibility(View.GONE);
				}

				ivPhoto.setImageResource(R.drawable.ic_home_writephoto);
				ivSound.setImageResource(R.drawable.ic_home_mike);
				ivVideo.setImageResource(R.drawable.ic_home_grey_video);
				EnvironmentUtil.hideInputMethod(XxtGrowPathRecordAct.this);
				// If a recording already exists, its player card is shown; otherwise the
				// hold-to-talk dialog opens to record one.
				if (!StringUtil.isEmpty(soundPath)) {
					ivPhototArrow.setVisibility(View.INVISIBLE);
					ivSoundArrow.setVisibility(View.VISIBLE);
					ivVideoArrow.setVisibility(View.INVISIBLE);

					layoutAddVideo.setVisibility(View.GONE);
					layoutAddPhoto.setVisibility(View.GONE);

					photoLinearLayout.setVisibility(View.GONE);
					videoLinearLayout.setVisibility(View.GONE);

					soundLinearLayout.setVisibility(View.VISIBLE);
				} else {
					showVoiceDialog();
				}
			}
		});
		ivSoundCover.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping while audio plays stops it and starts the clip again, so the cover
				// always restarts playback rather than pausing it.
				if (audioPlayer.isPlaying()) {
					audioPlayer.stop(true);
					audioPlayer.play(soundPath, ivSoundCover, false);
				} else {
					audioPlayer.play(soundPath, ivSoundCover, false);
				}
			}
		});

		ivSoundDel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Code 4 selects the sound branch of delFile, and code 5 below selects the video
				// branch.
				deleteDialog(soundPath, 4);
			}
		});

		ivVideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (layoutAddPhoto.getVisibility() == View.VISIBLE) {
					layoutAddPhoto.setVisibility(View.GONE);
				}
				EnvironmentUtil.hideInputMethod(XxtGrowPathRecordAct.this);
				ivPhoto.setImageResource(R.drawable.ic_home_writephoto);
				ivSound.setImageResource(R.drawable.ic_home_grey_mike);
				ivVideo.setImageResource(R.drawable.ic_home_videos);

				ivPhototArrow.setVisibility(View.INVISIBLE);
				ivSoundArrow.setVisibility(View.INVISIBLE);
				ivVideoArrow.setVisibility(View.VISIBLE);
				// An existing video shows its card; with none, the take-video panel opens instead.
				if (!TextUtils.isEmpty(videoPath)) {
					photoLinearLayout.setVisibility(View.GONE);
					soundLinearLayout.setVisibility(View.GONE);
					videoLinearLayout.setVisibility(View.VISIBLE);
					layoutAddVideo.setVisibility(View.GONE);
					layoutAddPhoto.setVisibility(View.GONE);
				} else {
					photoLinearLayout.setVisibility(View.GONE);
					soundLinearLayout.setVisibility(View.GONE);
					videoLinearLayout.setVisibility(View.GONE);
					layoutAddVideo.setVisibility(View.VISIBLE);
					layoutAddPhoto.setVisibility(View.GONE);
				}
			}
		});
		ivVideoCover.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				playVideo();
			}
		});

		ivVideoPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				playVideo();
			}
		});
		ivVideoDel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteDialog(videoPath, 5);
			}
		});
		btn_cancel_video.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				layoutAddVideo.setVisibility(View.GONE);
				ivVideo.setImageResource(R.drawable.ic_home_grey_video);
			}
		});
		btn_take_video.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startTakeVideo();
			}
		});
	}

	/**
	 * Formats the current time as "yyyy-MM-dd HH:mm:ss" in the device's default time zone,
	 * creating a new formatter on each call.
	 */
	public String getCurrentTime() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		return df.format(new java.sql.Date(System.currentTimeMillis()));
	}

	/**
	 * For REQUESTCODE_TAKE_PHOTO, the camera writes to a file created by ImageUtil.setupMediaPath.
	 * Its path is kept in photoPath because onActivityResult reads the picture from there.
	 * REQUESTCODE_SELECT_PHOTO opens the system picker for any image type, and other codes do
	 * nothing.
	 */
	public void selectTakePhoto(Activity activity, int requestCode) {
		switch (requestCode) {
		case REQUESTCODE_TAKE_PHOTO:// 拍照
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File out = ImageUtil.setupMediaPath(1);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
			photoPath =out.getAbsolutePath();
			activity.startActivityForResult(intent, REQUESTCODE_TAKE_PHOTO);
			break;

		case REQUESTCODE_SELECT_PHOTO:// 选择图片
			Intent intent1 = new Intent(Intent.ACTION_PICK, null);
/*
 * 如果限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型
 * 所有类型则写 "image/*"
 */
			intent1.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(intent1, REQUESTCODE_SELECT_PHOTO);
			break;

		default:
			break;
		}
	}

	/**
	 * One-shot timeout for a publish: MILLISINFUTURE total with one-second ticks, and onTick does
	 * nothing. For example, if the server answers after 5 s, onLoadSuccess cancels the timer; if
	 * 30 s pass with isSendSuc still false, the dialog is hidden and a timeout toast is shown.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			if (!isSendSuc) {
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext,
						"发布超时，请刷新列表查看内容", false);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	TimeCount timeCount;
	/**
	 * 30 * 1000 = 30000 ms, the whole publish timeout.
	 */
	private final int MILLISINFUTURE = 30 * 1000;
	private final int COUNTDOWNINTERVAL = 1000;
	/**
	 * Set only by onLoadSuccess on result code 1, and read by TimeCount.onFinish to decide whether
	 * to report a timeout.
	 */
	boolean isSendSuc;

	private String photoPath = "";

	/**
	 * Every new photo, taken or picked through the system picker, passes through PhotoEditAct. The
	 * edited path returns under REQUESTCODE_EDIT_PHOTO in the "imageResult" extra.
	 */
	private void startEditPhoto(String imagePath) {
		Intent intent = new Intent(this, PhotoEditAct.class);
		intent.putExtra("mImagePathFrom", "XxtGrowPathRecordAct");
		intent.putExtra("mCurrentPhotoPath", imagePath);
		startActivityForResult(intent, REQUESTCODE_EDIT_PHOTO);
	}

	final void startTakeVideo() {
		Intent intent = new Intent(XxtGrowPathRecordAct.this,
				XxtVideoRecordAct.class);
		startActivityForResult(intent, VIDEO_RECORD);
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void onDestroy() {
		// Releases the player held in the field before the base class tears down.
		mediaPlayer.release();
		super.onDestroy();
	}

	public final int GET_CLASSLIST_START = 0x101;
	public final int GET_CLASSLIST_FAILURE = 0x102;
	public final int GET_CLASSLIST_SUCCESS = 0x103;

	/**
	 * Shows the progress dialog on the calling (UI) thread, then uploads on a new thread. Photos
	 * go up one at a time in list order, then the sound, then the video. Results land in
	 * uploadPhotoUrl, uploadSoundPath and uploadVideoPath, which handler reads after UPLOAD.
	 */
	final void syncMeida() {
		CustomProgressDialog.showProgressDialog(this, false, "发布中");

		new Thread() {

			@Override
			public void run() {
				// Cleared first so that a retried publish does not carry values from an earlier
				// attempt.
				uploadPhotoUrl.clear();
				if (photoUrl.size() > 0) {

					for (int j = 0; j < photoUrl.size(); j++) {
						File file = new File(photoUrl.get(j));
						if (file != null) {
							String str = "";
							try {
								str = HttpUploader
										.uploadFileForValue(
												photoUrl.get(j),
												"http://api.campus.example/sms/TranFileSMS");
							} catch (Exception e1) {
								e1.printStackTrace();
								str = null;
							}
							// HttpUploader gives null when the upload fails on the network: the
							// publish stops here and says so.
							if (str == null) {
								timeCount.cancel();
								handler.sendEmptyMessage(-2);
								return;
							}
							// A photo whose upload returns a value that isImageFile rejects is
							// left out without notice. The post then carries only the
							// photos that succeeded.
							if (MediaUtil.isImageFile(str)) {
								uploadPhotoUrl.add(str);
							}
						}
					}
				}

				if (!StringUtil.isEmpty(soundPath)) {
					// Only files ending in .m4a or .mp3 are uploaded. Any other extension stops
					// the publish before anything is posted.
					if (soundPath.endsWith(".m4a")||soundPath.endsWith(".mp3")) {
					} else {
						CustomToast.toastMessage(mAppContext, "暂不支持上传该音频格式",
								false);
						CustomProgressDialog.hideProgressDialog();
						return;
					}

					// The recording length travels as the filelenlist query parameter. For
					// example, soundSeconds 13 gives filelenlist=13.
					String uploadUrl = "http://api.campus.example/sms/TranFileSMS?filelenlist=" + soundSeconds;
					 String str = HttpUploader.uploadFile(new File(soundPath),
								uploadUrl);
					// An unparsable reply makes uploadSoundPath "", and the post then goes out
					// with an empty soundurl.
					uploadSoundPath = getValue(str);
				}

				if (!StringUtil.isEmpty(videoPath)) {
					// The video goes to the same upload endpoint with an extra vdojpg query
					// parameter; getValue extracts its stored value the same way as for sound.
					String str = HttpUploader.uploadFile(new File(videoPath),"http://api.campus.example/sms/TranFileSMS?vdojpg=1");
					uploadVideoPath = getValue(str);
				}

				// Hands control back to the UI thread, where handler joins the photo values and
				// calls syncContacts. It is sent even when the sound or video values came back
				// empty.
				handler.sendEmptyMessage(UPLOAD);
			}
		}.start();

	}

	/**
	 * Posts the record as JSON through taskRunner. The listener never touches views itself: start,
	 * error and completion are forwarded to handler as messages 0, -1 (error code in arg1) and 1
	 * (reply in obj).
	 */
	final void syncContacts(String photoUrls, String soundUrl, String videoUrl) {
		RequestListener requestListener = new RequestListener() {

			@Override
			public void onStart() {
				// called on the task's thread: the dialog is shown from the handler (message 0)
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onError(int error) {
				Message msg = handler.obtainMessage();
				msg.what = -1;
				msg.arg1 = error;
				handler.sendMessage(msg);
			}

			@Override
			public void onComplete(Object object) {
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = object;
				handler.sendMessage(msg);
			}
		};
		// Clearing the fields here also changes the activity's state, so any later post from this
		// screen also goes without a class.
		if (isWeiBo) {
			classCode = "";
			className = "";
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("usercode", userCode);
		map.put("school", schoolCode);
		map.put("wcontent", editText.getText().toString().trim());
		map.put("photoUrl", photoUrls);
		map.put("soundurl", soundUrl);
		map.put("videourl", videoUrl);
		map.put("classcodelist", classCode);
		map.put("classnamelist", className);
		map.put("trueName", trueName);
		mAppContext.taskRunner.postJson(requestListener,
				"http://api.campus.example/xq/AdGrowing",
				map);
	}

	/**
	 * A null reply is treated like a failed upload (message -2). Only result code 1 counts as
	 * success.
	 */
	final void onLoadSuccess(BaseJson bsjson) {
		if (bsjson == null) {
			handler.sendEmptyMessage(-2);
		} else {
			CustomProgressDialog.hideProgressDialog();
			int result = bsjson.getResultCode();
			// Only result code 1 counts as success. Any other code hides the dialog, stops the
			// timer and shows a failure message.
			if (result == 1) {
				isSendSuc = true;
				timeCount.cancel();
				CustomToast.toastMessage(getApplicationContext(), "发布成功", false);
				// commit writes synchronously, so the flag is stored before the screen closes.
				getSharedPreferences().edit()
						.putString(ListDeal.GROW_PATH_RECORD, "1").commit();
				// clean already calls finish, and finish is called again here.
				clean();
				finish();
			} else {
				timeCount.cancel();
				CustomToast.toastMessage(mAppContext, "发布失败，请稍后再试", false);
			}
		}
	}

	/**
	 * Applies a class list reply. Exactly one class selects it and locks the row. Two or more
	 * unlock the row so XxtGrowPathChooseClassAct can be opened. Every entry is appended to datas.
	 */
	final void onLoadClassList(BaseJson bsjson) {
		if (bsjson == null) {
			handler.sendEmptyMessage(GET_CLASSLIST_FAILURE);
		} else {
			int result = bsjson.getResultCode();
			if (result == 1) {
				JSONArray jsonArray = com.alibaba.fastjson.JSONArray
						.parseArray(bsjson.getValue());
				if (jsonArray != null && jsonArray.size() > 0) {
					List<XxtGrowPathClassList> classList = JSON.parseArray(
							jsonArray.toString(), XxtGrowPathClassList.class);
					if (classList.size() == 1) {
						classRelativeLayout.setClickable(false);
						classCode = classList.get(0).getCode();
						className = classList.get(0).getName();

						tvClass.setText("记录到" + className);
					} else if (classList.size() > 1) {
						classRelativeLayout.setClickable(true);
						tvClass.setText("选择班级");
					}
					datas.addAll(classList);
				}
			} else {
				// A non-1 result code shows the server's own message.
				CustomToast.toastMessage(mAppContext, bsjson.getResultMessage(),
						false);
			}
		}
	}

	/**
	 * Plays a URI through a fresh MediaPlayer, releasing the previous one first.
	 * MediaPlayer.create returns null when the source cannot be prepared, so start then throws;
	 * the catch swaps in a new empty player so that the field is never left null.
	 */
	public void playSound(Context context, String url) {
		Uri uri = Uri.parse(url);
		mediaPlayer.release();
		mediaPlayer = MediaPlayer.create(context, uri);
		try {
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			mediaPlayer = new MediaPlayer();
			return;
		}

		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Frees the player as soon as playback ends.
				mp.release();
			}
		});
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == CHOOSE_CLASS && resultCode == RESULT_OK) {
			classCode = data.getStringExtra("classCode");
			className = data.getStringExtra("className");
			// An empty or missing class name from the chooser shows the "not yet chosen" label
			// instead.
			if (!TextUtils.isEmpty(className)) {
				tvClass.setText("记录到" + className);
			} else {
				tvClass.setText("暂未选择发送班级");
			}
		} else if (requestCode == REQUESTCODE_TAKE_PHOTO) {
			if (resultCode == RESULT_OK) {
				if (!FileUtil.checkSDCARDExists()) {
					CustomToast.toastMessage(getApplicationContext(), "SD卡不可用",
							false);
				} else {
					startEditPhoto(photoPath);
				}
			} else {
				CustomToast.toastMessage(getApplicationContext(), "取消拍照",
						false);
			}

		} else if (requestCode == REQUESTCODE_SELECT_PHOTO) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					if (!FileUtil.checkSDCARDExists()) {
						CustomToast.toastMessage(getApplicationContext(),
								"SD卡不可用", false);
					} else {
						// getRealPathFromURI may return null for the chosen URI, which is reported
						// as a failed pick.
						photoPath = FileUtil.getRealPathFromURI(
								getApplicationContext(), data.getData());
						if (photoPath == null) {
							CustomToast.toastMessage(getApplicationContext(),
									"图片获取失败", false);
						} else {
							startEditPhoto(photoPath);
						}
					}
				} else {
					CustomToast.toastMessage(getApplicationContext(), "图片获取失败",
							false);
				}
			} else {
				CustomToast.toastMessage(getApplicationContext(), "取消选图",
						false);
			}
		} else if (requestCode == REQUESTCODE_EDIT_PHOTO) {
			// Adds the edited file's path to photoUrl; UPDATE_PHOTO then rebuilds the grid adapter
			// over the same list.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String tempPath = bundle.getString("imageResult");
				if (!StringUtil.isEmpty(tempPath)) {
					String sdcardUrl = Uri.fromFile(new File(tempPath)).toString();
					photoPath = tempPath;
					if (!StringUtil.isEmpty(photoPath)) {
						layoutAddPhoto.setVisibility(View.GONE);
						photoUrl.add(photoPath);
						handler.sendEmptyMessage(UPDATE_PHOTO);
					}
				}
			} else {
				CustomToast.toastMessage(getApplicationContext(), "取消选图",
						false);
			}
		} else if (requestCode == REQUESTCODE_TAKE_SOUND) {
			// nothing to do for sound results
		} else if (requestCode == REQUESTCODE_TAKE_VIDEO) {
			// Reads the file path and the duration, in milliseconds, from the media store row. For
			// example, a DURATION of 15300 shows as 15″ by integer division. A 100×100 thumbnail
			// becomes the cover.
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				if (uri != null) {
					Cursor cursor = this.getContentResolver().query(uri, null,
							null, null, null);
					if (cursor.moveToNext()) {
						videoPath = cursor.getString(cursor
								.getColumnIndex(MediaStore.Video.Media.DATA));
						// 单位：毫秒
						String str_seconds = cursor.getString(cursor
								.getColumnIndex(MediaStore.Video.Media.DURATION));
						videoSeconds = Integer.parseInt(str_seconds);
						tvVideoSeconds.setText(videoSeconds / 1000 + "″");
						videoLinearLayout.setVisibility(View.VISIBLE);
						layoutAddVideo.setVisibility(View.GONE);
						ivVideoCover.setImageBitmap(getVideoThumbnail(
								videoPath, 100, 100, MediaStore.Video.Thumbnails.MINI_KIND));
					}
					// The cursor is closed whether or not a row was found.
					if (cursor != null) {
						cursor.close();
					}
				}
			} else {
				CustomToast.toastMessage(mAppContext, "取消录制视频", false);
			}
		} else if (requestCode == VIDEO_RECORD) {
			// Path and length come from XxtVideoRecordAct's extras; the length defaults to 0 when
			// absent. The cover here is 160×120.
			if (resultCode == RESULT_OK) {
				videoPath = data.getStringExtra("videoPath");
				if (!StringUtil.isEmpty(videoPath)) {
					videoLinearLayout.setVisibility(View.VISIBLE);
					layoutAddVideo.setVisibility(View.GONE);
					tvVideoSeconds.setText(data.getIntExtra("videoSeconds", 0)
							+ "″");
					ivVideoCover.setImageBitmap(getVideoThumbnail(videoPath,
							160, 120, MediaStore.Video.Thumbnails.MINI_KIND));
				}
			} else {
				CustomToast.toastMessage(mAppContext, "取消录制视频", false);
			}
		}else if (requestCode == REQUESTCODE_SELECT_PHOTO_NEW) {
			if (resultCode == RESULT_OK) {
				String[] imgPathArr = data.getStringArrayExtra("selectedPath");
				if (imgPathArr.length >0) {
					for (int i = 0; i < imgPathArr.length; i++) {
						photoUrl.add(imgPathArr[i]);
					}
					layoutAddPhoto.setVisibility(View.GONE);
					handler.sendEmptyMessage(UPDATE_PHOTO);
				}
			} else {
				CustomToast.toastMessage(mAppContext, "取消选图", false);
			}
		}
	}

	/**
	 * Returns the "Value" field of the upload reply, or "" when the reply is missing or no JSON, or
	 * has no such field.
	 */
	final String getValue(String str) {
		JSONObject object;
		try {
			object = JSONObject.parseObject(str);
		} catch (RuntimeException e) {
			return "";
		}
		if (object != null && object.getString("Value") != null) {
			return object.getString("Value");
		}
		return "";
	}

	/**
	 * Resets every piece of composed state (media paths, upload results, photo list and class
	 * choice) and closes the screen. delFile only resets the matching views and path field; it
	 * does not remove files from storage.
	 */
	final void clean() {
		if (!TextUtils.isEmpty(soundPath)) {
			delFile(soundPath, 4);
		}
		if (!TextUtils.isEmpty(videoPath)) {
			delFile(videoPath, 4);
		}
		photoUrl.clear();
		soundPath = "";
		videoPath = "";
		uploadPhotoUrl.clear();
		uploadSoundPath = "";
		uploadVideoPath = "";
		className = "";
		classCode = "";
		finish();
	}

	// Thumbnails.MICRO_KIND, MINI_KIND
	private Bitmap getVideoThumbnail(String videoPath, int width, int height,
			int kind) {
		Bitmap bitmap = null;
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	/**
	 * Opens the video in any app that handles video/mp4. The resolveActivity check skips
	 * startActivity when no such app exists, which would otherwise throw
	 * ActivityNotFoundException.
	 */
	final void playVideo() {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 1);
		intent.setDataAndType(Uri.fromFile(new File(videoPath)), "video/mp4");
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		}
	}

	/**
	 * An empty path does nothing. Code 4 resets the sound card and soundPath, code 5 resets the
	 * video card and videoPath, and any other code changes nothing.
	 */
	final void delFile(String path, int requestCode) {
		if (!path.equals("")) {
			if (requestCode == 4) {
				soundLinearLayout.setVisibility(View.GONE);
				ivSoundArrow.setVisibility(View.GONE);
				ivSound.setImageResource(R.drawable.ic_home_grey_mike);
				soundPath = "";
			} else if (requestCode == 5) {
				videoLinearLayout.setVisibility(View.GONE);
				ivVideoArrow.setVisibility(View.GONE);
				ivVideo.setImageResource(R.drawable.ic_home_grey_video);
				videoPath = "";
			}
		}

	}

	/**
	 * path and requestCode are captured as finals so the positive-button listener can pass them to
	 * delFile. The negative button only dismisses.
	 */
	final void deleteDialog(final String path, final int requestCode) {
		android.content.DialogInterface.OnClickListener deleteListener = new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				delFile(path, requestCode);
			}
		};
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.alert_dialog_alert)
				.setMessage("是否删除文件")
				.setPositiveButton(R.string.alert_dialog_ok, deleteListener)
				.setNegativeButton(R.string.alert_dialog_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * The guard stops a second recording from starting while pageIndex is already statusActive.
	 * pageIndex is set to active before startTimerThread, because the timer loop runs only while
	 * it stays active.
	 */
	final void voiceStart() {
		if (AccountPrefsHelper.pageIndex == AccountPrefsHelper.statusActive) {
			return;
		}
		soundPath = MediaUtil.getAudioSavePath(mAppContext);
		recorder = new AudioRecorder2Mp3Util(this);
		AccountPrefsHelper.pageIndex = AccountPrefsHelper.statusActive;
		recorder.startRecording();
		startTimerThread(handler);
	}

	/**
	 * Stops the recorder and converts the audio into soundPath. If recording was active, it is
	 * marked done. A length (scaleFactor) below retryCount warns, discards the path and returns to
	 * idle; otherwise the sound card is shown with its length.
	 */
	final void voiceStop() {
		Log.d(TAG, "---voiceStop:" + AccountPrefsHelper.pageIndex);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		recorder.stopRecordingAndConvertFile(soundPath);
		recorder.cleanFile(3);
		if (AccountPrefsHelper.pageIndex == AccountPrefsHelper.statusActive) {
			AccountPrefsHelper.pageIndex = AccountPrefsHelper.statusDone;
			AccountPrefsHelper.ratio = 0.0;
			
			
			
			if (AccountPrefsHelper.scaleFactor < AccountPrefsHelper.retryCount) {
				MediaUtil.showWarnToast(this);
				AccountPrefsHelper.pageIndex = AccountPrefsHelper.statusIdle;
				soundPath = "";
				ivSound.setImageResource(R.drawable.ic_home_grey_mike);
			} else {
				mAppContext.voiceDuration = Float.valueOf(
						AccountPrefsHelper.scaleFactor).intValue();
				mAppContext.voicePath = soundPath;
				EnvironmentUtil.hideInputMethod(this);
				ivPhoto.setImageResource(R.drawable.ic_home_writephoto);
				ivSound.setImageResource(R.drawable.ic_home_mike);
				ivVideo.setImageResource(R.drawable.ic_home_grey_video);

				ivPhototArrow.setVisibility(View.INVISIBLE);
				ivSoundArrow.setVisibility(View.VISIBLE);
				ivVideoArrow.setVisibility(View.INVISIBLE);

				layoutAddVideo.setVisibility(View.GONE);
				layoutAddPhoto.setVisibility(View.GONE);
				photoLinearLayout.setVisibility(View.GONE);
				videoLinearLayout.setVisibility(View.GONE);

				soundLinearLayout.setVisibility(View.VISIBLE);

				// The shown length is limit minus remaining time. For example, with timeoutSeconds
				// 60 and a last tick of timeResult 47.8, (int) gives 47 and the label reads 13;
				// soundSeconds gets the same 13.
				tvSoundSeconds.setText(AccountPrefsHelper.timeoutSeconds - (int)timeResult+"");
				soundSeconds=AccountPrefsHelper.timeoutSeconds - (int)timeResult;
			}
		} else if (AccountPrefsHelper.pageIndex == AccountPrefsHelper.statusIdle) {
			AccountPrefsHelper.ratio = 0.0;
			MediaUtil.deleteVoiceFile(soundPath);
		}
	}

	private Dialog dialog;
	ImageButton dialog_image;
	TextView dialog_tv;

	LinearLayout mvAnimArea;
	RelativeLayout mvCancelArea;

	private TextView tvSpeak;

	/**
	 * Builds a fullscreen, title-less dialog each time. Pressing tvSpeak starts recording,
	 * releasing stops it, and moving keeps pageIndex active while showing the animation area
	 * instead of the cancel area.
	 */
	final void showVoiceDialog() {
		dialog = new Dialog(this, R.style.theme_dialog_alert);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.activity_voice_dialog);
		dialog_image = (ImageButton) dialog.findViewById(R.id.dialog_image);
		dialog_tv = (TextView) dialog.findViewById(R.id.dialog_tv);
		mvAnimArea = (LinearLayout) dialog.findViewById(R.id.mv_anim_area);
		mvCancelArea = (RelativeLayout) dialog.findViewById(R.id.mv_cancel_area);
		tvSpeak = (TextView) dialog.findViewById(R.id.tv_speak);

		tvSpeak.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startY = (int) event.getY();
					voiceStart();
					break;
				case MotionEvent.ACTION_UP:
					voiceStop();
					break;
				case MotionEvent.ACTION_MOVE:
					int moveY = (int) event.getY();
					AccountPrefsHelper.pageIndex = AccountPrefsHelper.statusActive;
					if (mvAnimArea != null && mvCancelArea != null) {
						mvAnimArea.setVisibility(View.VISIBLE);
						mvCancelArea.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
				// Returning true consumes ACTION_DOWN, which is what makes Android deliver the
				// following MOVE and UP events to this listener.
				return true;
			}
		});

		dialog.show();
	}

	public static int VOICE_MAX_TIME = 60;
	public static int VOICE_MIN_TIME = 2;
	public static int VOICE_RECORD_NO = 0; // 未录音
	public static int VOICE_RECORD_ING = 1; // 录音中
	public static int VOICE_RECODE_END = 2; // 录音完成
	public static int VOICE_RECODE_STATE = 0; // 录音状态
	public static float recodeTime = 0.0f;
	public static double voiceValue = 0.0;

	/**
	 * Touch-down position on tvSpeak, stored as an int in pixels.
	 */
	public static int startY = 0;

	private Thread timeThread;

	/**
	 * Counts recording time on a worker thread while pageIndex stays at statusActive. scaleFactor
	 * goes up 0.2 every 200 ms, so it holds elapsed seconds: 25 ticks make 5.0. The loop ends
	 * when voiceStop or a touch changes pageIndex, or once the time limit is reached.
	 */
	private void startTimerThread(final Handler handler) {
		timeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				AccountPrefsHelper.scaleFactor = 0.0f;
				while (AccountPrefsHelper.pageIndex == AccountPrefsHelper.statusActive) {
					// A timeoutSeconds of zero or less turns the limit off. Once elapsed time
					// reaches the limit, message 144 is posted once and the loop ends; its
					// handler calls voiceStop, which moves pageIndex off statusActive.
					if (AccountPrefsHelper.timeoutSeconds > 0
							&& AccountPrefsHelper.scaleFactor >= AccountPrefsHelper.timeoutSeconds) {
						// maximum recording time reached
						handler.sendEmptyMessage(144);
						break;
					} else {
						try {
							Thread.sleep(200);
							AccountPrefsHelper.scaleFactor += 0.2;
							if (AccountPrefsHelper.pageIndex == AccountPrefsHelper.statusActive) {
								// The amplitude is stored in the shared ratio and drawn by message
								// 145 on the UI thread, since this loop runs off it.
								AccountPrefsHelper.ratio = recorder.getAmplitude();
								// recording tick
								handler.sendEmptyMessage(145);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		timeThread.start();
	}

	/**
	 * Remaining recording seconds, as a float. It is written by message 145 and read by voiceStop
	 * to derive the clip length.
	 */
	float timeResult;
	
	 /**
	  * Shows the progress dialog and runs syncMeida from doInBackground. onPostExecute joins
	  * uploadPhotoUrl with "|" and calls syncContacts with the sound and video values.
	  */
	 class UploadMediaTask extends AsyncTask<Void, Void, Boolean> {

	        private UploadMediaTask() {
	        }

	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            CustomProgressDialog.showProgressDialog(XxtGrowPathRecordAct.this, false, "正在发布");
	        }

	        @Override
	        protected Boolean doInBackground(Void... params) {
	            boolean load_result;
	            try {
	                syncMeida();
	            } catch (Exception e) {
	                load_result = false;
	                return load_result;
	            }
	            load_result = true;
	            return load_result;
	        }

	        @Override
	        protected void onPostExecute(Boolean aBoolean) {
	            super.onPostExecute(aBoolean);
	            CustomProgressDialog.hideProgressDialog();
	            
	    		String uploadPhotoUrls = "";
	    		if (uploadPhotoUrl.size() > 0) {
	    			for (int i = 0; i < uploadPhotoUrl.size(); i++) {
	    				if (uploadPhotoUrls.equals("")) {
	    					uploadPhotoUrls = uploadPhotoUrl.get(i);
	    				} else {
	    					uploadPhotoUrls += "|" + uploadPhotoUrl.get(i);
	    				}
	    			}
	    		}
	    		try {
	    			syncContacts(uploadPhotoUrls, uploadSoundPath, uploadVideoPath);
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
	        }
	    }

	/**
	 * Created as a field initializer while the activity is constructed on the main thread, so its
	 * messages are handled there. That is why worker threads and request callbacks route UI work
	 * through it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 145:// recording tick
				// Countdown shown in the dialog. For example, timeoutSeconds 60 and scaleFactor
				// 12.2 give 47.8, displayed as 47 seconds.
				timeResult = AccountPrefsHelper.timeoutSeconds
						- AccountPrefsHelper.scaleFactor;
				dialog_tv.setText((int) timeResult + "秒");
				MediaUtil.setDialogImage(dialog_image, AccountPrefsHelper.ratio);
				break;
			case 144:// maximum recording time reached
				voiceStop();
				break;
			// A new adapter over the same photoUrl list redraws the grid after photos are added.
			case UPDATE_PHOTO:
				photoLinearLayout.setVisibility(View.VISIBLE);
				photoAdapter = new UserPhotoAdapter(XxtGrowPathRecordAct.this,
						photoUrl);
				gvPhoto.setAdapter(photoAdapter);
				break;
			// Posts the joined photo values with empty sound and video values.
			case UPLOAD_PHOTO:
				String uploadPhotoUrls = "";
				if (uploadPhotoUrl.size() > 0) {
					for (int i = 0; i < uploadPhotoUrl.size(); i++) {
						if (uploadPhotoUrls.equals("")) {
							uploadPhotoUrls = uploadPhotoUrl.get(i);
						} else {
							uploadPhotoUrls += "|" + uploadPhotoUrl.get(i);
						}
					}
				}
				try {
					syncContacts(uploadPhotoUrls, "", "");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Joins photo values with "|" and no trailing separator. For example, values a, b and
			// c become "a|b|c"; no photos give "". Exceptions from syncContacts are printed and
			// the dialog stays open until the timer ends.
			case UPLOAD:
				String uploadPhotoUrls1 = "";
				if (uploadPhotoUrl.size() > 0) {
					for (int i = 0; i < uploadPhotoUrl.size(); i++) {
						if (uploadPhotoUrls1.equals("")) {
							uploadPhotoUrls1 = uploadPhotoUrl.get(i);
						} else {
							uploadPhotoUrls1 += "|" + uploadPhotoUrl.get(i);
						}
					}
				}
				try {
					syncContacts(uploadPhotoUrls1, uploadSoundPath,
							uploadVideoPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
            case GET_CLASSLIST_START:
                CustomProgressDialog.showProgressDialog(XxtGrowPathRecordAct.this,
                        false, "数据获取中");
                break;
            case GET_CLASSLIST_FAILURE:
                CustomProgressDialog.hideProgressDialog();
                break;
            case GET_CLASSLIST_SUCCESS:
                CustomProgressDialog.hideProgressDialog();
                BaseJson baseJson = (BaseJson) msg.obj;
                onLoadClassList(baseJson);
                break;
			// NetworkErrorHandler.showErrorToast returning true is taken to mean its own message
			// was shown. When it returns false, the generic failure toast is used instead.
			case -1:

				CustomProgressDialog.hideProgressDialog();
				int error = msg.arg1;
				if (NetworkErrorHandler.showErrorToast(mAppContext, error)) {

				} else {
					CustomToast.toastMessage(mAppContext, "发布失败，请稍后再试", false);
				}
				break;
			// Sent from the request listener's onStart, so the dialog is shown on the UI thread.
			case 0:
				CustomProgressDialog.showProgressDialog(XxtGrowPathRecordAct.this,
						false, "发布中");
				break;
			// The dialog is hidden before onLoadSuccess, which hides it again on a non-null reply.
			case 1:
				CustomProgressDialog.hideProgressDialog();

				BaseJson bsjson = (BaseJson) msg.obj;
				onLoadSuccess(bsjson);

				break;
			// Shared failure path for a failed photo upload in syncMeida and a null reply in
			// onLoadSuccess.
			case -2:
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "发布失败，请稍后再试", false);
				break;
			}
		}
	};
	

}
