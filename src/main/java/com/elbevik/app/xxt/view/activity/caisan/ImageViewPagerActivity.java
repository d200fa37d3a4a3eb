/*
 * Shows a swipeable full-screen gallery of image URLs passed in the launching intent and opens a
 * detail screen for the tapped image. onCreate binds the views and calls initdate, which reads
 * parallel string lists from the intent, sets up the shared image loader and installs
 * ImagePagerAdapter on the pager. Each page loads its URL through the loader while a spinner shows
 * progress. The lists are indexed by page position, so they must line up entry for entry with the
 * image list.
 */
package com.elbevik.app.xxt.view.activity.caisan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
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

import com.elbevik.app.xxt.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageViewPagerActivity extends Activity {
	private ImageButton ibActionBack;
	private ViewPager viewPager;
	private SharedPreferences sp;
	private TextView headTitle;
	TextView homeimageshow_textview_dang;
	/**
	 * Every list below is indexed by page position, in the same order as quanbuimm, the list of
	 * image URLs.
	 */
	List<String> time;
	List<String> good;
	List<String> quanbuimm;
	List<String> conmenlist;
	List<String> CommentCount;
	List<String> userav;
	List<String> iszan;
	List<String> id;
	List<String> username;
	List<String> userId;
	String titile;
	/**
	 * Zero-based index of the shown page; it starts from the "dangqian" extra and follows swipes.
	 */
	int currentItem = 0;
	DisplayImageOptions options1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_imageviewpager);

		viewPager = (ViewPager) findViewById(R.id.imageviewpager_viewpager);
		headTitle = (TextView) findViewById(R.id.common_headerCenterText);
		ibActionBack = (ImageButton) findViewById(R.id.common_headerLeftBtn);
		homeimageshow_textview_dang = (TextView) findViewById(R.id.homeimageshow_textview_dang);
		initdate();
	}

	private void initdate() {
		conmenlist = new ArrayList<String>();
		iszan = new ArrayList<String>();
		Intent intent = getIntent();
		quanbuimm = intent.getStringArrayListExtra("imagetupian");
		iszan = intent.getStringArrayListExtra("iszan");
		conmenlist = intent.getStringArrayListExtra("conmenlist");
		titile = intent.getStringExtra("Title");
		time = intent.getStringArrayListExtra("time");
		good = intent.getStringArrayListExtra("good");
		userId = intent.getStringArrayListExtra("userId");
		username = intent.getStringArrayListExtra("username");
		userav = intent.getStringArrayListExtra("userav");
		id = intent.getStringArrayListExtra("Id");
		CommentCount = intent.getStringArrayListExtra("CommentCount");

		// The initial page defaults to 0 when the caller passes no "dangqian" extra.
		currentItem = intent.getIntExtra("dangqian", 0);
		sp = getSharedPreferences("SP", MODE_PRIVATE);
		// commit writes the flag synchronously before the rest of setup runs, each time this
		// screen is built.
		sp.edit().putString("inreturn", "aa").commit();

		// Loader threads run at NORM_PRIORITY - 2 = 3, below the UI thread, with 3 threads in the
		// pool. The LRU memory cache takes an eighth of the app's heap. The disc cache holds up to
		// 500 MB and 500 files, named by the MD5 of each URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().threadPoolSize(3)
				.memoryCacheSize((int) (Runtime.getRuntime().maxMemory() / 8)). memoryCache(new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8)))
				.discCache(new UnlimitedDiscCache(new File(Environment.getExternalStorageDirectory() .toString()+ 
				"/Android/data/com.tianying.shuzixiaoyuan.activity"+ "/CONSDCGMPIC/")))
				.discCacheSize(500 * 1024 * 1024)
				.discCacheFileCount(500)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO).build();
		ImageLoader.getInstance().init(config);
		// RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory at the cost of
		// alpha. resetViewBeforeLoading clears a recycled ImageView so it never briefly shows the
		// previous page's image.
		options1 = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.bga_pa_default_image)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheOnDisc()
				.resetViewBeforeLoading()
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		ibActionBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The intent must carry the "imagetupian" list; getStringArrayListExtra returns null when
		// it is missing, and size() would then throw.
		String[] total = new String[quanbuimm.size()];
		for (int i = 0; i < quanbuimm.size(); i++) {
			total[i] = quanbuimm.get(i);
		}
		// Integer addition runs before string concatenation, so with currentItem 0 and 5 images
		// the label reads "1/5".
		homeimageshow_textview_dang.setText(currentItem + 1 + "/"
				+ quanbuimm.size());
		viewPager.setAdapter(new ImagePagerAdapter(this, total));
		// This runs before the page listener is registered, so onPageSelected does not fire for
		// the first page; the label set above covers that case.
		viewPager.setCurrentItem(currentItem);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			int oldPosition = 0;

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Keeps currentItem in step with swipes, so the counter shows, for example, "3/5"
				// after moving to index 2.
				currentItem = position;
				oldPosition = position;
				homeimageshow_textview_dang.setText(currentItem + 1 + "/"
						+ quanbuimm.size());
			}
		});
	}

	/**
	 * Builds one page per image URL and uses the inflated page layout as its own key object, which
	 * isViewFromObject relies on.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		private String[] images;

		private LayoutInflater inflater;
		private ImageLoader imageLoader = ImageLoader.getInstance();
		final ImageViewPagerActivity activity;

		ImagePagerAdapter(ImageViewPagerActivity activity, String[] images) {
			this.activity = activity;
			this.images = images;
			inflater = activity.getLayoutInflater();

		}

		/**
		 * Pairs with instantiateItem: the object here is the FrameLayout returned there, so it can
		 * be removed straight from the pager.
		 */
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

		/**
		 * Inflates a fresh page with no parent, wires its click and load callbacks, adds it to the
		 * pager and returns it as the key.
		 */
		@Override
		public Object instantiateItem(View view, final int position) {
			FrameLayout imageLayout = (FrameLayout) inflater.inflate(
					R.layout.item_pager_image, null);
			final ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.cpmqingdakan_image_qing);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.cpmqingdakan_progressbar_tieb);

			// Opens the detail page for the tapped image
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// position is captured per page, so each tap forwards that page's entries from
					// every parallel list. Any list shorter than the image list throws here.
					Intent intent = new Intent(activity,
							ImageViewDataActivity.class);
					intent.putExtra("Title", activity.titile);
					intent.putExtra("imagetupiandan", quanbuimm.get(position));
					intent.putExtra("time", time.get(position));
					intent.putExtra("good", good.get(position));
					intent.putExtra("CommentCount", CommentCount.get(position));
					intent.putExtra("conmenlist", conmenlist.get(position));
					intent.putExtra("userId", userId.get(position));
					intent.putExtra("username", username.get(position));
					intent.putExtra("Id", id.get(position));
					// Forwards the caller's flag unchanged; when this screen was started without
					// it, true is sent.
					intent.putExtra("panduanshifouzji", getIntent().getBooleanExtra("panduanshifouzji", true));
					intent.putExtra("iszan", iszan.get(position));
					intent.putExtra("userav", userav.get(position));
					startActivity(intent);
				}
			});

			// Loads asynchronously with options1; the listener only toggles the spinner and the
			// placeholder or error image.
			imageLoader.displayImage(images[position], imageView, options1,
					new ImageLoadingListener() {

						// The no-argument callbacks hold the real work. The overrides further down
						// forward to them, so both callback styles share one behaviour.
						public void onLoadingStarted() {
							spinner.setVisibility(View.VISIBLE);
							imageView.setImageResource(R.drawable.bga_pa_default_image);
						}

						// Shows a short toast, hides the spinner and puts the system delete icon
						// in the view.
						public void onLoadingFailed(FailReason failReason) {
							Toast.makeText(activity, "图片加载失败", Toast.LENGTH_SHORT)
									.show();

							spinner.setVisibility(View.GONE);
							imageView.setImageResource(android.R.drawable.ic_delete);

						}

						public void onLoadingComplete() {

							spinner.setVisibility(View.GONE);

						}

						public void onLoadingCancelled() {
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {

						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
							onLoadingComplete();
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							onLoadingFailed(arg2);
						}

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							onLoadingStarted();
						}
					});
			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Reference equality suffices because instantiateItem returns the very view it added.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means no adapter state is kept across recreation; the pager rebuilds
			// its pages from the intent instead.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
}
