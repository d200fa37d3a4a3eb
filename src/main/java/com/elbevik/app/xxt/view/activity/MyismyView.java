/*
 * Builds the personal profile panel that a PersonalProfileAct hosts, showing user details, a photo
 * grid and an editable dream text. The constructor runs initView, initEvent and processLogic in
 * that order. processLogic first shows the cached PersonalInfo from account preferences for the
 * user's own profile, then fetches the photos and the profile from the server, and the fetched
 * profile is stored back into preferences. The photo list and the parallel image URL list are
 * shared by the grid adapter, the full-screen viewer and the delete path, so they must be kept
 * index-aligned. The host activity drives the edit and panel switching through clickEdit,
 * resetEdit, ctrlFrameView and refreshPhotoList.
 */
package com.elbevik.app.xxt.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.listener.OnDialogExitListener;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomGridView;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.PersonalInfoStore;
import com.elbevik.app.xxt.model.Account;
import com.elbevik.app.xxt.model.UserPhoto;
import com.elbevik.app.xxt.model.db.PersonalInfo;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.view.activity.base.BaseInflaterView;
import com.elbevik.app.xxt.view.adapter.UserPhotoAdapter2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyismyView extends BaseInflaterView {
	private View mMyismy;
	EditText etDreamDesc2;
	UserPhotoAdapter2 mAdapter;
	TextView tvDreamDesc;
	ProgressBar mGridBar;

	/**
	 * This same list object is handed to UserPhotoAdapter2, so the code mutates it in place and
	 * calls notifyDataSetChanged instead of replacing it.
	 */
	List<UserPhoto> userPhotos = new ArrayList<UserPhoto>();
	PersonalInfo personalInfo;
	SharedPreferences mPreferences;
	PersonalProfileAct frameView;

	private ImageView ivHeadimg;
	private TextView tvUserName;
	private TextView tvSchoolName;
	private TextView tvClassName;
	private TextView tvDreamNum;
	private TextView tvDreamNum2;
	private CustomGridView gvImages;

	private LinearLayout layoutMineMain, layoutUserDream;
	private LinearLayout layoutDreamArrow;
	private DisplayImageOptions headOptions;
	private ImageLoader imageLoader;

	private String userCode;
	/**
	 * Holds one URL per entry of userPhotos at the same index. It is passed whole to the image
	 * viewer, and entries are removed at the same index when a photo is deleted.
	 */
	private ArrayList<String> imageUrlItems = new ArrayList<String>();
	/**
	 * Panel state used by ctrlFrameView: 0 shows the main page, 2 shows the dream panel, and
	 * resetEdit acts only when this is 2.
	 */
	int currentView = 0;// 默认为主页界面
	/**
	 * Page sent with the photo request in syncUserInfo(1), and advanced by fullUserPhotoData after
	 * each load.
	 */
	private int currentPage = 1;
	private int totalPage = 1;

	boolean isMine = false;

	/**
	 * The order of calls matters. initView needs the context set by initContext, and processLogic
	 * reads mPreferences and the views that initView creates.
	 */
	public MyismyView(Context context, Activity mActivity, boolean isMine,
			String userCode) {
		super();
		this.initContext(context, mActivity);
		this.isMine = isMine;
		this.userCode = userCode;
		this.initView();
		this.initEvent();
		this.processLogic();
	}

	@Override
	protected void initView() {
		mMyismy = mInflater.inflate(R.layout.myismy, null);
		ivHeadimg = (ImageView) mMyismy.findViewById(R.id.iv_headimg);
		tvUserName = (TextView) mMyismy.findViewById(R.id.tv_username);
		tvSchoolName = (TextView) mMyismy.findViewById(R.id.tv_schoolname);
		tvClassName = (TextView) mMyismy.findViewById(R.id.tv_classname);
		tvDreamNum = (TextView) mMyismy.findViewById(R.id.tv_dreamnum);

		tvDreamDesc = (TextView) mMyismy.findViewById(R.id.tv_dreamdesc);
		gvImages = (CustomGridView) mMyismy.findViewById(R.id.gv_images);

		mGridBar = (ProgressBar) mMyismy.findViewById(R.id.pb_gridview);
		layoutMineMain = (LinearLayout) mMyismy
				.findViewById(R.id.layout_minemain);
		layoutUserDream = (LinearLayout) mMyismy
				.findViewById(R.id.layout_userdream);
		layoutDreamArrow = (LinearLayout) mMyismy
				.findViewById(R.id.layout_dream_arrow);

		currentView = 0;// 默认为主页界面

		mPreferences = AccountPrefsHelper.getPrefs(mContext);

		// The host activity must be a PersonalProfileAct, otherwise this cast throws a
		// ClassCastException.
		frameView = (PersonalProfileAct) mActivity;

		mAdapter = new UserPhotoAdapter2(mActivity, userPhotos, isMine);
		gvImages.setAdapter(mAdapter);

		headOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_circular_head)
				.showImageOnLoading(R.drawable.default_circular_head)
				.showImageOnFail(R.drawable.default_circular_head)
				.cacheOnDisc(true).build();
		imageLoader = ImageLoader.getInstance();

		ctrlFrameView(0);
		// Binds etDreamDesc2 and tvDreamNum2. fillUserInfoData writes to them, so this must happen
		// before processLogic runs.
		initArrowView();
	}

	@Override
	protected void initEvent() {
		gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position equal to userPhotos.size() is the cell after the last photo. For the
				// owner it opens the add-photo action, and for anyone else it does nothing.
				if (userPhotos.size() == position) {
					if (isMine) {
						frameView.toggleAddPhoto(1);
					}
				} else {
					startMultiImageViewer(position);
				}
			}
		});

		gvImages.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView,
					View view, int i, long l) {
				boolean bFlag = false;
				// Long press on a real photo cell deletes only on the owner's profile, and returns
				// true only in that case to consume the event.
				if (userPhotos.size() > 0 && userPhotos.size() != i) {
					if (isMine) {
						deleteImage(i);
						bFlag = true;
					}
				}

				return bFlag;
			}
		});

		layoutDreamArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches to the dream panel and tells the host to update its edit button for
				// that panel.
				currentView = 2;
				ctrlFrameView(currentView);
				frameView.toggleEditBtn(2, 1);
			}
		});
	}

	@Override
	protected void processLogic() {
		// For the owner, the cached profile is shown at once before the network results arrive.
		// Photos (1) and profile (0) are then both requested. For another user's profile, an extra
		// POST with cmd=cct is sent to UpdateUserExtion.
		personalInfo = PersonalInfoStore.loadPersonalInfo(mPreferences);
		if (isMine) {
			fillUserInfoData();
		}
		syncUserInfo(1);
		syncUserInfo(0);
		if (!isMine) {
			syncUpdateUserInfo(1);
		}
	}

	final void fillUserInfoData() {
		if (personalInfo != null) {
			String avatar = personalInfo.getAvatar();
			// With no avatar URL, a built-in drawable is chosen from the first letter of the user
			// code.
			if (StringUtil.isEmpty(avatar)) {
				ivHeadimg.setBackgroundResource(Account
						.getUserAvatarByRole(personalInfo
								.getUserCodeFirstLetter()));
			} else {
				imageLoader.displayImage(avatar, ivHeadimg, headOptions);
			}

			tvUserName.setText(personalInfo.getTrueName());
			tvSchoolName.setText(personalInfo.getSchoolName());
			tvClassName.setText(personalInfo.getClassName());
			// An empty dream leaves both dream fields with their previous text instead of clearing
			// them.
			if (!StringUtil.isEmpty(personalInfo.getDream())) {
				tvDreamDesc.setText(personalInfo.getDream());
				etDreamDesc2.setText(personalInfo.getDream());
			}
			tvDreamNum.setText(personalInfo.getDreamViewCount() + "");
			tvDreamNum2.setText(personalInfo.getDreamViewCount() + "");
		} else {
			tvUserName.setText("");
			tvSchoolName.setText("");
			tvClassName.setText("");
		}
	}

	/**
	 * The argument selects the endpoint (0 for profile, 1 for photos, in pages of 20) and is also
	 * passed back to the listener callbacks as their id. Any other value returns without sending a
	 * request.
	 */
	private void syncUserInfo(int i) {
		String url = "";

		if (i == 0) {
			url = "http://i.campus.example/muser/GetUserMessageInfo?userex="
					+ "yes" + "&usercode=" + userCode;
		} else if (i == 1) {
			url = "http://i.campus.example/MUser/GetUserFamilyPhoto?usercode="
					+ userCode + "&category=1" + "&p=" + currentPage + "&ps="
					+ 20;
		} else {
			return;
		}

		syncGet(new OnSyncListener() {

			@Override
			public void onSyncStart(int i) {
				// Only the profile request shows the blocking dialog, while the photo grid uses
				// its own progress bar.
				if (i == 0) {
					CustomProgressDialog.showProgressDialog(mActivity, false,
							"信息获取中");
				}
			}

			@Override
			public void onSyncSuccess(int i, String response) {
				if (i == 0) {
					personalInfo = JSONObject.parseObject(response,
							PersonalInfo.class);
					// If parsing yields null, the cached profile is not overwritten and the fields
					// keep their current contents.
					if (personalInfo == null) {
						CustomToast.toastMessage(mAppContext, "信息获取失败，请稍后再试!",
								false);
						CustomProgressDialog.hideProgressDialog();
						return;
					}
					PersonalInfoStore.savePersonalInfo(mPreferences,
							personalInfo);
					fillUserInfoData();
				} else if (i == 1) {
					mGridBar.setVisibility(View.GONE);
					fullUserPhotoData(response);
				}
				CustomProgressDialog.hideProgressDialog();
			}

			@Override
			public void onSyncError(int i) {
				CustomProgressDialog.hideProgressDialog();
				mGridBar.setVisibility(View.GONE);
			}

			@Override
			public boolean isShowErrorMsg() {
				return false;
			}
		}, i, url);
	}

	/**
	 * Code 0 posts the current text of etDreamDesc2 as the user's dream. Code 1 posts cmd=cct.
	 * Only a successful code-0 response updates the UI and the cached profile, and all errors are
	 * ignored silently.
	 */
	public void syncUpdateUserInfo(final int i) {
		String url = "";
		Map<String, String> params = new HashMap<String, String>();
		if (i == 0) {
			url = "http://i.campus.example/MUser/AddUserExtion";
			params.put("usercode", userCode);
			params.put("wcontext", etDreamDesc2.getText().toString());
		} else if (i == 1) {
			url = "http://i.campus.example/MUser/UpdateUserExtion";
			params.put("usercode", userCode);
			params.put("cmd", "cct");
		} else {
			return;
		}
		syncPost(new OnSyncListener() {
			@Override
			public void onSyncStart(int i) {
			}

			@Override
			public void onSyncSuccess(int i, String response) {
				if (i == 0) {
					CustomToast.toastMessage(mAppContext, "修改成功", false);
					// The text is read again when the reply arrives, so an edit made while the
					// request was in flight is what gets displayed and cached.
					String dream = etDreamDesc2.getText().toString();
					tvDreamDesc.setText(dream);
					if (personalInfo != null) {
						personalInfo.setDream(dream);
						PersonalInfoStore.savePersonalInfo(mPreferences,
								personalInfo);
					}
				}
			}

			@Override
			public void onSyncError(int i) {
			}

			@Override
			public boolean isShowErrorMsg() {
				return false;
			}
		}, i, url, params, null);
	}

	/**
	 * Replaces the photo and URL lists with the returned page rather than appending to them. For
	 * example, CurrentPage 1 and TotalPage 3 leave currentPage at 2. A missing or unparsable body
	 * leaves everything unchanged.
	 */
	final void fullUserPhotoData(String result) {
		JSONObject json = JSONObject.parseObject(result);

		if (json != null) {
			currentPage = json.getIntValue("CurrentPage");
			totalPage = json.getIntValue("TotalPage");
			JSONArray jsonArr = json.getJSONArray("List");
			List<UserPhoto> detailLists = UserPhoto.parseArray(jsonArr);
			userPhotos.clear();
			userPhotos.addAll(detailLists);

			imageUrlItems.clear();
			List<String> imageUrlList = UserPhoto.imageUrlItems(jsonArr);
			imageUrlItems.addAll(imageUrlList);
			mAdapter.notifyDataSetChanged();
			if (currentPage <= totalPage) {
				currentPage++;
			}
		}
	}

	@Override
	public View getView() {
		return mMyismy;
	}

	/**
	 * Code 1 hides both panels, and any unknown code falls back to the main page, the same as 0.
	 */
	public void ctrlFrameView(int view) {
		if (view == 0) {
			// 1个人主页
			layoutMineMain.setVisibility(View.VISIBLE);
			layoutUserDream.setVisibility(View.GONE);
		} else if (view == 1) {
			layoutMineMain.setVisibility(View.GONE);
			layoutUserDream.setVisibility(View.GONE);

		} else if (view == 2) {
			// 3成长梦想
			layoutMineMain.setVisibility(View.GONE);
			layoutUserDream.setVisibility(View.VISIBLE);
		} else {
			// 1个人主页
			layoutMineMain.setVisibility(View.VISIBLE);
			layoutUserDream.setVisibility(View.GONE);
		}
	}

	final void startMultiImageViewer(int index) {
		Intent intent = new Intent(mActivity, ImageShowActivity.class);
		// The viewer receives every URL plus the tapped index, so the index is only correct while
		// imageUrlItems stays aligned with userPhotos.
		intent.putStringArrayListExtra("imagetupianquanbu", imageUrlItems);
		intent.putExtra("dangqian", index);
		mActivity.startActivity(intent);
	}

	/**
	 * The photo id is looked up only when the user confirms, using the index captured at the long
	 * press.
	 */
	final void deleteImage(final int i) {
		ChatUtils.showRetryDialog(new OnDialogExitListener() {
			@Override
			public void onSureExit() {
				String imageId = userPhotos.get(i).getId();
				syncDeletePhoto(0, imageId);
			}
		}, mActivity, "确认删除吗？");
	}

	final void syncDeletePhoto(int i, final String imageId) {
		String url = "http://i.campus.example/"
				+ "MUser/RemoveUserFamilyPhoto?id="
				+ imageId;
		syncGet(new OnSyncListener() {
			@Override
			public void onSyncStart(int i) {
			}

			@Override
			public void onSyncSuccess(int i, String response) {
				CustomToast.toastMessage(mAppContext, "删除成功", false);
				// After a successful delete, the photo is found by id rather than by position, so
				// the right entry is removed even if the list shifted meanwhile. The URL at the
				// same index is dropped only if that index exists.
				for (int k = 0; k < userPhotos.size(); k++) {
					if (imageId != null
							&& imageId.equals(userPhotos.get(k).getId())) {
						userPhotos.remove(k);
						if (k < imageUrlItems.size()) {
							imageUrlItems.remove(k);
						}
						mAdapter.notifyDataSetChanged();
						break;
					}
				}
			}

			@Override
			public void onSyncError(int i) {
				CustomToast.toastMessage(mAppContext, "删除失败", false);
			}
		}, i, url);
	}

	private void initArrowView() {
		tvDreamNum2 = (TextView) mMyismy.findViewById(R.id.tv_dreamnum2);
		etDreamDesc2 = (EditText) mMyismy.findViewById(R.id.et_dreamdesc2);
		etDreamDesc2.setEnabled(false);
	}

	public void clickEdit() {
		if (isMine) {
			etDreamDesc2.setEnabled(true);
			etDreamDesc2.setFocusable(true);
		}
	}

	/**
	 * Locks the dream editor again only for the owner and only while the dream panel is showing.
	 */
	public void resetEdit() {
		if (isMine && currentView == 2) {
			etDreamDesc2.setEnabled(false);
		}
	}

	public void refreshPhotoList(List<UserPhoto> userPhotoList) {
		if (isMine && userPhotoList != null && userPhotoList.size() > 0) {
			// New photos are placed in front of the existing ones.
			userPhotos.addAll(0, userPhotoList);
			// Walking the new list backwards while inserting each URL at index 0 keeps its
			// original order. For example, [a, b] inserts b and then a, giving a, b at the front,
			// matching userPhotos.
			for (int k = userPhotoList.size() - 1; k >= 0; k--) {
				imageUrlItems.add(0, userPhotoList.get(k).getImageUrl());
			}
			mAdapter.notifyDataSetChanged();
		}
	}
}
