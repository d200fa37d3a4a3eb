package com.elbevik.android.common.widget.imagecropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that shows a bitmap whole (fit centre) with a crop window over it. The window has
 * the aspect ratio set by setAspectRatio, is as large as fits in the bitmap and starts centred; a
 * drag moves it within the bitmap. getCroppedImage() cuts the window's part out of the bitmap.
 */
public class CropImageView extends ImageView {

	private int mAspectRatioX = 1;
	private int mAspectRatioY = 1;
	private Bitmap mBitmap;
	/** The crop window in bitmap pixels. */
	private final RectF mCropRect = new RectF();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mShadePaint = new Paint();
	private final Path mShadePath = new Path();
	private float mLastX;
	private float mLastY;

	public CropImageView(Context context) {
		super(context);
		init();
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setScaleType(ScaleType.FIT_CENTER);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		mShadePaint.setColor(0x88000000);
		mShadePath.setFillType(Path.FillType.EVEN_ODD);
	}

	/** Sets the crop window's width to height ratio, e.g. (1, 1) for a square, and centres it. */
	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
		if (aspectRatioX <= 0 || aspectRatioY <= 0) {
			throw new IllegalArgumentException("Aspect ratio must be positive");
		}
		mAspectRatioX = aspectRatioX;
		mAspectRatioY = aspectRatioY;
		resetCropRect();
	}

	/** Shows the bitmap and puts a new crop window in its centre. */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		mBitmap = bitmap;
		resetCropRect();
	}

	/** @return a new bitmap of the part of the shown bitmap under the crop window, or null if none is shown */
	public Bitmap getCroppedImage() {
		if (mBitmap == null) {
			return null;
		}
		Rect crop = new Rect();
		mCropRect.round(crop);
		crop.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		return Bitmap.createBitmap(mBitmap, crop.left, crop.top, Math.max(1, crop.width()),
				Math.max(1, crop.height()));
	}

	private void resetCropRect() {
		if (mBitmap == null) {
			mCropRect.setEmpty();
			return;
		}
		float width = mBitmap.getWidth();
		float height = mBitmap.getHeight();
		float cropWidth = width;
		float cropHeight = width * mAspectRatioY / mAspectRatioX;
		if (cropHeight > height) {
			cropHeight = height;
			cropWidth = height * mAspectRatioX / mAspectRatioY;
		}
		float left = (width - cropWidth) / 2;
		float top = (height - cropHeight) / 2;
		mCropRect.set(left, top, left + cropWidth, top + cropHeight);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap == null || mCropRect.isEmpty()) {
			return;
		}
		RectF bitmapOnScreen = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		RectF cropOnScreen = new RectF(mCropRect);
		Matrix matrix = screenMatrix();
		matrix.mapRect(bitmapOnScreen);
		matrix.mapRect(cropOnScreen);
		mShadePath.reset();
		mShadePath.addRect(bitmapOnScreen, Path.Direction.CW);
		mShadePath.addRect(cropOnScreen, Path.Direction.CW);
		canvas.drawPath(mShadePath, mShadePaint);
		canvas.drawRect(cropOnScreen, mBorderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float[] scale = new float[9];
			screenMatrix().getValues(scale);
			if (scale[Matrix.MSCALE_X] <= 0 || scale[Matrix.MSCALE_Y] <= 0) {
				return true;
			}
			float dx = (event.getX() - mLastX) / scale[Matrix.MSCALE_X];
			float dy = (event.getY() - mLastY) / scale[Matrix.MSCALE_Y];
			mLastX = event.getX();
			mLastY = event.getY();
			// The window moves with the finger but never leaves the bitmap.
			dx = Math.max(-mCropRect.left, Math.min(mBitmap.getWidth() - mCropRect.right, dx));
			dy = Math.max(-mCropRect.top, Math.min(mBitmap.getHeight() - mCropRect.bottom, dy));
			mCropRect.offset(dx, dy);
			invalidate();
			return true;
		default:
			return true;
		}
	}

	/** Bitmap pixels to view pixels, as the image is drawn. */
	private Matrix screenMatrix() {
		Matrix matrix = new Matrix(getImageMatrix());
		matrix.postTranslate(getPaddingLeft(), getPaddingTop());
		return matrix;
	}
}
