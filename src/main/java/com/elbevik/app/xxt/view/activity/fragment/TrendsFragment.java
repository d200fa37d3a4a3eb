/*
 * Shows a paged feed of posts for either the whole school or one class, with pull-to-refresh,
 * likes, comments, deletion and a scope picker in the title bar. processLogic reads the user's
 * codes from preferences and creates dBHelper and personalInfo; initView then shows rows cached in
 * the local table and requests page one. Every network action goes through syncOptions, which
 * builds a GET URL for its option type and hands the response to onLoadSchoolList, onloadComment
 * or onloadWinChooseClass; the adapter starts likes, comments and deletions through
 * mOnAdapterSyncListener. Paging state lives in currentPage, totalPage and scrollRefresh; the
 * scope lives in isSchool and classCode, which the popups change before reloading.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.OnAdapterSyncListener;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomGridView;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase.Mode;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.ListDeal;
import com.elbevik.app.xxt.model.XxtGrowPathCommentData;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.model.XxtGrowPathZanData;
import com.elbevik.app.xxt.model.XxtWinChooseClass;
import com.elbevik.app.xxt.model.XxtWinChooseGrade;
import com.elbevik.app.xxt.model.db.PersonalInfo;
import com.elbevik.app.xxt.view.activity.fragment.base.BaseFragment;
import com.elbevik.app.xxt.view.activity.myxiaoyuan.MyXiaoyuan;
import com.elbevik.app.xxt.view.adapter.GrowPathSchoolAdapter;
import com.elbevik.app.xxt.view.adapter.WinChooseClassAdapter;
import com.elbevik.app.xxt.view.adapter.WinChooseGradeAdapter;

import android.content.Intent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrendsFragment extends BaseFragment {
	/**
	 * Message code that handler turns into onRefreshComplete, used when a pull-up finds no further
	 * page.
	 */
	private static final int REFRESH_LIST = 1;

	/**
	 * Backing list shared with the adapter: cleared and refilled by onLoadSchoolList, and each
	 * page's new rows are also written to the local table.
	 */
	List<XxtGrowPathSchool> dataList = new ArrayList<XxtGrowPathSchool>();

	GrowPathSchoolAdapter adapter;
	TextView headTitle;
	private ImageButton headBack;
	private ImageButton ibActionAdd;

	
	View headView;

	PullToRefreshListView listView;
	private String loginUserCode;
	private String target;
	private String category;
	private String school;
	private String wcontent;
	/**
	 * Set by syncOptions from the "position" parameter of a like or comment request; the success
	 * callback uses it to find the item, so it must be set before that request is issued.
	 */
	int adapterPosition;//操作用户的position

	// 未读点赞评论家提醒
	private int bcm = 1;
	/**
	 * Sent with bcm and mmcount as fixed query parameters on both feed URLs.
	 */
	private int bzan = 1;
	private int userType;
	
	private int mmcount=20;
	
	private boolean isTeacher;

	/**
	 * Page number to request next: onLoadSchoolList sets it from the server's CurrentPage and then
	 * advances it by one, and a reload resets it to 1.
	 */
	int currentPage = 1;
	/**
	 * Page count reported by the server; onPullUpToRefresh compares it with currentPage to decide
	 * whether another page exists.
	 */
	int totalPage = 1;
	int scrollRefresh = 0; // 0 -- 正常加载 1--下拉刷新 2--上拉加载
	protected LayoutInflater mInflater;
	
	private String schoolCode;//所在学校编号
	private String userCode;//个人编号
	
	/**
	 * Chooses the endpoint in syncOptions: true builds the school feed URL from schoolCode, false
	 * builds the class feed URL from classCode.
	 */
	boolean isSchool = true;//所有分类， 班级和全校
	
	private DBHelper<XxtGrowPathSchool> dBHelper;

	/**
	 * Shown whenever a choice popup opens and hidden again by that popup's dismiss listener.
	 */
	FrameLayout flCanvers;
	/**
	 * Only one choice popup exists at a time; each show method dismisses and clears the previous
	 * one before building its own.
	 */
	PopupWindow choosePopupWindow; // 顶部选择的展示W
	ImageView ivArrow;

	List<XxtWinChooseGrade> gradeDatas = new ArrayList<XxtWinChooseGrade>();
	List<XxtWinChooseClass> classDatas = new ArrayList<XxtWinChooseClass>();
	WinChooseGradeAdapter gradeAdapter;
	WinChooseClassAdapter classAdapter;
	
	String className;
	String gradeCode;
	/**
	 * Starts with the class code from preferences and is replaced when a class is tapped in the
	 * class grid.
	 */
	String classCode;//班级编号


	
	PersonalInfo personalInfo;
	
	
	// UI加载
	@Override
	protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.growpath_fragment, container, false);
	}

	
	
	// 为空间下的所有变量进行初始化
	@Override
	protected void initView(View rootView) {
		// Relies on dBHelper, userCode and personalInfo created in processLogic, so that method
		// must already have run or the cache query and the adapter setup fail or get null values.
		headTitle = (TextView) rootView.findViewById(R.id.head_title);
		headBack = (ImageButton) rootView.findViewById(R.id.head_btn_back);
		ibActionAdd = (ImageButton) rootView.findViewById(R.id.head_btn_action_add);
		ivArrow = (ImageView)rootView.findViewById(R.id.iv_arrow);
		
		
		headView =rootView.findViewById(R.id.lineToWindow);
		flCanvers = (FrameLayout) rootView.findViewById(R.id.grow_path_canvers);
		
		//发布动态 
		ibActionAdd.setVisibility(View.VISIBLE);
		headBack.setImageResource(R.drawable.main_tab_growpath_iconflower);
		mInflater = LayoutInflater.from(mAppContext);
		
		
		ivArrow.setVisibility(View.VISIBLE);
		
		//是否返回键
		if (UserPrefsHelper.isOpenPortal(mPreferences)) {
			headBack.setVisibility(View.VISIBLE);
		} else {
			headBack.setVisibility(View.GONE);
		}
		
		
		// A student and a teacher who is not a class leader start on the school feed; a
		// class-leader teacher starts on the class feed with the picker arrow hidden and the title
		// not clickable.
		if(AccountPrefsHelper.isStudent(mAppContext)){
			headTitle.setText("全校动态"); 
		}else if(AccountPrefsHelper.isTeacher(mAppContext)){
			if(UserPrefsHelper.isClassLeader(mPreferences)) { //是班主任 默认进入班级空间 
				headTitle.setText("班级空间");
				ivArrow.setVisibility(View.GONE);
				headTitle.setClickable(false);
				isSchool =false;//显示班级的动态
			}else{ //老师非班主任
				headTitle.setText("全校动态");
			}
		} 
		
		listView = (PullToRefreshListView) rootView.findViewById(R.id.gropath_school_listview);
		listView.setMode(Mode.BOTH); // 支持上拉 下拉刷新 
		// Cached rows from the last successful load are shown at once, before any network result
		// arrives.
		List<XxtGrowPathSchool> mList = dBHelper.queryForAll(XxtGrowPathSchool.class);
		boolean isFirstLoading = false;
		if (mList != null && mList.size() > 0) {
			dataList.clear();
			dataList.addAll(mList);
			isFirstLoading = true;
		}
		adapter = new GrowPathSchoolAdapter(mActivity, dataList, mOnAdapterSyncListener, 
				UserPrefsHelper.isUserTypeOne(mPreferences),
				userCode,AccountPrefsHelper.isTeacher(mAppContext),
				UserPrefsHelper.isUserTypeOne(mPreferences),
				UserPrefsHelper.getTrueName(mPreferences));
		adapter.setPersonalInfo(personalInfo);
		listView.setAdapter(adapter);

		// With cached rows on screen the first request waits one second; with an empty cache it is
		// sent immediately.
		if (isFirstLoading) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					syncOptions(OPTION_TYPE_LOAD_SCHOOL_LIST, null);
				}
			}, 1000);

		} else {
			syncOptions(OPTION_TYPE_LOAD_SCHOOL_LIST, null);
		}
		
	}

	// 为空间下所有事件处理
	@Override
	protected void initEvent() {
		// The title and the arrow both open the scope picker through topChooseClick.
		headTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				topChooseClick();
			}
		});
		
		ivArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				topChooseClick();
			}
		});
		
		headBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserPrefsHelper.isOpenPortal(mPreferences)) {
					Intent intent = new Intent(mActivity, MyXiaoyuan.class);
					mActivity.startActivity(intent);
					mActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
			}
		});

		ibActionAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWinAdd(headView,flCanvers);
			}  
		});

		// Both pull directions end in a school-list request; the next page number in currentPage
		// decides whether the result replaces or extends the list.
		listView.setOnRefreshListener(new OnRefreshListener2() {
 			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down resets to page 1 in both branches; only a non-empty list marks the
				// load as a pull-down through scrollRefresh.
				if(dataList.size()==0){
					currentPage = 1;
					syncOptions(OPTION_TYPE_LOAD_SCHOOL_LIST, null);
				}else{
					scrollRefresh = 1;
					currentPage = 1;
					syncOptions(OPTION_TYPE_LOAD_SCHOOL_LIST, null);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {

				// After each load currentPage points one past the loaded page, so currentPage - 1
				// is the last page shown. Example: after page 3 of 3 it is 4, 4 - 1 = 3 >= 3, so
				// nothing is requested and the refresh indicator is stopped through handler.
				if ((currentPage - 1) >= totalPage) {
					handler.sendEmptyMessage(REFRESH_LIST);
					CustomToast.toastMessage(mAppContext, getString(com.elbevik.app.xxt.R.string.msg_no_more_data), false);
					CustomProgressDialog.hideProgressDialog();
				} else {
					scrollRefresh = 2;
					syncOptions(OPTION_TYPE_LOAD_SCHOOL_LIST, null);
				}
 
			}
		});

	}
	
	/**
	 * Hides the progress dialog so one opened by a request still running is not left showing after
	 * the fragment goes away.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		CustomProgressDialog.hideProgressDialog();
	}

	// 弹出全校/班级选择
	private void showWinSchool(View showView) {
		ivArrow.setBackgroundResource(R.drawable.icon_trends_arrow_top);
		if (choosePopupWindow != null) {
			choosePopupWindow.dismiss();
			choosePopupWindow = null;
		}
		if (choosePopupWindow == null) {
			View mChooseView = LayoutInflater.from(mActivity).inflate(R.layout.growpath_window_choose_school, null);

			final TextView schoolText = (TextView) mChooseView.findViewById(R.id.tv_choose_school);
			final TextView classText = (TextView) mChooseView.findViewById(R.id.tv_choose_class);
			TextView cancelBtn = (TextView) mChooseView.findViewById(R.id.tv_choose_cancel);
			
			if(isSchool){
				schoolText.setTextColor(Color.parseColor("#13629a"));
				classText.setTextColor(Color.parseColor("#333333"));
			}else{
				schoolText.setTextColor(Color.parseColor("#333333"));
				classText.setTextColor(Color.parseColor("#13629a"));
			}
			schoolText.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					headTitle.setText("全校动态");
					schoolText.setTextColor(Color.parseColor("#13629a"));
					classText.setTextColor(Color.parseColor("#333333"));
					selectItemSchool();
					if (choosePopupWindow != null)
						choosePopupWindow.dismiss();
				}
			});
			classText.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					headTitle.setText("班级空间");
					schoolText.setTextColor(Color.parseColor("#333333"));
					classText.setTextColor(Color.parseColor("#13629a"));
					selectItemClass();
					if (choosePopupWindow != null)
						choosePopupWindow.dismiss();
				}
			});

			// Cancel keeps the current scope but still reloads it from page 1.
			cancelBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(isSchool){
						headTitle.setText("全校动态");
						selectItemSchool();
					}else{
						headTitle.setText("班级空间");
						selectItemClass();
					}
					
					if (choosePopupWindow != null)
						choosePopupWindow.dismiss();
				}
			});

			// The popup's dismiss listener below hides flCanvers and restores the downward arrow,
			// however the popup closes.
			choosePopupWindow = new PopupWindow(mChooseView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
			choosePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E9E9E9")));
			choosePopupWindow.showAsDropDown(showView, 0, 0);
			choosePopupWindow.setAnimationStyle(R.style.AnimationGrowPathWindow);

			choosePopupWindow.setFocusable(true);
			choosePopupWindow.setOutsideTouchable(true);
			choosePopupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					flCanvers.setVisibility(View.GONE);
					ivArrow.setBackgroundResource(R.drawable.icon_trends_arrow_bottom);
				}
			}); 
		
			flCanvers.setVisibility(View.VISIBLE);
			choosePopupWindow.update();
		}
	}

	// 弹出班级选择
	private void showWinClass(View showView) {
		ivArrow.setBackgroundResource(R.drawable.icon_trends_arrow_top);
		if (choosePopupWindow != null) {
			choosePopupWindow.dismiss();
			choosePopupWindow = null;
		}
		if (choosePopupWindow == null) {
			View mChooseView = LayoutInflater.from(mActivity).inflate(R.layout.growpat_win_choose_class, null);  
			
			final CustomGridView gradeGridView = (CustomGridView) mChooseView.findViewById(R.id.gridview_grade);
			final CustomGridView classGridView = (CustomGridView) mChooseView.findViewById(R.id.gridview_class);
			TextView cancelBtn = (TextView) mChooseView.findViewById(R.id.tv_choose_cancel);
			
			final ImageView  lineView = (ImageView) mChooseView.findViewById(R.id.gridview_lineimg);
			// Built over gradeDatas, which onloadWinChooseClass fills before it calls this method.
			gradeAdapter = new WinChooseGradeAdapter(mAppContext, gradeDatas,true,schoolCode,UserPrefsHelper.isClassLeader(mPreferences));
			
			//全校
			classGridView.setVisibility(View.GONE);
			gradeGridView.setAdapter(gradeAdapter);
			gradeGridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) { 
					if(position ==0){
						lineView.setVisibility(View.GONE);
						classGridView.setVisibility(View.GONE);
						isSchool =true;
					}else{
						lineView.setVisibility(View.VISIBLE);
						classGridView.setVisibility(View.VISIBLE);
						isSchool =false;
					}
					// gradePosition is read by the confirm button below to decide whether a class
					// choice is required.
					gradePosition = position;
					gradeAdapter.setSeclection(position);
					gradeAdapter.notifyDataSetChanged();
					gradeCode = gradeDatas.get(position).getGradeCode();
					
					// The class grid is rebuilt with a new adapter each time a grade is tapped, so
					// any earlier class selection is no longer highlighted.
					classDatas = gradeDatas.get(position).getDatas();
					classAdapter = new WinChooseClassAdapter(mAppContext, classDatas);
					classGridView.setAdapter(classAdapter); 
				}
			});
			classGridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) { 
					classAdapter.setSeclection(position);
					classAdapter.notifyDataSetChanged();
					classCode = classDatas.get(position).getCode();
					className = classDatas.get(position).getName(); 
				}
			});
			// Despite its id this button confirms: it refuses when a grade other than position 0
			// is chosen and classCode is empty, and otherwise reloads page 1 with the scope now
			// held in isSchool and classCode.
			cancelBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) { 
					if(StringUtil.isEmpty(classCode) && gradePosition!=0){
						CustomToast.toastMessage(mAppContext, "请选择要查看的班级", false);
					}else{
						currentPage =1;
						syncOptions(OPTION_TYPE_LOAD_SCHOOL_LIST, null);
						if (choosePopupWindow != null) {
							choosePopupWindow.dismiss();
							choosePopupWindow = null;
						}
					}
				}
			});

			choosePopupWindow = new PopupWindow(mChooseView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
			choosePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E9E9E9")));
			choosePopupWindow.showAsDropDown(showView, 0, 0);
			choosePopupWindow.setAnimationStyle(R.style.AnimationGrowPathWindow);

			choosePopupWindow.setFocusable(true);
			choosePopupWindow.setOutsideTouchable(true);
			choosePopupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					flCanvers.setVisibility(View.GONE);
					ivArrow.setBackgroundResource(R.drawable.icon_trends_arrow_bottom);
					
					gradeDatas.remove(0);
				}
			});  
		 
			flCanvers.setVisibility(View.VISIBLE);
			choosePopupWindow.update();
		}
	}
	
	/***
	 * 点击标题
	 */
	final void topChooseClick(){
		if(UserPrefsHelper.isClassLeader(mPreferences)){//是班主任
			if(!AccountPrefsHelper.isTeacher(mAppContext)){ //学生
				if(UserPrefsHelper.isUserTypeOne(mPreferences)){ //是教委的
					showWinSchool(headView);  
				}else{ 
					if (gradeDatas.size() > 0) {
						showWinClass(headView); 
					} else {
						// onloadWinChooseClass opens the class popup itself once the grade list
						// arrives.
						syncOptions(OPTION_TYPE_LOAD_CLASS, null);  
					}  
				}
			} 
		}else{ //不是班主任
			if(AccountPrefsHelper.isTeacher(mAppContext)){
				showWinSchool(headView); 
			}else{//学生
				if(UserPrefsHelper.isUserTypeOne(mPreferences)){ //是教委的
					showWinSchool(headView); 
				}else{ 
					if (gradeDatas.size() > 0) {
						showWinClass(headView); 
					} else {
						syncOptions(OPTION_TYPE_LOAD_CLASS, null); 
					} 
				}
			}
		}
		
	}
	
	/**
	 * 最后处理事件
	 */
	@Override
	protected void processLogic() {
		dBHelper = new DBHelper<XxtGrowPathSchool>(mActivity);
		
		loginUserCode=UserPrefsHelper.getUserCode(mPreferences);
		userType = UserPrefsHelper.getUserType(mPreferences);
		userCode = UserPrefsHelper.getUserCode(mPreferences);
		schoolCode = UserPrefsHelper.getSchoolCode(mPreferences);
		classCode = UserPrefsHelper.getClassCode(mPreferences);
		String trueName=UserPrefsHelper.getTrueName(mPreferences);
		String calssName = UserPrefsHelper.getClassName(mPreferences);
		String schoolName = UserPrefsHelper.getSchoolName(mPreferences);
		
		personalInfo = new PersonalInfo();
		personalInfo.setUserCode(loginUserCode);
		personalInfo.setUserType(userType+"");
		personalInfo.setSchools(schoolCode);
		personalInfo.setTrueName(trueName);
		personalInfo.setClassName(calssName);
		personalInfo.setSchoolName(schoolName);
		personalInfo.setClassCode(classCode);
		 
		
	}

	
	@Override
	public void processResume() {
		// Runs on each resume, so posts added or removed on other screens show up without a manual
		// pull.
		refreshDataList();
	}
	
	
	//选择 全校
	final void selectItemSchool(){ 
		listView.onRefreshComplete();
		currentPage = 1;
		isSchool =true;
		syncDataList(false);
		 
	}
	
	final void selectItemClass(){ 
		// Without a class code the class feed cannot be built, so the title falls back to the
		// school feed and only a toast is shown.
		if(StringUtil.isEmpty(classCode)){
			headTitle.setText("全校动态");
			CustomToast.toastMessage(mAppContext, "暂时无法取得数据", false); 
		}else{
			listView.onRefreshComplete();
			currentPage = 1;
			isSchool =false;
			syncDataList(false);
			 
		}
	}
	
	
	/**
	 * 刷新页面数据逻辑
	 **/
	public void refreshDataList() {
		if (mPreferences.getString(ListDeal.GROW_PATH_RECORD, "0").equals("1")) {
			currentPage = 1;
			syncOptions(OPTION_TYPE_LOAD_SCHOOL_LIST, null);
			mPreferences.edit().putString(ListDeal.GROW_PATH_RECORD, "0").commit();
		}

		if (mPreferences.getString(ListDeal.GROW_PATH_DEL, "0").equals("1")) {
			currentPage = 1;
			syncOptions(OPTION_TYPE_LOAD_SCHOOL_LIST, null);
			mPreferences.edit().putString(ListDeal.GROW_PATH_DEL, "0").commit();
		}
	}

	/**
	 * With showProgress true the request is posted one second later on the calling thread's
	 * handler; otherwise it is sent immediately.
	 */
	private void syncDataList(boolean showProgress){
		if (showProgress) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					syncOptions(OPTION_TYPE_LOAD_SCHOOL_LIST, null);
				}
			}, 1000);

		} else { 
			syncOptions(OPTION_TYPE_LOAD_SCHOOL_LIST, null);
		}
	}
	
	/********************************************    数据加载封装逻辑   **************************************************/
	// 加载全校数据

	static final int OPTION_TYPE_LOAD_SCHOOL_LIST = 0x01;//动态
	static final int OPTION_TYPE_GOOD = 0x02;//赞
	static final int OPTION_TYPE_COMMENT = 0x03;//评论
	static final int OPTION_TYPE_LOAD_CLASS = 0x04;//班级列表
	static final int OPTION_TYPE_LOAD_SCHOOL_LIST_PAGE = 0x05;//学校列表分页
	static final int OPTION_TYPE_LOAD_DELETE_TOPIC = 0x06;//删除动态
	static final int OPTION_TYPE_LOAD_DELETE_COMMENT = 0x07;//删除评论

	/**
	 * Builds a GET URL for the option type and sends it through syncGet; an option type with no
	 * URL branch returns without sending anything. Like, comment and delete requests read their
	 * values from params, so params must not be null for them.
	 */
	final void syncOptions(int optionType, HashMap<String, String> params) {
		String url = "";
		if (optionType == OPTION_TYPE_LOAD_SCHOOL_LIST) {
			// Example: school code S on page 2 gives a GrowingListSchool URL with
			// school=S&p=2&ps=10, so each page holds up to ten posts.
			if (isSchool) {
				url = "https://api.campus.example/xq/GrowingListSchool" + "?school=" + schoolCode + "&p=" + currentPage + "&ps=10"
						+ "&bcm=" + bcm + "&mmcount="+mmcount+ "&loginuser=" + loginUserCode + "&bzan=" + bzan;
			} else {
				url = "https://api.campus.example/xq/GrowingList" + "?classcode=" + classCode + "&p=" + currentPage + "&ps=10"
						+ "&bcm=" + bcm + "&mmcount="+mmcount+ "&loginuser=" + userCode + "&bzan=" + bzan;
			}
		} else if (optionType == OPTION_TYPE_GOOD) {

			String goodTarget = params.get("target");
			// Stored before sending because the success callback has no other way to find the item
			// that was liked.
			adapterPosition = Integer.parseInt(params.get("position"));
			url = "https://api.campus.example/xq/BZan" + "?target=" + goodTarget + "&category=6" + "&school=" + schoolCode + "&usercode="
					+ loginUserCode;
		} else if (optionType == OPTION_TYPE_COMMENT) {

			target = params.get("target");
			category = params.get("category");
			school = params.get("school");
			wcontent = params.get("wcontent");
			adapterPosition = Integer.parseInt(params.get("position"));
			// If encoding throws, the comment text is sent as typed.
			try {
				wcontent = URLEncoder.encode(wcontent, "UTF-8");
			} catch (Exception e) {
			}
			url = "https://api.campus.example/xq/BComment" + "?target=" + target + "&category=" + category + "&school=" + school
					+ "&usercode=" + loginUserCode + "&wcontent=" + wcontent;
		}else if(optionType == OPTION_TYPE_LOAD_CLASS){
			url = "https://api.campus.example/sms/ClassSelsFilterGrade"+"?usercode="+userCode+"&school="+schoolCode+"&usertype="+userType;
		}else if(optionType == OPTION_TYPE_LOAD_DELETE_TOPIC){
			url = "https://api.campus.example/xq/RemoveGrowing"+"?id="+params.get("id");
		}else if(optionType == OPTION_TYPE_LOAD_DELETE_COMMENT){
			url = "https://api.campus.example/xq/RemoveComment"+"?id="+params.get("id");
		}else {
			return;
		}

		syncGet(new OnSyncListener() {
			@Override
			public void onSyncSuccess(int optionType, String result) {
				if (optionType == OPTION_TYPE_LOAD_SCHOOL_LIST) {
					onLoadSchoolList(result);
				} else if (optionType == OPTION_TYPE_LOAD_SCHOOL_LIST_PAGE) {
					onLoadSchoolList(result);
				} else if (optionType == OPTION_TYPE_GOOD) {
					// The like is added locally rather than parsed from the response: a new entry
					// with the current user's name goes to the front of that item's like list.
					XxtGrowPathSchool bean = adapter.getData(adapterPosition);
					
					List<XxtGrowPathZanData> zanlist = bean.getZanList();
					XxtGrowPathZanData zanData = new XxtGrowPathZanData();
					zanData.setTrueName(personalInfo.getTrueName());
					zanlist.add(0,zanData);
					adapter.notifyDataSetChanged();
				} else if (optionType == OPTION_TYPE_COMMENT) {
					onloadComment(result);
				}else if(optionType ==OPTION_TYPE_LOAD_CLASS){
					onloadWinChooseClass(result);
				}else if(optionType == OPTION_TYPE_LOAD_DELETE_TOPIC){
					// Both delete results only show a toast and redraw; the adapter's data is not
					// changed here.
					CustomToast.toastMessage(mAppContext, "删除成功", false);
					adapter.notifyDataSetChanged();
				}else if(optionType == OPTION_TYPE_LOAD_DELETE_COMMENT){
					CustomToast.toastMessage(mAppContext, "删除成功", false); 
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onSyncStart(int optionType) {
				// Only the list and class loads show a blocking progress dialog; likes and
				// comments show none.
				if (optionType == OPTION_TYPE_LOAD_SCHOOL_LIST) {
					CustomProgressDialog.showProgressDialog(mActivity, false, "列表获取中");
				}else if (optionType == OPTION_TYPE_GOOD) {

				}else if (optionType == OPTION_TYPE_COMMENT) {

				}else if (optionType == OPTION_TYPE_LOAD_CLASS) {
					CustomProgressDialog.showProgressDialog(mActivity, false, "数据获取中");
				}else if (optionType == OPTION_TYPE_LOAD_SCHOOL_LIST_PAGE) {
					CustomProgressDialog.showProgressDialog(mActivity, false, "数据获取中");
				}
			}

			@Override
			public void onSyncError(int optionType) {
				CustomProgressDialog.hideProgressDialog();
				if (optionType == OPTION_TYPE_LOAD_SCHOOL_LIST) {
					// A failed list load clears the pull mode so the next response is treated as a
					// normal load.
					scrollRefresh = 0;
					listView.onRefreshComplete();
				} else if (optionType == OPTION_TYPE_GOOD) {
					CustomToast.toastMessage(mAppContext, "赞失败,请稍后再试", false);
				} else if (optionType == OPTION_TYPE_COMMENT) {
					CustomToast.toastMessage(mAppContext, "评论失败,请稍后再试", false);
				}else if (optionType == OPTION_TYPE_LOAD_CLASS) {
					System.out.println("5555555555555555555");
					CustomToast.toastMessage(mAppContext, "获取失败,请稍后再试", false);
				}else if (optionType == OPTION_TYPE_LOAD_SCHOOL_LIST_PAGE) {
					listView.onRefreshComplete();
				}
			}

			@Override
			public boolean isShowErrorMsg() {
				return true;
			}
		}, optionType, url);
	}

	/**
	 * Parses a feed page of the form {CurrentPage, TotalPage, List}. Page 1 replaces the list and
	 * clears the cached table, later pages append, and the new rows are written to the table. A
	 * null result clears both the list and the cache.
	 */
	final void onLoadSchoolList(String result) {

		listView.onRefreshComplete();

		if (result != null) {
			JSONObject jsonObject = JSONObject.parseObject(result);
			// The page number comes from the server's reply, not from what was requested, and
			// decides below whether the list is replaced.
			currentPage = jsonObject.getIntValue("CurrentPage");
			totalPage = jsonObject.getIntValue("TotalPage");

			JSONArray jsonArray = jsonObject.getJSONArray("List");

			if (jsonArray != null && jsonArray.size() > 0) {
				// Only non-teachers get their title updated from the loaded scope; the teacher
				// branch changes nothing on screen.
				if(AccountPrefsHelper.isTeacher(mAppContext)){ //老师 
					UserPrefsHelper.isClassLeader(mPreferences);
				}else{
					
					if(!isSchool){
						if(StringUtil.isEmpty(className)){
							headTitle.setText("班级动态");
						}else{
							headTitle.setText(className);
						}
					}else{
						headTitle.setText("全校动态");
					}
					
				}
				
				
				if (currentPage == 1){
					dataList.clear();
					dBHelper.clearTable(XxtGrowPathSchool.class);
				}

				for (Object object : jsonArray) {
					XxtGrowPathSchool bean = new XxtGrowPathSchool((JSONObject) object);
					dataList.add(bean);
				}
				adapter.notifyDataSetChanged();
			} else {
				// an empty first page clears the list, also on a pull-down
				if (scrollRefresh > 0 && currentPage > 1) {
					CustomToast.toastMessage(mAppContext, mActivity.getString(com.elbevik.app.xxt.R.string.msg_empty),
							false);
				} else {
					CustomToast.toastMessage(mAppContext, "没有取到数据", false);
					dataList.clear();
					dBHelper.clearTable(XxtGrowPathSchool.class);
					adapter.notifyDataSetChanged();
				}

			}

			scrollRefresh = 0;
			// Advances to the next page to request. Example: CurrentPage 2, TotalPage 5 leaves
			// currentPage at 3; on the last page it becomes TotalPage + 1, which onPullUpToRefresh
			// treats as no more data.
			if (currentPage <= totalPage) {
				currentPage += 1;
			}

			// Caches only this page's rows, which are the last jsonArray.size() entries of
			// dataList. Example: 10 rows already held plus 10 new gives indices 10 to 19. An empty
			// or missing List skips the loop.
			for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
				dBHelper.create(dataList.get(dataList.size() - jsonArray.size() + i));
			}

			CustomProgressDialog.hideProgressDialog();
		} else {
			CustomProgressDialog.hideProgressDialog();

			dataList.clear();  
			dBHelper.clearTable(XxtGrowPathSchool.class);
			adapter.notifyDataSetChanged();
		}

	}
	
	// 加载班级分类列表
	final void onloadWinChooseClass(String result){
		gradeDatas.clear();
		classDatas.clear();
		CustomProgressDialog.hideProgressDialog();
		if (result == null) {
			CustomToast.toastMessage(mAppContext, "暂无数据",false);
			return;
		}
		JSONArray jsonArray = JSONArray.parseArray(result);
		if (jsonArray != null && jsonArray.size() > 0) {
			for (int i = 0; i < jsonArray.size(); i++) {
				XxtWinChooseGrade grade = new XxtWinChooseGrade(jsonArray.getJSONObject(i));
				gradeDatas.add(grade);
			}
			
			showWinClass(headView); 
		} else {
			CustomToast.toastMessage(mAppContext, "该班级很安静，没有班级动态发布",false);
		}
	}
	
	// 加载评论逻辑
	final void onloadComment(String result) {
		// 评论需要刷新一下评论列表。
		if (result != null) {
			JSONObject jsonObject = JSONObject.parseObject(result); 
			XxtGrowPathSchool bean = adapter.getData(adapterPosition);
			List<XxtGrowPathCommentData> clist = bean.getCommentList();
			XxtGrowPathCommentData cdata = new XxtGrowPathCommentData(jsonObject);
			cdata.setTrueName(personalInfo.getTrueName());
			clist.add(0, cdata);
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Lets the list adapter start likes, comments and deletions through the same request path as
	 * the fragment.
	 */
	private OnAdapterSyncListener mOnAdapterSyncListener = new OnAdapterSyncListener() {
		@Override
		public void onSyncOptions(int optionType, HashMap<String, String> params) {
			syncOptions(optionType, params);
		}
	};
	 
	/**
	 * Used by onPullUpToRefresh to stop the refresh indicator through a message instead of calling
	 * onRefreshComplete directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_LIST:
				listView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Index tapped in the grade grid; 0 stands for the whole school, which is also the default
	 * before any tap.
	 */
	int gradePosition;
	
}
