/*
 * Shows a swipeable, full-screen gallery of one or more images whose URIs arrive in the launching
 * Intent. onCreate looks up the views in FindId, then init reads either a single "photoUrl" extra
 * or the "imagetupianquanbu" list, builds Universal Image Loader display options, and passes the
 * URIs as an array to ImagePagerAdapter. Each page inflates its own layout and loads its image
 * asynchronously, with a spinner shown and hidden through the loader callbacks. A page-change
 * listener keeps currentItem and the one-based "n/total" counter in step with the visible page.
 */
package com.elbevik.app.xxt.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elbevik.android.common.util.StringUtil;
import com.elbevik.app.xxt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ImageShowActivity extends Activity {
	// 1 显示图片的ViewPager
	private ViewPager viewPager;
	// 2 当前位置
	TextView homeimageshow_textview_dang;
	List<String> quanbuimm = new ArrayList<String>();
	DisplayImageOptions options1;
	private String phototUrl;
	int currentItem;
	private ImageButton viewpager_return;//返回按钮
	private TextView tv_head_center_title;
	String imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_show);
		// FindId must run before init, because init sets listeners and text on the views it looks
		// up.
		FindId();

		init();
	}

	private void init() {

		Intent intent = getIntent();
		phototUrl = intent.getStringExtra("photoUrl");
		// Zero-based index of the page to open first; 0 when the extra is absent.
		currentItem = intent.getIntExtra("dangqian", 0);
		// A non-empty photoUrl wins and the gallery holds just that one image; otherwise the list
		// extra replaces the initial empty list.
		if (phototUrl == null || StringUtil.isEmpty(phototUrl)) {
			List<String> stringArrayListExtra = intent.getStringArrayListExtra("imagetupianquanbu");
			quanbuimm = stringArrayListExtra;
		} else {
			quanbuimm.add(phototUrl);
		}

		// Placeholders cover empty URIs, loading and failure; resetViewBeforeLoading clears a
		// reused ImageView so it never shows an earlier bitmap; RGB_565 stores 2 bytes per pixel
		// instead of 4 for ARGB_8888, halving bitmap memory.
		options1 = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnLoading(R.drawable.ic_stub).showImageOnFail(R.drawable.ic_error).cacheOnDisc(true)
				.resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		viewpager_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageShowActivity.this.finish();
			}
		});
		// Copies the list into an array of the same size and order for the adapter.
		String[] imageArray = new String[quanbuimm.size()];
		for (int i = 0; i < quanbuimm.size(); i++) {

			if (quanbuimm.get(i).contains("file:")) {
				imageArray[i] = quanbuimm.get(i);
			} else {
				imageArray[i] = quanbuimm.get(i);
			}
		}
		// The counter is one-based: with currentItem 2 and 5 images it reads "3/5".
		homeimageshow_textview_dang.setText((currentItem + 1) + "/" + quanbuimm.size());
		viewPager.setAdapter(new ImagePagerAdapter(ImageShowActivity.this, imageArray));
		// Selecting the page after setAdapter matters, because the pager needs the adapter's page
		// count to move to that index.
		viewPager.setCurrentItem(currentItem);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			int oldPosition = 0;

			@Override
			public void onPageSelected(int position) {
				// currentItem is shared state: the adapter's failure callback reads it from the
				// activity.
				currentItem = position;
				homeimageshow_textview_dang.setText((currentItem + 1) + "/" + quanbuimm.size());
				this.oldPosition = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	private void FindId() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		homeimageshow_textview_dang = (TextView) findViewById(R.id.homeimageshow_textview_dang);
		viewpager_return = (ImageButton) findViewById(R.id.viewpager_return);
		tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
		tv_head_center_title.setText("图片展示");
	}

	/**
	 * Builds one page per array entry on demand and removes pages the pager discards; it keeps the
	 * activity to reach options1, currentItem and quanbuimm.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		private String[] images;
		private LayoutInflater inflater;
		private ImageLoader imageLoader = ImageLoader.getInstance();
		final ImageShowActivity activity;

		ImagePagerAdapter(ImageShowActivity imageShowActivity, String[] images) {
			activity = imageShowActivity;
			this.images = images;
			inflater = activity.getLayoutInflater();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(View view, int position) {

			// Inflated without a parent; it is attached to the pager below and returned as the
			// page key that isViewFromObject compares against.
			FrameLayout imageLayout = (FrameLayout) inflater.inflate(R.layout.view_dialog_layout, null);
			final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.imageView);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.progressBar);
			final TextView counterText = (TextView) imageLayout.findViewById(R.id.homeimageshow_textview_dang);

			// The listener implements both the argument-free callbacks and the four-argument ones;
			// each four-argument callback forwards to its argument-free twin, so the spinner and
			// image handling live in one place.
			imageLoader.displayImage(images[position], imageView, activity.options1, new ImageLoadingListener() {
				public void onLoadingStarted() {
					spinner.setVisibility(View.VISIBLE);
					imageView.setImageResource(R.drawable.ic_stub);
				}

				public void onLoadingFailed(FailReason failReason) {
					Toast.makeText(activity, null, Toast.LENGTH_SHORT).show();

					spinner.setVisibility(View.GONE);
					// Writes the activity's current position and list size into this page's own
					// counter view.
					counterText.setText(activity.currentItem + "/" + activity.quanbuimm.size());
					imageView.setImageResource(android.R.drawable.ic_delete);
				}

				public void onLoadingComplete() {
					spinner.setVisibility(View.GONE);
				}

				public void onLoadingCancelled() {
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					onLoadingComplete();
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					onLoadingFailed(failReason);
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					onLoadingStarted();
				}
			});

			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so matching a view to its
			// key is plain equality.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved and restoreState ignores its input; pages are rebuilt from
			// the image array.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}
}
