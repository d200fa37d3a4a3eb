/*
 * Loads a photo given by file path, lets the user rotate and crop it, then writes the result to
 * disk and hands the saved path back to the caller. processLogic starts an asynchronous load. When
 * that load completes, mBitmap holds the image and loadSuccess is set, and every edit and the save
 * button check both before acting. Rotate always replaces mBitmap with a new bitmap, and crop does
 * so only above the minimum size, so edits build on one another in the order the user makes them.
 * Saving crops once more when the image is large enough, writes mBitmap on a background task, and
 * only on success returns RESULT_OK with the path under "imageResult".
 */
package com.elbevik.app.xxt.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elbevik.android.common.util.EnvironmentUtil;
import com.elbevik.android.common.util.ImageUtil;
import com.elbevik.android.common.util.MediaUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.imagecropper.CropImageView;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;

public class PhotoEditAct extends BaseActivity {

	private ImageButton headBack;
	private Button headRight;
	private TextView headTitle;

	private String mImagePathSrc;
	String mImagePathResult;
	String mImagePathFrom;
	/**
	 * Requested decode size handed to ImageLoader in processLogic, so the loaded bitmap follows
	 * this size rather than the file's own resolution.
	 */
	private final int IMAGE_NORAML_WIDTH = 400;
	private final int IMAGE_NORAML_HEIGHT = 480;
	/**
	 * Below either minimum, cropping is refused and saving writes the bitmap uncropped; for
	 * example, a 300x200 image fails the height test because 200 < 320.
	 */
	private final int IMAGE_MIN_WIDTH = 240;
	private final int IMAGE_MIN_HEIGHT = 320;

	Bitmap mBitmap;
	CropImageView mImage;
	ProgressBar mProgressBar;

	private ImageView mLeftRotate;
	private ImageView mRightRotate;
	private ImageView mCrop;
	/**
	 * Set only in onLoadingComplete with a non-null bitmap; it stays false after a failed load, so
	 * edits and saving remain blocked.
	 */
	boolean loadSuccess = false;

