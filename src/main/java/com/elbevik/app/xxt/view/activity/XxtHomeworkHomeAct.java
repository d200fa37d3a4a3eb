/*
 * Shows a paged, pull-to-refresh list of homework entries, first from a local database table and
 * then from a remote list request whose page number is kept in currentPage. syncContacts starts
 * the request, and its listener only posts messages to mHandler. mHandler shows or hides the
 * progress dialog and hands a successful result to onLoadSuccess. onLoadSuccess reads the page
 * counters, replaces the list on a first page or appends to it on later pages, and writes each
 * fetched entry into the table. Parents get the list sent to them and no publish button; other
 * accounts get the list they sent and can open the publish screen.
 */
package com.elbevik.app.xxt.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase.Mode;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.model.XxtZuoyeHome;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.XxtZuoyeHomeAdapter;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业
 *
 */
public class XxtHomeworkHomeAct extends BaseActivity {

	/**
	 * Item click positions from this widget are off by one, so the click handler subtracts one
	 * before indexing brands.
	 */
	PullToRefreshListView act_login_select_list;
	XxtZuoyeHomeAdapter adapter;
	/**
	 * The entries on screen. They are loaded from the table, emptied when a network is present,
	 * replaced on a first-page load and extended on later pages.
	 */
	List<XxtZuoyeHome> brands = null;

	// 当前页
	int currentPage = 1;

	// 全部页数
	int totalPage = 1;

	private TextView tv_head_center_title;
	private ImageButton ib_head_back;
	private Button btn_head_right;
	/**
	 * Set to "xg" in onStart when the push manager returns a start intent; onDestroy then opens
	 * the main frame.
	 */
	private String comeFrom;
	// 滚动刷新时，使用Toast提示
	private int scrollRefresh = 0;
	
