package com.elbevik.android.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.elbevik.app.xxt.AppContext;
import com.elbevik.app.xxt.config.AccountPrefsHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 多媒体工具类: media folders, camera and album, recording helpers, and the chat's media and
 * system message texts.
 * <p>
 * A chat media message is "media:&lt;objId&gt;:&lt;fileName&gt;" (formatMediaMsg). Readers split
 * it on ':' and take field 1 (the uploaded object's id, part of the download URL) and field 2
 * (the file name, the local copy's name). Whether it is an image, audio or video is told by the
 * file name's extension.
 */
public class MediaUtil {

	private static final String TAG = "MediaUtil";

	/** 本地媒体目录（相对于存储根目录） */
	public static final String IMAGE_DIR = "/tianyin/XXT/medias/image/";
	public static final String AUDIO_DIR = "/tianyin/XXT/medias/audio/";

	/** selectTakePhoto 请求码: 拍照 / 从相册选择 */
	public static final int REQUEST_TAKE_PHOTO = 33;
	public static final int REQUEST_SELECT_PHOTO = 34;

	/** First field of a chat media message. */
	public static final String MEDIA_MSG_TAG = "media";

	/** setDialogImage's highest image level, reached at full-scale input. */
	public static final int MAX_AMPLITUDE_LEVEL = 12;

	private static final Set<String> IMAGE_EXTS = new HashSet<String>(Arrays.asList(
			"jpg", "jpeg", "png", "gif", "bmp", "webp"));
	private static final Set<String> AUDIO_EXTS = new HashSet<String>(Arrays.asList(
			"mp3", "amr", "wav", "aac", "m4a", "ogg"));
	private static final Set<String> VIDEO_EXTS = new HashSet<String>(Arrays.asList(
			"mp4", "3gp", "avi", "mov", "mkv", "flv", "wmv", "rm", "rmvb"));

	/**
	 * Lower-case extension of a file name or URL (query and fragment left out); "" when none.
	 */
	private static String extension(String name) {
		if (name == null) {
			return "";
		}
		int cut = name.length();
		int query = name.indexOf('?');
		if (query != -1) {
			cut = query;
		}
		int fragment = name.indexOf('#');
		if (fragment != -1 && fragment < cut) {
			cut = fragment;
		}
		String path = name.substring(0, cut);
		int dot = path.lastIndexOf('.');
		if (dot == -1 || dot < path.lastIndexOf('/')) {
			return "";
		}
		return path.substring(dot + 1).toLowerCase(Locale.US);
	}

	/**
	 * 是否图片文件（按扩展名）
	 */
	public static boolean isImageFile(String path) {
		return IMAGE_EXTS.contains(extension(path));
	}

	/**
	 * 组装多媒体消息 "media:objId:fileName"
	 */
	public static String formatMediaMsg(String objId, String fileName) {
		return MEDIA_MSG_TAG + ":" + objId + ":" + fileName;
	}

	/**
	 * The file name of a media message, or null when msg is not one: exactly three ':' fields,
	 * the first being MEDIA_MSG_TAG and the other two not empty.
	 */
	private static String mediaFileName(String msg) {
		if (msg == null || !msg.startsWith(MEDIA_MSG_TAG + ":")) {
			return null;
		}
		String[] fields = msg.split(":");
		if (fields.length != 3 || fields[1].length() == 0 || fields[2].length() == 0) {
			return null;
		}
		return fields[2];
	}

	/**
	 * 是否图片消息
	 */
	public static boolean isMsgImage(String msg) {
		return IMAGE_EXTS.contains(extension(mediaFileName(msg)));
	}

	/**
	 * 是否语音消息
	 */
	public static boolean isMsgAudio(String msg) {
		return AUDIO_EXTS.contains(extension(mediaFileName(msg)));
	}

	/**
	 * 是否视频消息
	 */
	public static boolean isMsgVideo(String msg) {
		return VIDEO_EXTS.contains(extension(mediaFileName(msg)));
	}

	/**
	 * 解析系统消息 "uids:content" into {uids, content}, split at the first ':'. uids holds one
	 * uid or several joined by '|'; content has a '#' where the names go. Text without ':' gives
	 * {"", text}; null gives {"", ""}.
	 */
	public static String[] parseSysMessage(String msg) {
		if (msg == null) {
			return new String[] { "", "" };
		}
		int colon = msg.indexOf(':');
		if (colon == -1) {
			return new String[] { "", msg };
		}
		return new String[] { msg.substring(0, colon).trim(), msg.substring(colon + 1) };
	}

	/**
	 * 拍照或从相册选择图片. With REQUEST_SELECT_PHOTO (34) the album is opened and the result's
	 * data Uri names the picture. Any other request code opens the camera, which writes to a new
	 * file from ImageUtil.setupMediaPath(1); that file's path is kept in appContext.imagePath,
	 * since the camera's result does not carry it.
	 */
	public static void selectTakePhoto(AppContext appContext, Activity activity, int requestCode) {
		Intent intent;
		if (requestCode == REQUEST_SELECT_PHOTO) {
			intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		} else {
			File out = ImageUtil.setupMediaPath(ImageUtil.MEDIA_TYPE_IMAGE);
			appContext.imagePath = out.getAbsolutePath();
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
		}
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, requestCode == REQUEST_SELECT_PHOTO ? "没有可用的相册" : "没有可用的相机",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 新图片文件的路径 under the app's image folder (made if missing); type 1 is a photo.
	 */
	public static String setUpMediaPath(Context context, int type) {
		if (type != ImageUtil.MEDIA_TYPE_IMAGE) {
			throw new IllegalArgumentException("unknown media type " + type);
		}
		File dir = new File(AccountPrefsHelper.getStoragePath(context, IMAGE_DIR));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, "IMG_" + StringUtil.getNowTime("yyyyMMdd_HHmmss_SSS") + ".jpg")
				.getAbsolutePath();
	}

	/**
	 * 新录音文件的路径 (an .mp3 under the app's audio folder, made if missing)
	 */
	public static String getAudioSavePath(Context context) {
		File dir = new File(AccountPrefsHelper.getStoragePath(context, AUDIO_DIR));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, "VOICE_" + StringUtil.getNowTime("yyyyMMdd_HHmmss_SSS") + ".mp3")
				.getAbsolutePath();
	}

	/**
	 * 删除录音文件; true when it existed and was deleted.
	 */
	public static boolean deleteVoiceFile(String path) {
		if (StringUtil.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		return file.exists() && file.delete();
	}

	/**
	 * 按音量设置录音框图片: the image level becomes the amplitude (AudioRecorder2Mp3Util
	 * .getAmplitude, peak / 2700) rounded down, from 0 to MAX_AMPLITUDE_LEVEL. The dialog's image
	 * is meant to be a level-list drawable.
	 */
	public static void setDialogImage(ImageView image, double amplitude) {
		int level = (int) amplitude;
		if (level < 0) {
			level = 0;
		} else if (level > MAX_AMPLITUDE_LEVEL) {
			level = MAX_AMPLITUDE_LEVEL;
		}
		image.setImageLevel(level);
	}

	/**
	 * 录音时间太短提示
	 */
	public static void showWarnToast(Context context) {
		Toast.makeText(context, "录音时间太短", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 把图片加入系统相册; false when the file cannot be read.
	 */
	public static boolean saveImageDCIM(String path, Context context) {
		try {
			String name = FileUtil.getFileName(path);
			return MediaStore.Images.Media.insertImage(context.getContentResolver(), path, name, name) != null;
		} catch (FileNotFoundException e) {
			Log.e(TAG, "saveImageDCIM " + path, e);
			return false;
		}
	}
}
