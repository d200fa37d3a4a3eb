/*
 * Builds the photo album panel of a profile screen: a swipeable pager of one user's photos loaded
 * from the server, with a page counter. Only on the viewer's own profile does it show an add-photo
 * entry and allow delete by long press. The constructor runs initView, initEvent and processLogic
 * in that order, and processLogic prepares the image loader and options before the first request.
 * The shared userPhotos list backs the pager adapter. A fetch replaces it, refreshPhotoList
 * prepends to it, a confirmed delete removes one entry after the server agrees, and each change is
 * followed by notifyDataSetChanged.
 */
package com.elbevik.app.xxt.view.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.listener.OnDialogExitListener;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.UserPhoto;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.view.activity.base.BaseInflaterView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class HappyOneView extends BaseInflaterView {

	private LinearLayout layoutAddPhoto;
	private View mHappyOne;
	private ViewPager viewPager;
	TextView tvPager;
	ImagePagerAdapter mAdapter;
	boolean isMine = false;
	/**
	 * Paging state taken from the server reply; each request asks for 20 photos.
	 */
	private int currentPage = 1;
	private int totalPage = 1;
	List<UserPhoto> userPhotos = new ArrayList<UserPhoto>();
	private String userCode;
	int currentItem;
	ImageLoader imageLoader;
	DisplayImageOptions viewPagerOptions;

	public HappyOneView(Context context, Activity activity, boolean isMe, String userCode) {
		initContext(context, activity);
		// isMine must be set before initView, which uses it to show or hide the add-photo entry.
		this.isMine = isMe;
		this.userCode = userCode;
		initView();
		initEvent();
		processLogic();
	}

	@Override
	protected void initView() {
		mHappyOne = mInflater.inflate(R.layout.personal_profile_listitem_photo,
				null);
		layoutAddPhoto = (LinearLayout) mHappyOne
				.findViewById(R.id.layout_my_album_add);
		viewPager = (ViewPager) mHappyOne.findViewById(R.id.vp_album);
		tvPager = (TextView) mHappyOne.findViewById(R.id.tv_album_pager);	
		// The same list object is passed in, so getCount follows every change made to userPhotos.
		mAdapter = new ImagePagerAdapter(userPhotos);
		viewPager.setAdapter(mAdapter);
		viewPager.setCurrentItem(0);
		if(isMine){
			layoutAddPhoto.setVisibility(View.VISIBLE);
		}else{
			layoutAddPhoto.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initEvent() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentItem = position;
				// The pager position is 0-based and the counter is 1-based: position 2 of 5 photos
				// shows "3/5".
				tvPager
						.setText(currentItem + 1 + "/" + userPhotos.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		layoutAddPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isMine){
					((PersonalProfileAct) mActivity).toggleAddPhoto(2);
				}
			}
		});
	}

	class ImagePagerAdapter extends PagerAdapter {

		private List<UserPhoto> images;

		ImagePagerAdapter(List<UserPhoto> data) {
			this.images = data;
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
			return images.size();
		}

		@Override
		public Object instantiateItem(View view, final int position) {
			// Each page is inflated fresh, added to the pager at index 0 and returned as its own
			// key, which isViewFromObject then compares against.
			FrameLayout frameLayout = (FrameLayout) mInflater.inflate(R.layout.view_ft_viewpager, null);
			ImageView imageView = (ImageView) frameLayout.findViewById(R.id.view_image);
			final PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
			final ProgressBar spinner = (ProgressBar) frameLayout.findViewById(R.id.view_progress);
			String url = userPhotos.get(position).getImageUrl();
			attacher.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// The long press is consumed only on the user's own profile; otherwise false
					// lets other handlers act.
					boolean handled = false;
					if (isMine) {
						deleteImage(position);
						handled = true;
					}
					return handled;
				}
			});
			imageLoader.displayImage(url, imageView, viewPagerOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						spinner.setVisibility(View.VISIBLE);
					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						spinner.setVisibility(View.GONE);
					}
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
						// The zoom handling is told about the newly loaded bitmap so it fits the
						// real image size, not the placeholder.
						attacher.update();
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						spinner.setVisibility(View.GONE);
					}
			});
			((ViewPager) view).addView(frameLayout,0);
			return frameLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page is dropped and rebuilt on each notifyDataSetChanged, because the list is
			// changed in place at the front (prepend) or at any index (removal).
			return POSITION_NONE;
		}
	}

	@Override
	protected void processLogic() {
		// Sets a loading placeholder, the default avatar for an empty URL, a failure image, and
		// disc caching.
		viewPagerOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.image_loading)
			.showImageForEmptyUri(R.drawable.default_avatar)
			.showImageOnFail(R.drawable.picfailed)
			.cacheOnDisc(true)
			.build();
		imageLoader = ImageLoader.getInstance();
		syncFamilyPhoto();

	}

	@Override
	public View getView() {
		return mHappyOne;
	}
	
	final void deleteImage(final int position) {
		ChatUtils.showRetryDialog(new OnDialogExitListener() {
			@Override
			public void onSureExit() {
				// The id is looked up only when the user confirms, using the position captured
				// when the page was built.
				String id = userPhotos.get(position).getId();
				syncDeletePhoto(0, id);
			}
		}, mActivity, "确认删除吗？");
	}
	
	private void syncFamilyPhoto() {
		// Asks for category 2, page currentPage, 20 per page.
		String url = "http://i.campus.example/MUser/GetUserFamilyPhoto" + "?usercode=" + userCode +"&category=2"+"&p=" + currentPage + "&ps=20";
		syncGet(new OnSyncListener() {
			@Override
			public void onSyncSuccess(int requestCode, String result) {
				CustomProgressDialog.hideProgressDialog();
				fullViewData(result);
			}
			@Override
			public void onSyncStart(int requestCode) {	
				CustomProgressDialog.showProgressDialog(mActivity, true,"图片获取中");
			}
			@Override
			public void onSyncError(int requestCode) {
				CustomProgressDialog.hideProgressDialog();
			}
			
			@Override
			public boolean isShowErrorMsg() {
				return false;
			}
		}, 0, url);
	}
	
	final void syncDeletePhoto(int requestCode, final String photoId) {
		String url = "http://i.campus.example/MUser/RemoveUserFamilyPhoto" + "?id=" + photoId;
		syncGet(new OnSyncListener() {
			@Override
			public void onSyncSuccess(int requestCode, String result) {
				CustomToast.toastMessage(mAppContext, "删除成功", false);
				// The photo leaves the list only once the server has removed it.
				for (int k = 0; k < userPhotos.size(); k++) {
					// Matching by id rather than position removes the right photo even if the list
					// shifted while the request ran.
					if (photoId != null && photoId.equals(userPhotos.get(k).getId())) {
						userPhotos.remove(k);
						mAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
			@Override
			public void onSyncStart(int requestCode) {
				
			}
			@Override
			public void onSyncError(int requestCode) {
				CustomToast.toastMessage(mAppContext, "删除失败", false);
			}
		}, requestCode, url);
	}
	
	/**
	 * Parses the paged reply. A null parse result changes nothing, and an empty or missing List
	 * keeps the current photos. A non-empty List replaces them and resets the counter, for example
	 * to "1/4" for four photos.
	 */
	final void fullViewData(String json) {
		JSONObject object = JSONObject.parseObject(json);
		if (object != null) {
			currentPage = object.getIntValue("CurrentPage");
			totalPage = object.getIntValue("TotalPage");
			List<UserPhoto> array = UserPhoto.parseArray(object.getJSONArray("List"));
			if (array != null && array.size() > 0) {
				userPhotos.clear();
				userPhotos.addAll(array);
				currentItem = 1;
				tvPager.setText(currentItem + "/" + userPhotos.size());
				mAdapter.notifyDataSetChanged();
			}
			// Advances the page after a reply: page 1 of 3 leaves currentPage at 2, and page 3 of
			// 3 leaves it at 4.
			if (currentPage <= totalPage) {
				currentPage ++;
			}
		}
	}
	
	/**
	 * Ignored unless this is the user's own album and the list is non-empty. New photos go in
	 * front in the given order and the pager jumps to the first one, so adding 2 photos to 3 shows
	 * "1/5".
	 */
	public void refreshPhotoList(List<UserPhoto> list) {
		if (!isMine) {
			return;
		}
		if (list == null || list.size() <= 0) {
			return;
		}
		userPhotos.addAll(0, list);
		viewPager.setCurrentItem(0);
		tvPager.setText(viewPager.getCurrentItem() + 1 + "/" + userPhotos.size());
		mAdapter.notifyDataSetChanged();
	}
}