	// 获取数据库对象
    DBHelper<XxtZuoyeHome> db;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_xxtzydtaivtity);
	}

	@Override
	protected void initView() {
		this.act_login_select_list = (PullToRefreshListView) this
				.findViewById(R.id.act_login_select_list);
		tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
		ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
		btn_head_right = (Button) findViewById(R.id.btn_head_right);

		// BOTH enables pull-down, which reloads page 1, and pull-up, which requests the next page.
		act_login_select_list.setMode(Mode.BOTH);

		btn_head_right.setText("发布");
		btn_head_right.setVisibility(View.VISIBLE);

		tv_head_center_title.setText("作业");
		// The detail screen appends each opened entry's send date to SendDateString, so the record
		// starts empty every time this screen is created.
		getSharedPreferences().edit()
				.putString("SendDateString", "").commit();

		brands = new ArrayList<XxtZuoyeHome>();

		// 获取创建的数据库对象
        db = new DBHelper<>(this);
        
        // 当进行查询所有时，参数测使用XXX.class即可
        brands = db.queryForAll(XxtZuoyeHome.class);

		getSharedPreferences().edit().putString("jieguo", "").commit();

		adapter = new XxtZuoyeHomeAdapter(this, brands, getSharedPreferences());

		act_login_select_list.setAdapter(adapter);
		
		// With a network the cached rows are dropped from both the table and the list, so only
		// server data is shown; offline the cached rows stay.
		if(hasNetwork()){  
			  //执行删除所有方法(当联网的时候，删除所有的作业)
        	 db.clearTable(XxtZuoyeHome.class);
      	     brands.clear();
        	
        }
		
		// This overrides the visibility set above: only non-parent accounts keep the publish
		// button.
		if (AccountPrefsHelper.isParent(mAppContext)) {
			btn_head_right.setVisibility(View.GONE);
		} else {
			// 发布
			btn_head_right.setVisibility(View.VISIBLE);
		}

	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// A stored "1" forces a reload from page 1. Otherwise the adapter only redraws; the detail
		// screen's header back button writes "0".
		if (getSharedPreferences().getString("zuoyeshuaxin", "").equals("1")) {
			currentPage = 1;
			syncContacts();
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void initEvent() {
		this.ib_head_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		this.btn_head_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(XxtHomeworkHomeAct.this,
						XxtHomeworkSendAct.class);
				startActivity(intent);
			}
		});

		this.act_login_select_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						currentPage = 1;
						syncContacts();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// After each load onLoadSuccess leaves currentPage on the next page to
						// request, so currentPage - 1 is the last loaded page. For example, after
						// page 3 of 3 currentPage is 4, and 4 - 1 >= 3 stops paging. Message 8
						// then ends the pull animation.
						if ((currentPage - 1) >= totalPage) {
							CustomToast.toastMessage(mAppContext,
									getString(R.string.load_all_end_message),
									false);
							CustomProgressDialog.hideProgressDialog();
							// 结束刷新
							mHandler.sendEmptyMessage(8);
						} else {
							syncContacts();
						}
					}
				});
		this.act_login_select_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						int num = position - 1;
						Intent intent = new Intent(XxtHomeworkHomeAct.this,
								XxtHomeworkHomeDataAct.class);
						// SendNames and FileUrl are added only when non-null, and the detail
						// screen falls back when they are absent.
						intent.putExtra("title", brands.get(num).getTitle());
						if (brands.get(num).getSendNames() != null) {
							intent.putExtra("SendNames", brands.get(num)
									.getSendNames());
						}
						intent.putExtra("SendDateString", brands.get(num)
								.getSendDateString());
						intent.putExtra("Context", brands.get(num)
								.getContext());
						if (brands.get(num).getFileUrl() != null) {
							intent.putExtra("FileUrl", brands.get(num)
									.getFileUrl());
						}
						startActivity(intent);
					}

				});

	}

	@Override
	protected void processLogic() {
		// First request, made with currentPage still 1.
		syncContacts();

	}

	// 请求
	final void syncContacts() {
		// The callbacks only post messages, so the UI work runs in mHandler: 0 for start, -1 with
		// the error code in arg1, and 1 with the result in obj.
		RequestListener listener = new RequestListener() {
			@Override
			public void onStart() {
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onError(int errorCode) {
				Message message = mHandler.obtainMessage();
				message.what = -1;
				message.arg1 = errorCode;
				mHandler.sendMessage(message);
			}

			@Override
			public void onComplete(Object obj) {
				Message message = mHandler.obtainMessage();
				message.what = 1;
				message.obj = obj;
				mHandler.sendMessage(message);
			}
		};

		String dataUrl;

		// School code and mail number come from preferences. The page is currentPage and the page
		// size is 10.
		if(AccountPrefsHelper.isParent(mAppContext)){
			 dataUrl ="http://api.homework.example/sms/MyReWorkList?school="+getSharedPreferences().getString("account.SchoolCode", "")+"&mail="+getSharedPreferences().getString("account.MailNum", "")+"&p="+currentPage+"&ps=10";
		}else{
			 dataUrl ="http://api.homework.example/sms/MySendWorkList?school="+getSharedPreferences().getString("account.SchoolCode", "")+"&mail="+getSharedPreferences().getString("account.MailNum", "")+"&p="+currentPage+"&ps=10";
		}
		
		mAppContext.taskRunner.getJson(listener, dataUrl);
	}

	// 数据加载成功
	@SuppressWarnings("unchecked")
	final void onLoadSuccess(BaseJson baseJson) {
		this.act_login_select_list.onRefreshComplete();
		// A null result is posted as -2, which shows the failure toast.
		if (baseJson == null) {
			mHandler.sendEmptyMessage(-2);
		} else {
			// Only result code 1 is processed; any other code ends the refresh and does nothing
			// more.
			if (baseJson.getResultCode() == 1) {

				if (baseJson.getValue() != null) {
					try {
						
						// The value is a JSON object holding CurrentPage, TotalPage and List,
						// where List is a JSON array in text form.
						JSONObject jObj=new JSONObject(baseJson.getValue());
						currentPage = jObj.getInt("CurrentPage");
						totalPage =jObj.getInt("TotalPage");
						String list = jObj.getString("List");
						
						// An empty list is caught by text comparison. It returns before the page
						// increment and before any database write.
						if(list.equals("[]")){
							CustomToast.toastMessage(mAppContext,getString(R.string.load_nodata),false);
							return ;
						}
						
						List<XxtZuoyeHome> listTree = new ArrayList<XxtZuoyeHome>();
						
						listTree = JSON.parseArray(list, XxtZuoyeHome.class);
						
						if (listTree == null || (listTree.size() <= 0)) {
							if (this.scrollRefresh > 0) {
								// 显示顶部Toast提示是否还有数据
								CustomToast.toastMessage(mAppContext, getString(R.string.load_last_message), false);
							}							
						} else {
							// A server page of 1 or less means a fresh load: old rows are deleted
							// by Id, the table is cleared, and brands is reparsed into a new list
							// object.
							if (currentPage <= 1) {
								
								for(int i = 0 ; i < brands.size(); i++ ){
							        Map<String,Object> whereClause2 = new HashMap<String,Object>();
							        whereClause2.put("Id", brands.get(i).getId());
							        // 按 Id 删除数据库中的旧数据
							        db.deleteForWhere(XxtZuoyeHome.class, whereClause2);
								}
								// 删除所有的作业
								db.clearTable(XxtZuoyeHome.class);
								
								brands.clear();
								brands = JSON.parseArray(list, XxtZuoyeHome.class);
							} else {
								brands.addAll(listTree);
								adapter.notifyDataSetChanged();
							}
							adapter.notifyDataSetChanged();
						}
						
						
						// This moves currentPage to the next page to request. For example, if the
						// server reports page 1 of 5, currentPage becomes 2; it never goes past
						// totalPage + 1.
						if (currentPage <= totalPage) {
							currentPage++;
						}

						// Every fetched entry is stored, on first pages and on later ones.
						for(int i = 0 ; i < listTree.size(); i++)
						{
							 db.create(listTree.get(i));
						}				

					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(-2);
					}
					// currentPage is 2 just after a first page, when brands refers to a newly
					// parsed list, so a new adapter is built on that list and attached.
					if (currentPage == 2) {
						adapter = new XxtZuoyeHomeAdapter(XxtHomeworkHomeAct.this, brands,
								getSharedPreferences());
						act_login_select_list.setAdapter(adapter);
					}
				} else {
					
					// 服务器返回空数据
					 CustomToast.toastMessage(mAppContext, getString(R.string.load_nodata), false);
				}

			}
		}

	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 开始加载
				CustomProgressDialog.showProgressDialog(
						XxtHomeworkHomeAct.this, false, "列表获取中");
				break;
			// Used for a null result or a JSON parse failure.
			case -2:
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "联系人获取失败，请稍后再试!",
						false);
				break;
			case 1:
				// 请求数据成功
				CustomProgressDialog.hideProgressDialog();
				BaseJson result = (BaseJson) msg.obj;
				onLoadSuccess(result);
				break;
			case -1:
				// 请求数据失败
				CustomProgressDialog.hideProgressDialog();
				int errorCode = msg.arg1;
				// showErrorToast returns false when it shows no message for the code, and then the
				// generic toast is used.
				if (!NetworkErrorHandler.showErrorToast(
						mAppContext, errorCode)) {
					CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!",
							false);
				}
				act_login_select_list.onRefreshComplete();
				break;
			case 8:
				// 结束刷新
				act_login_select_list.onRefreshComplete();
				break;
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// A non-null result means the push manager supplied a start intent for this activity.
		Object intent = XGPushManager.onActivityStarted(this);
		if (intent != null) {
			comeFrom = "xg";

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		XGPushManager.onActivityStoped(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Stores the time of leaving this screen as ZUOYETIME.
		String nowTime = StringUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
		getSharedPreferences().edit().putString("ZUOYETIME", nowTime)
				.commit();

		// When the screen was opened from a push, the main frame is opened as it closes.
		if (!StringUtil.isEmpty(comeFrom) && comeFrom.equals("xg")) {
			ChatUtils.openMainFrame(this);
		}

	}

}
