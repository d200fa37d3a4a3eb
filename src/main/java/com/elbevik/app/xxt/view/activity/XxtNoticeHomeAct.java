/*
 * Shows a paged, pull-to-refresh list of notices for the signed-in account and caches them in a
 * local database table. Cached rows are shown first, then cleared when a network is available.
 * syncContacts builds a page request whose listener forwards start, error and completion to
 * mHandler as message codes, and the handler calls onLoadSuccess, which replaces the list on page
 * 1 or appends on later pages. currentPage and totalPage are shared by the request, the response
 * parser and the pull-up listener. Tapping a row opens the detail screen, and a shared-preference
 * flag written there decides whether onResume reloads.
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
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.model.XxtNoticeHome;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.XxtNoticeHomeAdapter;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XxtNoticeHomeAct extends BaseActivity {

	XxtNoticeHomeAdapter adapter;
	PullToRefreshListView act_login_select_list;
	private Button  btn_head_right;

	private TextView tv_head_center_title;
	private ImageButton ib_head_back;
	/**
	 * Backing list of the adapter and the source for item clicks; it is reassigned, not only
	 * mutated, by the database load and by a page-1 response.
	 */
	List<XxtNoticeHome> brands= null;

	/**
	 * Next page to request. After a response it holds the server's CurrentPage plus one while that
	 * is not past TotalPage, e.g. page 2 of 3 leaves 3.
	 */
	int currentPage = 1;
	int totalPage = 1;
    private int scrollRefresh = 0;
    
	DBHelper<XxtNoticeHome> db;

	private String comeFrom;

	/**
	 * 设置当前窗体布局
	 */
	@Override
	protected void setContentView() {
		this.setContentView(R.layout.xxt_userinformation_tongxunlu);
	}

	/**
	 * 初始化控件及变量
	 */
	@Override
	protected void initView() {
		act_login_select_list = (PullToRefreshListView) findViewById(R.id.act_login_select_list);
		tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
		ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);

		btn_head_right = (Button) findViewById(R.id.btn_head_right);
		act_login_select_list.setMode(PullToRefreshBase.Mode.BOTH);
		
		btn_head_right.setText("发布");
		btn_head_right.setVisibility(View.VISIBLE);
		tv_head_center_title.setText("通知");
		
		// Resets the comma-separated list of send dates that the detail screen appends to each
		// time a notice is opened.
		this.getSharedPreferences().edit().putString("SendDateString", "").commit();

		brands = new ArrayList<XxtNoticeHome>();
		db = new DBHelper<XxtNoticeHome>(this);
		// Shows notices cached by earlier loads until a fresh page arrives; this replaces the
		// ArrayList created just above.
		brands = db.queryForAll(XxtNoticeHome.class);
		this.getSharedPreferences().edit().putString("jieguo", "").commit();
		adapter = new XxtNoticeHomeAdapter(this, brands,this.getSharedPreferences());
		act_login_select_list.setAdapter(adapter);

		// With a network the cache and list are emptied so only server data shows; offline, the
		// cached rows stay visible.
		if (hasNetwork()) {
			db.clearTable(XxtNoticeHome.class);
			brands.clear();
		}
		
		// Parent accounts get no publish button; all other accounts see it.
		if(AccountPrefsHelper.isParent(mAppContext)){
			btn_head_right.setVisibility(View.GONE);
		}else{
			btn_head_right.setVisibility(View.VISIBLE);
		}
	}
	
	protected void onResume() {
		super.onResume();
		String biezhu =this.getSharedPreferences().getString("tongzhishuaxin", "");

		// The flag "1" forces a reload from page 1; the detail screen's back button writes "0", so
		// returning through it only redraws the list.
		if (biezhu.equals("1")) {
			currentPage = 1;
			syncContacts();
		}else{
			adapter.notifyDataSetChanged();
			
		}
	}
    
	/**
	 * 初始化控件的事件监听
	 */
	@Override
	protected void initEvent() {
		ib_head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_head_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =  new Intent();
				intent.setClass(XxtNoticeHomeAct.this, XxtNoticeSendAct.class);
				intent.putExtra("canshu", "notice");
				startActivity(intent);
			}
		});
		act_login_select_list.setOnRefreshListener(onRefreshListener2);
		act_login_select_list.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表有头部，位置需减一
				position = position-1;
				
				
				Intent intent =  new Intent();
				intent.setClass(XxtNoticeHomeAct.this, XxtNoticeHomeDataAct.class);

				// Only non-null SendNames and FileUrl values are passed; the detail screen checks
				// both extras for null before using them.
				intent.putExtra("title", brands.get(position).getTitle());
				if(brands.get(position).getSendNames() != null){
				intent.putExtra("SendNames", brands.get(position).getSendNames());
				}
				intent.putExtra("SendDateString", brands.get(position).getSendDateString());
				intent.putExtra("Context", brands.get(position).getContext());
				if(brands.get(position).getFileUrl() != null){
				intent.putExtra("FileUrl",brands.get(position).getFileUrl()  );
				}
			
				startActivity(intent);
			}
		});
	}

	/**
	 * 处理业务逻辑及数据初始化
	 */
	@Override
	protected void processLogic() {
		syncContacts();
		// A value of "1" under this key triggers a request only when a network is available,
		// otherwise a toast; any other value just redraws the list.
		String biezhu =this.getSharedPreferences().getString("xinwenshuaxin", "");

        if (biezhu.equals("1")) {
            if (hasNetwork()) {
                syncContacts();
            } else {
                CustomToast.toastMessage(mAppContext , "网络异常,请稍候再试",
                        false);
            }
        }else{
            adapter.notifyDataSetChanged();

        }
	
	}

	final void syncContacts() {
		// The callbacks only post messages, so all dialog, toast and list updates run in mHandler
		// on the thread that created it.
		RequestListener listener = new RequestListener() {
			@Override
			public void onStart() {
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onError(int errorCode) {
				Message msg = mHandler.obtainMessage();
				msg.what = -1;
				msg.arg1 = errorCode;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onComplete(Object object) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = object;
				mHandler.sendMessage(msg);
			}
		};
	    // Parent and other accounts use different endpoints; both pass the school code and mail
	    // number from preferences and ask for 10 rows of page currentPage.
	    String url="";
	    //根据账号身份决定调用的接口
	    if(AccountPrefsHelper.isParent(mAppContext)){
	         url = "http://api.school-notice.example/sms/MyReNotes?school="+getSharedPreferences().getString("account.SchoolCode", "")+"&mail="+getSharedPreferences().getString("account.MailNum", "")+"&p="+currentPage+"&ps=10";
	    }else{
	         url = "http://api.school-notice.example/sms/MySendNotes?school="+getSharedPreferences().getString("account.SchoolCode", "")+"&mail="+getSharedPreferences().getString("account.MailNum", "")+"&p="+currentPage+"&ps=10";
        }
		
		mAppContext.taskRunner.getJson(listener,url);

	}

	final void onLoadSuccess(BaseJson baseJson) {
		// The refresh animation is stopped first so it ends on every outcome, including a null
		// response, which is reported through message -2.
		act_login_select_list.onRefreshComplete();
		if (baseJson == null) {
			mHandler.sendEmptyMessage(-2);
		} else if (baseJson != null) {
			if (baseJson.getResultCode() == 1) {
				if (baseJson.getValue() != null) {
					try {
						JSONObject jsonObject = new JSONObject(baseJson.getValue());
						// The server's page numbers overwrite the local counters, so the next
						// request follows what was actually returned.
						currentPage = jsonObject.getInt("CurrentPage");
						totalPage = jsonObject.getInt("TotalPage");
						String data = jsonObject.getString("List");
						
						List<XxtNoticeHome> brands2 = new ArrayList<XxtNoticeHome>();
						brands2 = JSON.parseArray(data, XxtNoticeHome.class);

						if (brands2 != null&& brands2.size() > 0) {
							// Later pages are appended to the current list; a first page deletes
							// every cached row and replaces brands with a freshly parsed list.
							if (currentPage > 1) {
								brands.addAll(brands2);
								adapter.notifyDataSetChanged();
							} else {
								
								for (int i = 0; i < brands.size(); i++) {
									Map<String, Object> p = new HashMap<String, Object>();  
									p.put("Id",brands.get(i).getId());  
									db.deleteForWhere(XxtNoticeHome.class,p);
								}
								db.clearTable(XxtNoticeHome.class);
								
								brands.clear();

								brands = JSON.parseArray(data,
										XxtNoticeHome.class);
							}
							adapter.notifyDataSetChanged();
						} else {
                            // An empty page leaves the list as it is and only shows a toast,
                            // picked by scrollRefresh.
                            if(scrollRefresh>0) {
                                CustomToast.toastMessage(mAppContext, getString(R.string.base_loading_no_data), false);
                            }else {
                                CustomToast.toastMessage(mAppContext, getString(2131165305), false);
                            }
						}

						
						// Advances only while not past totalPage; e.g. with totalPage 3, a
						// response for page 3 leaves currentPage at 4, which the pull-up listener
						// treats as the end.
						if (currentPage <=  totalPage){
                        	currentPage++;
						}
						
						
						// Every returned row is written to the database, so the cache holds page 1
						// plus any pages appended since.
						if (brands2 != null) {
							for (int i = 0; i < brands2.size(); i++) {
								db.create(brands2.get(i));
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(-2);
					}

					 // currentPage 2 means page 1 was just loaded and brands was reassigned; a new
					 // adapter is bound so the list shows that new object rather than the one it
					 // held before.
					 if (currentPage == 2) {
							adapter = new XxtNoticeHomeAdapter(XxtNoticeHomeAct.this,
									brands,XxtNoticeHomeAct.this.getSharedPreferences());
							act_login_select_list.setAdapter(adapter);
						}
					
				} else {
                    CustomToast.toastMessage(mAppContext, getString(2131165305), false);
				}
			}
		}
	}
	protected void onStart() {
    	super.onStart();
    	// A non-null result from the push library is taken as a launch from a push notification
    	// and remembered in comeFrom.
    	Object context = XGPushManager.onActivityStarted(this);
    	if(null != context){
    		comeFrom = "xg";
    	}
    }
    protected void onStop() {
    	super.onStop();
    	XGPushManager.onActivityStoped(this);
    }
	
    protected void onDestroy () {
        super.onDestroy();
        // Records when the notice list was last left and clears the comparison value; after a push
        // launch the main screen is opened on exit.
        String time = StringUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
		this.getSharedPreferences().edit().putString("TONGZHITIME", time).commit();
		this.getSharedPreferences().edit().putString("timebijiao", "").commit();

        if(!StringUtil.isEmpty(comeFrom) && comeFrom.equals("xg")){
            ChatUtils.openMainFrame(XxtNoticeHomeAct.this);
        }
    }

    // 刷新监听
    private PullToRefreshBase.OnRefreshListener2 onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {


        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // 下拉刷新
            currentPage = 1;
            // Pull-down always restarts at page 1, which makes onLoadSuccess replace the list.
            syncContacts();
        }

        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase refreshView) {
            // 上拉加载
            if((currentPage-1) >=totalPage){
                // currentPage already points one past the last loaded page, so currentPage-1 >=
                // totalPage means every page is loaded; message 8 then ends the pull-up animation,
                // since no request will end it.
                CustomToast.toastMessage(mAppContext,
                        getString(R.string.base_loading_no_more_data), false);
                CustomProgressDialog.hideProgressDialog();
                mHandler.sendEmptyMessage(8);
            }else{
                syncContacts();
            }

        }
    };
	/**
	 * Message codes: 0 request started, 1 success with the BaseJson in obj, -1 error with its code
	 * in arg1, -2 empty or unparseable response, 8 end refresh without loading.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				case -2:
					// 返回数据为空
					CustomProgressDialog.hideProgressDialog();
					CustomToast.toastMessage(mAppContext,
							"联系人获取失败，请稍后再试!", false);
				    break;
				case -1:
					// 请求出错
					CustomProgressDialog.hideProgressDialog();
					int errorCode = message.arg1;
					// The generic toast appears only when showErrorToast returns false for this
					// code.
					if (!NetworkErrorHandler.showErrorToast(mAppContext,
							errorCode)) {
						CustomToast.toastMessage(mAppContext,
								"获取失败，请稍后再试!", false);
					}
					
					act_login_select_list.onRefreshComplete();
					break;
				case 0:
					// 开始请求
					CustomProgressDialog.showProgressDialog(XxtNoticeHomeAct.this,false,"列表获取中");
					break;
				case 1:
					// 请求成功
					CustomProgressDialog.hideProgressDialog();
					BaseJson baseJson1 = (BaseJson) message.obj;
					onLoadSuccess(baseJson1);
					break;
                case 8:
                    // 结束刷新
                    act_login_select_list.onRefreshComplete();
                    break;
				default:
					break;
			}
		}
	};
}
