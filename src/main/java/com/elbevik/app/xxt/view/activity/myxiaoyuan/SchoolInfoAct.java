/*
 * Shows a paged grid of school photos for one module, loaded from the school server, and lets
 * permitted users pick images and upload them to the same module. The base activity hooks run in
 * order: they set the layout, bind views and listeners, then read the school code and module
 * extras and load the first page. Pull-down reloads page 1 and pull-up requests the page held in
 * currentPage. dataList backs the adapter and imageUrls mirrors its URLs for the full-screen
 * viewer, so both are updated together after a load and after an upload.
 */
package com.elbevik.app.xxt.view.activity.myxiaoyuan;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshGridView;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.SchoolPhoto;
import com.elbevik.app.xxt.view.activity.ImageShowActivity;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.activity.common.ImageAlbumSelectorAct;
import com.elbevik.app.xxt.view.adapter.SchoolPhotoAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SchoolInfoAct extends BaseActivity {

	private ImageButton headBack;
	private TextView headTitle;
	private Button headRight;
	/**
	 * schoolCode and moduleId are set in processLogic and sent as the s and k parameters of both
	 * the list query and the upload, so they must be set before syncDataList runs.
	 */
	private String schoolCode, moduleId, moduleType, moduleName;
	PullToRefreshGridView mRefreshGridView;
	SchoolPhotoAdapter mAdapter;
	/**
	 * Request code that routes the album selector's result back into onActivityResult.
	 */
	final int PUBLISH_SCHOOL_PHOTOS = 0x11;
	/**
	 * Holds image URLs in the same order as dataList, so a grid position indexes the same photo in
	 * the viewer.
	 */
	ArrayList<String> imageUrls = new ArrayList<String>();
	/**
	 * Page to request next; after each successful response it is set from the server's counters.
	 */
	int currentPage = 1;
	int totalPage = 1;
	List<SchoolPhoto> dataList = new ArrayList<SchoolPhoto>();

	@Override
	protected void setContentView() {
		setContentView(R.layout.layout_grid_refresh);
	}

	@Override
	protected void initView() {
		headBack = (ImageButton) findViewById(R.id.init_head_left_btn);
		headTitle = (TextView) findViewById(R.id.init_head_mid_tv);
		headRight = (Button) findViewById(R.id.init_head_right_btn);
		mRefreshGridView = (PullToRefreshGridView) findViewById(R.id.mRefreshGridView);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
		// page.
		mRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		headTitle.setText("校园介绍");
		headRight.setText("编辑");
		// The publish button is shown only to accounts that isStudentOrTeacher accepts.
		if (AccountPrefsHelper.isStudentOrTeacher(mAppContext)) {
			headRight.setVisibility(View.VISIBLE);
		} else {
			headRight.setVisibility(View.GONE);
		}
		mAdapter = new SchoolPhotoAdapter(this, dataList);
		mRefreshGridView.setAdapter(mAdapter);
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
				Intent intent = new Intent(SchoolInfoAct.this, ImageAlbumSelectorAct.class);
				// The selector allows up to nine images with multi-select, and its title appends
				// the module name from the launching intent.
				intent.putExtra("maxImageNum", 9);
				intent.putExtra("isMultiSelect", true);
				intent.putExtra("title", "发布" + getIntent().getStringExtra("ModuleName"));
				startActivityForResult(intent, PUBLISH_SCHOOL_PHOTOS);
			}
		});

		mRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resetting to 1 makes the success handler clear dataList before it adds the fresh
				// page.
				currentPage = 1;
				syncDataList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				syncDataList();
			}
		});
		mRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SchoolInfoAct.this, ImageShowActivity.class);
				intent.putStringArrayListExtra("imagetupianquanbu", imageUrls);
				// The clicked grid position becomes the starting index into imageUrls.
				intent.putExtra("dangqian", position - 1 + 1);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void processLogic() {
		// Runs after initView, so the header title set there can be replaced by the module name.
		schoolCode = UserPrefsHelper.getSchoolCode(mPreferences);
		moduleId = getIntent().getStringExtra("DataId");
		moduleType = getIntent().getStringExtra("ModuleType");
		moduleName = getIntent().getStringExtra("ModuleName");
		if (!StringUtil.isEmpty(moduleName)) {
			headTitle.setText(moduleName);
		}

		syncDataList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PUBLISH_SCHOOL_PHOTOS:
			// -1 is Activity.RESULT_OK, so a cancelled result or one without data uploads nothing.
			if (data != null && resultCode == -1) {
				publishSchoolPhotos(data.getStringArrayExtra("selectedPath"));
			}
			break;
		}
	}

	/**
	 * Requests the page in currentPage; the success handler both fills the grid and advances
	 * currentPage, so each call depends on the counters from the previous response.
	 */
	final void syncDataList() {
		String serverDomain = UserPrefsHelper.getSchoolServer(mPreferences);
		// Query fields are s for school code, k for module id, uroot for server domain, p for page
		// and ps for a page size of 12.
		String url = serverDomain + AccountPrefsHelper.photoPath + "?s=" + schoolCode + "&k=" + moduleId
				+ "&uroot=" + serverDomain + "&p=" + currentPage + "&ps=12";
		syncGet(new OnSyncListener() {

			@Override
			public void onSyncStart(int requestCode) {
				CustomProgressDialog.showProgressDialog(SchoolInfoAct.this, false, "加载中");
			}

			@Override
			public void onSyncSuccess(int requestCode, String result) {
				CustomProgressDialog.hideProgressDialog();
				mRefreshGridView.onRefreshComplete();
				JSONObject jsonObj = JSONObject.parseObject(result);
				// getIntValue returns 0 for a missing key, so a response without counters sets
				// both to 0.
				currentPage = jsonObj.getIntValue("CurrentPage");
				totalPage = jsonObj.getIntValue("TotalPage");
				// A missing List key yields null and leaves the grid unchanged.
				JSONArray listArr = jsonObj.getJSONArray("List");
				List<SchoolPhoto> infoArr = listArr == null ? null
						: JSONArray.parseArray(listArr.toJSONString(), SchoolPhoto.class);
				if (infoArr != null && infoArr.size() > 0) {
					// Page 1 replaces the existing items; later pages append to them.
					if (currentPage == 1) {
						dataList.clear();
					}
					dataList.addAll(infoArr);
					mAdapter.notifyDataSetChanged();
					// imageUrls is rebuilt from the whole of dataList so that it stays aligned
					// with grid positions.
					imageUrls.clear();
					for (SchoolPhoto photo : dataList) {
						imageUrls.add(photo.getImageUrl());
					}
				}
				// For example, CurrentPage 2 with TotalPage 3 sets the next request to page 3,
				// while CurrentPage 4 with TotalPage 3 leaves it at 4.
				if (currentPage <= totalPage)
					currentPage++;
			}

			@Override
			public void onSyncError(int requestCode) {
				// On failure only the dialog and the spinner are cleared; the counters and lists
				// stay as they were.
				CustomProgressDialog.hideProgressDialog();
				mRefreshGridView.onRefreshComplete();
			}
		}, 0, url);
	}

	private void publishSchoolPhotos(String[] selectedPath) {
		Log.d(TAG, "selectedPath:" + selectedPath.length);
		String serverDomain = UserPrefsHelper.getSchoolServer(mPreferences);
		String url = serverDomain + AccountPrefsHelper.tranPhotoPath;
		HashMap<String, String> textParams = new HashMap<String, String>();
		HashMap<String, File> fileParams = new HashMap<String, File>();
		textParams.put("s", schoolCode);
		textParams.put("k", moduleId);
		// Paths whose file no longer exists are skipped but keep their index in the key, so the
		// keys can have gaps, such as image0 and image2.
		for (int i = 0; i < selectedPath.length; i++) {
			File file = new File(selectedPath[i]);
			if (file.exists()) {
				fileParams.put("image" + i, file);
			}
		}
		syncPost(new OnSyncListener() {

			@Override
			public void onSyncStart(int requestCode) {
				CustomProgressDialog.showProgressDialog(SchoolInfoAct.this, false, "发布中");
			}

			@Override
			public void onSyncSuccess(int requestCode, String result) {
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "发布成功", false);
				Log.d(TAG, result);
				// The response is read as pipe-separated image URLs. Relative ones get the school
				// server prefixed, and each URL is appended to both dataList and imageUrls, so the
				// grid and the viewer show the new photos without a reload.
				if (!StringUtil.isEmpty(result)) {
					String[] urls = result.split("\\|");
					if (urls != null && urls.length > 0) {
						for (String url : urls) {
							if (!url.startsWith("http://") && !url.startsWith("https://")) {
								url = UserPrefsHelper.getSchoolServer(mPreferences) + url;
							}
							SchoolPhoto photo = new SchoolPhoto();
							photo.setImageUrl(url);
							dataList.add(photo);
							imageUrls.add(url);
							mAdapter.notifyDataSetChanged();
						}
					}
				}

			}

			@Override
			public void onSyncError(int requestCode) {
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "发布失败，请稍后再试", false);
			}

			// Returns false for isShowErrorMsg; on this path, failure feedback comes from the
			// toast in onSyncError.
			@Override
			public boolean isShowErrorMsg() {
				return false;
			}
		}, 0, url, textParams, fileParams);
	}
}