	/**
	 * 保存编辑后的图片
	 */
	private class SaveImageTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressDialog.showProgressDialog(PhotoEditAct.this, false, "图片保存中");
		}

		/**
		 * Runs off the UI thread; any exception from the write becomes false so onPostExecute can
		 * report it instead of crashing.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				ImageUtil.saveImageToSD(mImagePathResult, mBitmap, 100);
			} catch (Exception e) {
				return false;
			}
			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			CustomProgressDialog.hideProgressDialog();
			if (!result) {
				EnvironmentUtil.toastMessage(getApplicationContext(), "图片保存失败");
				return;
			}
			// Called only after the write has finished, because photoCallback finishes the
			// activity and the caller must receive a path whose file is already written.
			photoCallback(); // 要注意先后问题
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.widget_photo_edit);
	}

	@Override
	protected void initView() {
		headBack = (ImageButton) findViewById(R.id.head_back);
		headRight = (Button) findViewById(R.id.head_right);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("图片编辑");
		headRight.setText("保存");
		headRight.setVisibility(View.VISIBLE);
		mImage = (CropImageView) findViewById(R.id.image);
		mImage.setAspectRatio(1, 1);
		mLeftRotate = (ImageView) findViewById(R.id.left_rotate);
		mRightRotate = (ImageView) findViewById(R.id.right_rotate);
		mCrop = (ImageView) findViewById(R.id.crop);
		mProgressBar = (ProgressBar) findViewById(R.id.load_progress);
		// Stays hidden until onLoadingComplete makes it visible, so nothing can be cropped before
		// a bitmap exists.
		mImage.setVisibility(View.GONE);
	}

	@Override
	protected void initEvent() {
		headBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		headRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap during loading or after a failed load only shows a toast.
				if (mBitmap != null && loadSuccess) {
					int width = mBitmap.getWidth();
					int height = mBitmap.getHeight();
					// Applies the current crop frame only when the image meets both minimums, the
					// same rule doCropImage uses.
					if (width >= IMAGE_MIN_WIDTH && height >= IMAGE_MIN_HEIGHT) {
						mBitmap = mImage.getCroppedImage();
					}
					new SaveImageTask().execute();
				} else {
					EnvironmentUtil.toastMessage(getApplicationContext(), "图片加载中，请稍后");
				}
			}
		});

		mLeftRotate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rotateImage(-90);
			}
		});

		mRightRotate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rotateImage(90);
			}
		});

		mCrop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doCropImage();
			}
		});

	}

	@Override
	protected void processLogic() {
		// Extras are used without null checks, so the caller must supply "mCurrentPhotoPath";
		// indexOf and new File both run on it directly.
		mImagePathSrc = getIntent().getStringExtra("mCurrentPhotoPath");
		mImagePathFrom = getIntent().getStringExtra("mImagePathFrom");
		// When the source path contains this segment, the result path is the source itself and the
		// save overwrites it; otherwise the file goes to the path MediaUtil.setUpMediaPath
		// returns.
		if (mImagePathSrc.indexOf("/tianyin/XXT/medias/image/") != -1) {
			mImagePathResult = mImagePathSrc;
		} else {
			mImagePathResult = MediaUtil.setUpMediaPath(this, 1);
		}
		// RGB_565 takes two bytes per pixel instead of four, which halves bitmap memory but drops
		// alpha.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).build();
		// ImageLoader works with URIs, so the plain path is wrapped as a file URI.
		String mImagePathURI = Uri.fromFile(new File(mImagePathSrc)).toString();
		ImageLoader.getInstance().loadImage(mImagePathURI,
				new ImageSize(IMAGE_NORAML_WIDTH, IMAGE_NORAML_HEIGHT),
				options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// Failure clears cached bitmaps, hides both the progress bar and the
						// image, and leaves loadSuccess false.
						ImageLoader.getInstance().clearMemoryCache();
						mProgressBar.setVisibility(View.GONE);
						mImage.setVisibility(View.GONE);
						EnvironmentUtil
								.toastMessage(getApplicationContext(), "图片加载失败");

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (null != loadedImage) {
							loadSuccess = true;
							mBitmap = loadedImage;
							mProgressBar.setVisibility(View.GONE);
							mImage.setVisibility(View.VISIBLE);
							mImage.setImageBitmap(mBitmap);
							// Only for the origin value "33", the loaded bitmap is also inserted
							// into the system media store with an empty title and description.
							if ("33".equals(mImagePathFrom)) {
								MediaStore.Images.Media.insertImage(
										getContentResolver(), mBitmap, "", "");
							}
						} else {
							mProgressBar.setVisibility(View.GONE);
							mImage.setVisibility(View.GONE);
							EnvironmentUtil
									.toastMessage(getApplicationContext(),
											"图片加载失败");
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	final void doCropImage() {
		if (mBitmap != null && loadSuccess) {
			// 原图宽高
			int width = mBitmap.getWidth();
			int height = mBitmap.getHeight();
			// Worked boundary: 240x320 passes and is cropped, while 239x320 gets the "cannot crop
			// further" toast.
			if (width < IMAGE_MIN_WIDTH || height < IMAGE_MIN_HEIGHT) {
				EnvironmentUtil.toastMessage(getApplicationContext(), "不能再裁剪了");
			} else {
				mBitmap = mImage.getCroppedImage();
				mImage.setImageBitmap(mBitmap);
			}
		} else {
			EnvironmentUtil.toastMessage(getApplicationContext(), "图片加载中，请稍后");
		}

	}

	/**
	 * 旋转图片 左-右+
	 * 
	 * @param angle
	 *            旋转角
	 */
	final void rotateImage(int angle) {
		if (mBitmap != null && loadSuccess) {
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			// A ±90 rotation swaps the dimensions, for example 400x300 becomes 300x400, which can
			// change whether the minimum-size checks pass.
			mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
					mBitmap.getHeight(), matrix, true);
			mImage.setImageBitmap(mBitmap);
		} else {
			EnvironmentUtil.toastMessage(getApplicationContext(), "图片加载中，请稍后");
		}
	}

	/**
	 * Reached only from a successful save.
	 */
	final void photoCallback() {
		Intent data = new Intent();
		data.putExtra("imageResult", mImagePathResult);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes without setting a result, so the caller gets the default RESULT_CANCELED and
		// nothing is saved.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the bitmap's pixel memory on teardown; the null assignment keeps it from being
		// used again.
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}
