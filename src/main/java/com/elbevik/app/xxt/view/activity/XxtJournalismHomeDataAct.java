/*
 * Shows one news item passed in through Intent extras: its title, author, time, HTML body,
 * attached images and like count. It also loads the item's comments from the campus API and lets
 * the viewer like the item, comment on it or delete it. initView binds views and decides whether
 * the delete button shows, initEvent wires the back, delete, like and comment actions, and
 * processLogic fills the page and starts the comment list request. Every network result, whether
 * it comes from a raw background thread or from mAppContext.taskRunner, is posted as a message
 * code to mHandler, which makes all UI changes. Two comma-separated preference strings,
 * SendDateString and ISZAN, remember viewed items and liked ids across visits, and xinwenshuaxin
 * is set to 1 after a delete and 0 on back.
 */
package com.elbevik.app.xxt.view.activity;

import java.util.Collections;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.android.common.listener.OnDialogSureListener;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtActivitisDataPinglunHome;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.util.ExpressionSpanner;
import com.elbevik.app.xxt.util.FaceResources;
import com.elbevik.app.xxt.util.FaceUtil;
import com.elbevik.android.common.http.HttpRequester;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the BaseActivity hooks setContentView, initView, initEvent and processLogic;
 * processLogic reads views that initView binds, so it must run after it.
 */
public class XxtJournalismHomeDataAct extends BaseActivity {
	private TextView tv_head_center_title;//标题

	private ImageButton ib_head_back;//返回按钮
	private Button btn_head_right;//删除
	/**
	 * Header text views; title, name and time are filled from Intent extras in processLogic, and
	 * imageview_number shows the attachment count when there is more than one image.
	 */
	private TextView act_xxtactivitieshomedata_title,act_xxtactivitieshomedata_name,act_xxtactivitieshomedata_time,
	act_xxtactivitieshomedata_didian,act_xxtactivitieshomedata_huodongtime
	,act_xxtactivitieshomedata_imageview_number;
	/**
	 * Renders the item's Content extra as HTML.
	 */
	private WebView act_xxtactivitieshomedata_context;
	/**
	 * zanonpinglun is the container that comment rows are appended to, zuowendata_pinlunta opens
	 * the comment dialog, and zanhuopinglun is the like-and-comment bar that is hidden in preview
	 * mode.
	 */
	private LinearLayout act_xxtactivitieshomedata_zanonpinglun,zuowendata_pinlunta,act_xxtjournalismhomedata_zanhuopinglun;
	/**
	 * isshowzan holds the like count and is shown only when the count is above zero;
	 * imageview_slxs is the image-count overlay laid over the bottom of the first image.
	 */
	LinearLayout act_xxtactivitieshomedata_isshowzan,act_xxtactivitieshomedata_imageview_slxs;
	/**
	 * Tapping this sends the like request.
	 */
	private LinearLayout act_xxtactivitieshomedata_zan;
	private Dialog dialog1;
	private GridView gView1,gView2;
	private ArrayList<GridView> grids;
	private ViewPager viewpager;
	/**
	 * Face resource ids and tags, copied from FaceResources in initView.
	 */
	private int[] expressionImages ;
	private int[] expressionImages1 ;
	private String[] expressionImageNames;
	private String[] expressionImageNames1;
	private EditText dialogshurukuang_shurukuang_edittext;
	private LayoutInflater mInflater;
	ImageView act_xxtactivitieshomedata_imageview,act_xxtjournalismshomedata_imageviewzan;
	private ImageView act_xxtjournalismhomedata_zanguole;
TextView act_xxtactivitieshomedata_zan_text,act_xxtjournalismhomedata_zanzi;
	/**
	 * Comments parsed from the list response; it stays null until a list load succeeds, and
	 * onLoadSuccessPinlun checks it to decide whether a new row is the first one.
	 */
	List<XxtActivitisDataPinglunHome> brands = null;
	/**
	 * Like count shown on screen, seeded from the ZanCount extra and raised by one on each
	 * confirmed like.
	 */
	int zanjieguo=0;
	private int isyincangshurukuang = 0;
	private int ik=0;
	/**
	 * Set to 1 once a self-posted comment row has taken the first-row background, so later
	 * self-posted rows don't get it too.
	 */
	private int tianjiashuliang =0;
	/**
	 * One-shot flag so the pre-draw listener resizes the count overlay only once, after the image
	 * has a width.
	 */
	int qulemei=0;
	/**
	 * Non-empty attachment URLs split from FileUrl; the first is displayed and the whole list is
	 * handed to ImageShowActivity.
	 */
	List<String>imageurlitem;
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_xxtactivitieshomedata);
	}

	@Override
	protected void initView() {
		tv_head_center_title = (TextView)findViewById(R.id.tv_head_center_title);
		ib_head_back = (ImageButton)findViewById(R.id.ib_head_back);
		act_xxtactivitieshomedata_title = (TextView)findViewById(R.id.act_xxtactivitieshomedata_title);
		act_xxtactivitieshomedata_name = (TextView)findViewById(R.id.act_xxtactivitieshomedata_name);
		act_xxtactivitieshomedata_time = (TextView)findViewById(R.id.act_xxtactivitieshomedata_time);
		act_xxtactivitieshomedata_context = (WebView)findViewById(R.id.act_xxtactivitieshomedata_context);
		act_xxtactivitieshomedata_imageview = (ImageView)findViewById(R.id.act_xxtactivitieshomedata_imageview);
		act_xxtactivitieshomedata_didian = (TextView)findViewById(R.id.act_xxtactivitieshomedata_didian);
		act_xxtactivitieshomedata_huodongtime = (TextView)findViewById(R.id.act_xxtactivitieshomedata_huodongtime);
		act_xxtactivitieshomedata_zanonpinglun = (LinearLayout)findViewById(R.id.act_xxtactivitieshomedata_zanonpinglun);
		act_xxtactivitieshomedata_zan = (LinearLayout)findViewById(R.id.act_xxtactivitieshomedata_zan);
		act_xxtactivitieshomedata_zan_text = (TextView)findViewById(R.id.act_xxtactivitieshomedata_zan_text);
		act_xxtactivitieshomedata_isshowzan =(LinearLayout)findViewById(R.id.act_xxtactivitieshomedata_isshowzan);
		zuowendata_pinlunta =(LinearLayout)findViewById(R.id.zuowendata_pinlunta);
		act_xxtjournalismhomedata_zanhuopinglun = (LinearLayout)findViewById(R.id.act_xxtjournalismhomedata_zanhuopinglun);
		btn_head_right = (Button)findViewById(R.id.btn_head_right);
		act_xxtactivitieshomedata_imageview_number =(TextView)findViewById(R.id.act_xxtactivitieshomedata_imageview_number);
		act_xxtactivitieshomedata_imageview_slxs =(LinearLayout)findViewById(R.id.act_xxtactivitieshomedata_imageview_slxs);
		act_xxtjournalismhomedata_zanguole = (ImageView)findViewById(R.id.act_xxtjournalismhomedata_zanguole);
		act_xxtjournalismhomedata_zanzi =(TextView)findViewById(R.id.act_xxtjournalismhomedata_zanzi);;
		act_xxtjournalismshomedata_imageviewzan =(ImageView)findViewById(R.id.act_xxtjournalismshomedata_imageviewzan);
		tv_head_center_title.setText("新闻详情");
		btn_head_right.setText("删除");
		mInflater = LayoutInflater.from(this);
		dialog1 =new Dialog(this,R.style.ActionSheetDialogStyle);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		expressionImages = FaceResources.faceResIds;
		expressionImageNames = FaceResources.faceTags;
		expressionImages1 = FaceResources.faceResIdsHigh;
		expressionImageNames1 = FaceResources.faceTagsHigh;
		// In preview mode (yulan is yes) the like/comment bar and delete button are hidden; any
		// other yulan value follows the same delete rule as when the extra is absent.
		if(getIntent().getStringExtra("yulan")!=null){
			if(getIntent().getStringExtra("yulan").equals("yes")){
				act_xxtjournalismhomedata_zanhuopinglun.setVisibility(View.GONE);
				btn_head_right.setVisibility(View.GONE);
			}else{
				// && binds tighter than ||, so this reads: user type 1, or both the School and
				// Username extras match the logged-in school code and user name. The button is
				// only ever made visible here; when the test fails its visibility is left as it
				// is.
				if(getSharedPreferences().getInt("account.UserType", 4)==1
						||(getIntent().getStringExtra("School").equals(getSharedPreferences().getString("account.SchoolCode", "")))&&(getIntent().getStringExtra("Username")).equals(getSharedPreferences().getString("account.yhm", "") )){
					btn_head_right.setVisibility(View.VISIBLE);
				}
			}
		}else{
			if(getSharedPreferences().getInt("account.UserType", 4)==1
					||(getIntent().getStringExtra("School").equals(getSharedPreferences().getString("account.SchoolCode", "")))&&(getIntent().getStringExtra("Username")).equals(getSharedPreferences().getString("account.yhm", "") )){
				btn_head_right.setVisibility(View.VISIBLE);
			}
		}


		// Records this item's SendDateString in a comma-separated preference list, skipping it if
		// already present; e.g. stored "a,b" with extra "c" becomes "a,b,c".
		String issjourname = getSharedPreferences().getString("SendDateString", "");
		String[] issjourname1 = issjourname.split(",");
		// An empty stored value is replaced rather than appended to, so the list never starts with
		// a comma; stored "" with extra "c" becomes just "c".
		if(issjourname.equals("")){
			issjourname = getIntent().getStringExtra("SendDateString");
		}else if(!Arrays.asList(issjourname1).contains(getIntent().getStringExtra("SendDateString"))){
			issjourname = issjourname + "," +getIntent().getStringExtra("SendDateString");
		}
		getSharedPreferences().edit().putString("SendDateString",issjourname).commit();
	}

	@Override
	protected void initEvent() {
		ib_head_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks that no refresh is needed before closing; a successful delete sets this to
				// 1 instead.
				getSharedPreferences().edit().putString("xinwenshuaxin","0").commit();

				finish();
			}
		});
		btn_head_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(XxtJournalismHomeDataAct.this);
				builder.setMessage("确认删除吗？");

				builder.setTitle("提示");

				builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The request runs off the main thread; its outcome reaches the UI only
						// through mHandler codes 15 (removed) and 16 (failed).
						new Thread() {
							@Override
							public void run() {
								super.run();
								try {
									String url ="http://api.campus.example/sms/RemoveNewsAndAtv";
									// Posts the item id. Any exception, including a response that
									// isn't valid JSON or lacks ResultCode, is reported as code
									// 16.
									String strvalue = HttpRequester.post(url, Collections.singletonMap("id",getIntent().getStringExtra("id")));
									JSONObject jsondata = new JSONObject(strvalue);
									String fanhuima = jsondata.getString("ResultCode");
									if(fanhuima.equals("1")){
										mHandler.sendEmptyMessage(15);
									}else {
										mHandler.sendEmptyMessage(16);

									}
								}  catch (Exception e) {
									e.printStackTrace();
									mHandler.sendEmptyMessage(16);
								}

							}
						}.start();
					}
				});

				builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				builder.create().show();
			}
		});
		act_xxtactivitieshomedata_zan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Like request: a GET with the user code, school code and item id as query
				// parameters, run on a new thread.
				if(hasNetwork()){
					final String path = "http://api.campus.example/sms/Zan?usercode="+getSharedPreferences().getString("account.UserCode", "")+"&school="+getSharedPreferences().getString("account.SchoolCode", "")+"&target="+getIntent().getStringExtra("id");
					new Thread(){
						@Override
						public void run() {
							HttpURLConnection conn = null;
							try {
								URL url = new URL(path);
								conn = (HttpURLConnection)url.openConnection();
								conn.setRequestMethod("GET");
								// Only the connect step is bounded, at 5 seconds.
								conn.setConnectTimeout(5000); //设置连接超时
								int code = conn.getResponseCode();
								String strvalue = "";
								// On a non-200 status strvalue stays empty, so the JSONObject
								// parse below throws and the catch sends code 8.
								if(code == 200){
									InputStream inputStream = conn.getInputStream();
									byte[] readStream = FaceUtil.readStream(inputStream);
									strvalue = new String(readStream);

								}
								JSONObject jsondata = new JSONObject(strvalue);
								String fanhuima = jsondata.getString("ResultCode");
								// ResultCode 1 means liked (code 6), -5 and 0 both map to code 7,
								// shown as already liked, and anything else is code 8, which
								// mHandler shows as the server-busy toast.
								if(fanhuima.equals("1")){
									mHandler.sendEmptyMessage(6);
								}else if(fanhuima.equals("-5")){
									mHandler.sendEmptyMessage(7);
								}else if(fanhuima.equals("0")){
									mHandler.sendEmptyMessage(7);
								}
								else{
									mHandler.sendEmptyMessage(8);
								}
							} catch (Exception e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(8);
							} finally {
								// The connection is released whether the request succeeded or
								// threw.
								if(conn!=null){
									conn.disconnect();
								}
							}
						}
					}.start();
				}else{
					CustomToast.toastMessage(mAppContext,"网络异常,请稍候再试",false);
				}
			}
		});
		zuowendata_pinlunta.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(hasNetwork()){
					// onSure hands back the typed text; empty text is refused with a toast before
					// any request is made.
					ChatUtils.showSureDialog(new OnDialogSureListener() {

						@Override
						public void onSure(String content) {
							if(content.equals("")){
								CustomToast.toastMessage(mAppContext,"请先输入内容",false);
							}else{
								// Kept in a field because onLoadSuccessPinlun redraws this exact
								// text once the server accepts the comment.
								pingluncontext = content;
								String   truename = "";
								String wcontent = pingluncontext;
								try {
									// Name and text are URL-encoded as UTF-8 for the query string;
									// if encoding throws, truename stays empty and wcontent keeps
									// the raw text.
									truename = URLEncoder.encode(getSharedPreferences().getString("account.TrueName", ""),"UTF-8");
									wcontent = URLEncoder.encode(pingluncontext,"UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								final String path= "http://api.campus.example/sms/SendNewAtvComment?school="+getSharedPreferences().getString("account.SchoolCode", "")+"&username="+getSharedPreferences().getString("account.UserCode", "")+"&target="+getIntent().getStringExtra("id")+"&truename="+truename+"&wcontent="+wcontent;
								syncContactsPinlun(path);
							}
						}

						@Override
						public boolean cancelable() {
							return true;
						}

					}, XxtJournalismHomeDataAct.this);
				}else{
					CustomToast.toastMessage(mAppContext,"网络异常,请稍候再试",false);
				}
			}
		});
	}
	String pingluncontext ="";
	@Override
	protected void processLogic() {
		act_xxtactivitieshomedata_title.setText(getIntent().getStringExtra("title"));
		if(getIntent().getStringExtra("TrueName")!=null){
			act_xxtactivitieshomedata_name.setText(getIntent().getStringExtra("TrueName"));
		}
		act_xxtactivitieshomedata_time.setText(getIntent().getStringExtra("CreateDateString"));
		// The like bar appears only for a count above zero; e.g. ZanCount "3" sets zanjieguo to 3
		// and shows the bar, while "0" hides it.
		if(getIntent().getStringExtra("ZanCount")!=null){
			zanjieguo = Integer.parseInt(getIntent().getStringExtra("ZanCount"));
			act_xxtactivitieshomedata_zan_text.setText(getIntent().getStringExtra("ZanCount"));
			if(zanjieguo>0){
				act_xxtactivitieshomedata_isshowzan.setVisibility(View.VISIBLE);
				// IsZan 0 means the extra reports no like from this user, but a like recorded
				// locally in the ISZAN preference still shows as liked.
				if(getIntent().getStringExtra("IsZan").equals("0")){
					String qwe = getSharedPreferences().getString("ISZAN","");
					if(Arrays.asList(qwe.split(",")).contains(getIntent().getStringExtra("id"))){
						act_xxtjournalismhomedata_zanzi.setText("已赞");
						act_xxtjournalismshomedata_imageviewzan.setBackgroundResource(R.drawable.xiaoxi_icon_fila);
					}else{
						act_xxtjournalismshomedata_imageviewzan.setBackgroundResource(R.drawable.xiaoxi_icon_pra);
					}
				}else{
					act_xxtjournalismhomedata_zanzi.setText("已赞");
					act_xxtjournalismshomedata_imageviewzan.setBackgroundResource(R.drawable.xiaoxi_icon_fila);
				}
			}else{
				act_xxtactivitieshomedata_isshowzan.setVisibility(View.GONE);
			}
		}else{
			act_xxtactivitieshomedata_isshowzan.setVisibility(View.GONE);
		}
		if(getIntent().getStringExtra("Content")!=null){
			// Loads the HTML string with a placeholder base URL and an empty history URL.
			act_xxtactivitieshomedata_context.loadDataWithBaseURL("fake://not/needed", getIntent().getStringExtra("Content"), "text/html", "utf-8", "");

		}

		imageurlitem = null;
		imageurlitem = new ArrayList<String>();
		// FileUrl holds image URLs separated by "|", which has to be escaped because split takes a
		// regex. Empty pieces are dropped, so "a.jpg||b.jpg" gives [a.jpg, b.jpg] and a count of
		// 2.
		if(getIntent().getStringExtra("FileUrl")!=null&&!getIntent().getStringExtra("FileUrl").equals("")){
			String urlimagestrs = getIntent().getStringExtra("FileUrl");
			String[] urlimagestr = urlimagestrs.split("\\|");
			for (int i=0;i<urlimagestr.length;i++){
				if(urlimagestr[i]!=null&&!urlimagestr[i].equals("")){
					imageurlitem.add(urlimagestr[i]);
				}
			}
			// The count overlay appears only for two or more images.
			if(imageurlitem.size()>1){
				act_xxtactivitieshomedata_imageview_slxs.setVisibility(View.VISIBLE);
				act_xxtactivitieshomedata_imageview_number.setText(imageurlitem.size()+"");
			}
			if(!imageurlitem.isEmpty()){
				ImageLoader.getInstance().displayImage(imageurlitem.get(0), act_xxtactivitieshomedata_imageview);
			}
			// Before a draw, once the image has a width, the overlay gets that width and a height
			// of 50 px and is pinned to the parent's bottom; qulemei stops this from repeating.
			// Returning true lets each draw go ahead.
			act_xxtactivitieshomedata_imageview.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){

				@Override
				public boolean onPreDraw() {
					if(qulemei==0&&act_xxtactivitieshomedata_imageview.getWidth()>0){

						RelativeLayout.LayoutParams rl= new RelativeLayout.LayoutParams(act_xxtactivitieshomedata_imageview.getWidth(),50);
						rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						act_xxtactivitieshomedata_imageview_slxs.setLayoutParams(rl);
						qulemei=1;
					}
					return true;
				}
			});

			act_xxtactivitieshomedata_imageview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(XxtJournalismHomeDataAct.this,ImageShowActivity.class);
					// Passes every attachment URL, not only the first.
					intent.putStringArrayListExtra("imagetupianquanbu", (ArrayList<String>) imageurlitem);
					startActivity(intent);
				}
			});
		}

		// Comments are fetched only outside preview mode and only when a network is available.
		if(getIntent().getStringExtra("yulan")!=null){
			if(getIntent().getStringExtra("yulan").equals("yes")){

			}else{
				if(hasNetwork()){
					syncContacts();
				}else{
					CustomToast.toastMessage(mAppContext,"网络异常,请稍候再试",false);
				}
			}
		}else{
			if(hasNetwork()){
				syncContacts();
			}else{
				CustomToast.toastMessage(mAppContext,"网络异常,请稍候再试",false);
			}
		}

	}

	/**
	 * Requests the first page of up to 100 comments for this item. The listener only forwards
	 * start, error and completion to mHandler codes LoadDataStart, LoadDataError and
	 * LoadDataSuccess, so the row building happens in onLoadSuccess on the handler's thread.
	 */
	private void syncContacts() {

		RequestListener listener = new RequestListener() {

			@Override
			public void onStart() {
				mHandler.sendEmptyMessage(LoadDataStart);
			}

			@Override
			public void onError(int arg) {
				Message msg = mHandler.obtainMessage();
				msg.what = LoadDataError;
				// arg1 carries the error code that NetworkErrorHandler is given in mHandler.
				msg.arg1 = arg;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onComplete(Object result) {
				Message msg = mHandler.obtainMessage();
				msg.what = LoadDataSuccess;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}

		};
		final String path= "http://api.campus.example/sms/GetNewAtvCommentList?school="+getSharedPreferences().getString("account.SchoolCode", "")+"&target="+getIntent().getStringExtra("id")+"&p="+1+"&ps="+100;
		mAppContext.taskRunner.getJson(listener, path);
	}
	/**
	 * Same forwarding as syncContacts, but with codes 12 to 14, so the reply to a posted comment
	 * goes to onLoadSuccessPinlun instead of the list loader; urlpath is the full
	 * SendNewAtvComment URL.
	 */
	final void syncContactsPinlun(String urlpath) {

		RequestListener listener = new RequestListener() {

			@Override
			public void onStart() {
				mHandler.sendEmptyMessage(LoadDataStart1);
			}

			@Override
			public void onError(int arg) {
				Message msg = mHandler.obtainMessage();
				msg.what = LoadDataError1;
				msg.arg1 = arg;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onComplete(Object result) {
				Message msg = mHandler.obtainMessage();
				msg.what = LoadDataSuccess1;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}

		};
		mAppContext.taskRunner.getJson(listener, urlpath);
	}
	/**
	 * Builds one row per loaded comment and appends it to the comment container. The response's
	 * Value is a JSON string whose List field holds the comment array, which fastjson parses into
	 * XxtActivitisDataPinglunHome objects. A JSONException leaves brands as the empty list, so no
	 * rows are added, and a ResultCode other than 1 shows the server's message.
	 */
	final void onLoadSuccess(BaseJson<String> result) {
		// A null result counts as a failure and goes through the LoadDataFail toast.
		if (result == null) {
			mHandler.sendEmptyMessage(LoadDataFail);
		}else{
			if(result.getResultCode() == 1){
				brands = new ArrayList<XxtActivitisDataPinglunHome>();
				if(result.getValue() != null){
					try {
						JSONObject jsonObject = new JSONObject(result.getValue());
						String json = jsonObject.getString("List");
						brands = JSON.parseArray(json, XxtActivitisDataPinglunHome.class);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					for(int i=0;i<brands.size();i++){
						View addpinglunview = new View(this);
						XxtJournalismHomeDataAct.Holder4 pinglunviewholder = new XxtJournalismHomeDataAct.Holder4();
						addpinglunview = mInflater.inflate(R.layout.xxtjournalism_home_item, null);

						pinglunviewholder.addpinglun_name = (EditText)addpinglunview.findViewById(R.id.xxtjournalism_home_item_name) ;
						pinglunviewholder.addpinglun_image = (ImageView)addpinglunview.findViewById(R.id.xxtjournalism_home_item_touxiang);

						if(brands.get(i).getTrueName()!=null&&!brands.get(i).getTrueName().equals("")){
							// The name is HTML-escaped before being wrapped in a teal font tag, so
							// markup inside a name shows as plain text.
							pinglunviewholder.addpinglun_name.setText(Html.fromHtml("<font color=#009999>"+TextUtils.htmlEncode(brands.get(i).getTrueName())+":"+"</font>"));

						}
						// Only the first row gets the separator background and a 6 px top margin
						// on its name.
						if(i==0){
							addpinglunview.setBackgroundResource(R.drawable.xiaoxi_line_ser);
							LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
							layoutparams.setMargins(0, 6, 0, 0);
							pinglunviewholder.addpinglun_name.setLayoutParams(layoutparams);
						}
						// avatar chosen by the first character of the commenter's user name
						String touxiang = brands.get(i).getUsername().substring(0,1);
						// A first character of 1 to 4 picks one of four avatars; any other
						// character keeps whatever image the row layout sets.
						if(touxiang.equals("1")){
							pinglunviewholder.addpinglun_image.setBackgroundResource(R.drawable.head_tp_xz_xzs);
						}else if(touxiang.equals("2")){
							pinglunviewholder.addpinglun_image.setBackgroundResource(R.drawable.head_tp_jz);
						}else if(touxiang.equals("3")){
							pinglunviewholder.addpinglun_image.setBackgroundResource(R.drawable.head_tp_tg);
						}
						else if(touxiang.equals("4")){
							pinglunviewholder.addpinglun_image.setBackgroundResource(R.drawable.head_tp_jzs);
						}
						// The EditText becomes display-only text, with no background and disabled,
						// so the name and the content share one Spannable.
						pinglunviewholder.addpinglun_name.setBackgroundResource(0);
						pinglunviewholder.addpinglun_name.setEnabled(false);

						// Square brackets are stripped so tags like [face03] become face03, which
						// the pattern then turns into emoji spans; e.g. "[face03]hi" shows the
						// face03 image followed by hi. The two-digit alternative comes first, so
						// face03 isn't matched as face0.
						String dditem = brands.get(i).getContent().replace("[", "");
						dditem = dditem.replace("]", "");
						SpannableString ss = null;
						try {
							ss = ExpressionSpanner.toExpressionText(this, dditem, "face[0-9]{2}|face[0-9]", false);
							pinglunviewholder.addpinglun_name.getText().append(ss);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// This method never removes earlier rows, so each list load adds to
						// whatever is already shown.
						act_xxtactivitieshomedata_zanonpinglun.addView(addpinglunview);
					}
				}
			}else{
				CustomToast.toastMessage(mAppContext, result.getResultMessage(), false);
			}
		}


	}
	/**
	 * Runs after the server accepts a posted comment. Instead of reloading the list, it appends
	 * one row built from the logged-in user's true name, the saved pingluncontext text and an
	 * avatar picked by user type.
	 */
	final void onLoadSuccessPinlun(BaseJson<String> result) {
		if (result == null) {
			mHandler.sendEmptyMessage(LoadDataFail);
		}else{
			if(result.getResultCode() == 1){
				CustomToast.toastMessage(mAppContext,"评论成功",false);
				View addpinglunview = new View(this);
				addpinglunview = mInflater.inflate(R.layout.xxtjournalism_home_item, null);
				ImageView addpinglun_image = (ImageView)addpinglunview.findViewById(R.id.xxtjournalism_home_item_touxiang);
				EditText addpinglun_name = (EditText)addpinglunview.findViewById(R.id.xxtjournalism_home_item_name) ;
				// No name prefix is written when the stored true name is empty.
				if(!getSharedPreferences().getString("account.TrueName", "").equals("")){
					addpinglun_name.setText(Html.fromHtml("<font color=#009999>"+TextUtils.htmlEncode(getSharedPreferences().getString("account.TrueName", ""))+":"+"     </font>"));
				}
				addpinglun_name.setEnabled(false);
				addpinglun_name.setBackgroundResource(0);
				// The comment text goes through the face-tag converter and is appended after the
				// name.
				addpinglun_name.getText().append(ExpressionSpanner.toFaceExpressionText(this,pingluncontext,false));
				// avatar chosen by the current user's type
				int issjourname = getSharedPreferences().getInt("account.UserType", 1);
				if(issjourname==1){
					addpinglun_image.setBackgroundResource(R.drawable.head_tp_xz_xzs);
				}else if(issjourname==2){
					addpinglun_image.setBackgroundResource(R.drawable.head_tp_jz);
				}else if(issjourname==3){
					addpinglun_image.setBackgroundResource(R.drawable.head_tp_tg);
				}
				else if(issjourname==4){
					addpinglun_image.setBackgroundResource(R.drawable.head_tp_jzs);
				}
				addpinglun_image.setVisibility(View.VISIBLE);
				// The first-row background is given only when no comments were loaded and no
				// earlier self-posted row has taken it.
				if((brands==null||brands.size()==0)&&tianjiashuliang==0){
					addpinglunview.setBackgroundResource(R.drawable.xiaoxi_line_ser);
					tianjiashuliang = 1;

				}
				act_xxtactivitieshomedata_zanonpinglun.addView(addpinglunview);
			}else{
				CustomToast.toastMessage(mAppContext, result.getResultMessage(), false);
			}
		}


	}

	/**
	 * Message codes for mHandler. The like thread also sends 8 for an unexpected ResultCode or an
	 * exception, so those cases show the server-busy toast; 15 and 16, the delete results, are
	 * used as literals.
	 */
	private final int LoadDataStart = 0;
	private final int LoadDataSuccess = 1;
	private final int LoadDataFail = -2;
	private final int LoadDataError = -1;
	private final int TimeOut = 8;
	private final int LoadDataZanSuccess=6;
	private final int LoadDataZanerror=7;

	private final int LoadDataStart1 = 12;
	private final int LoadDataError1 = 13;
	private final int LoadDataSuccess1 = 14;
	/**
	 * Created as an activity field, so it is bound to the looper of the thread that builds the
	 * activity. All view and preference updates from the worker threads and the task runner come
	 * through it.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LoadDataStart:
					CustomProgressDialog.showProgressDialog(XxtJournalismHomeDataAct.this, false, "列表获取中");
					break;

				case LoadDataSuccess:
					CustomProgressDialog.hideProgressDialog();
					@SuppressWarnings("unchecked")
					BaseJson<String> result = (BaseJson<String>) msg.obj;
					onLoadSuccess(result);
					break;

				case LoadDataError:
					CustomProgressDialog.hideProgressDialog();
					int arg = msg.arg1;
					// When showErrorToast returns false, a generic failure toast is shown instead.
					if(!NetworkErrorHandler.showErrorToast(mAppContext, arg)) {
						CustomToast.toastMessage(mAppContext,"获取失败，请稍后再试!",false);
					}
					break;
				case LoadDataFail:
					CustomProgressDialog.hideProgressDialog();
					CustomToast.toastMessage(mAppContext,"联系人获取失败，请稍后再试!",false);
					break;
				case LoadDataStart1:
					CustomProgressDialog.showProgressDialog(XxtJournalismHomeDataAct.this, false, "列表获取中");
					break;

				case LoadDataSuccess1:
					CustomProgressDialog.hideProgressDialog();
					@SuppressWarnings("unchecked")
					BaseJson<String> result1 = (BaseJson<String>) msg.obj;
					onLoadSuccessPinlun(result1);
					break;

				case LoadDataError1:
					CustomProgressDialog.hideProgressDialog();
					CustomToast.toastMessage(mAppContext,"获取失败，请稍后再试!",false);
					break;
				// A confirmed like raises the on-screen count, switches the button to liked and
				// adds the id to the ISZAN list unless it is already there; e.g. stored "12,15"
				// with id 20 becomes "12,15,20".
				case LoadDataZanSuccess:
					CustomToast.toastMessage(mAppContext,"成功赞了对方",false);
					act_xxtactivitieshomedata_isshowzan.setVisibility(View.VISIBLE);
					zanjieguo = zanjieguo+1;
					act_xxtactivitieshomedata_zan_text.setText(String.valueOf(zanjieguo));
					act_xxtjournalismhomedata_zanzi.setText("已赞");
					act_xxtjournalismshomedata_imageviewzan.setBackgroundResource(R.drawable.xiaoxi_icon_fila);
					String qwe = getSharedPreferences().getString("ISZAN","");
					if(!Arrays.asList(qwe.split(",")).contains(getIntent().getStringExtra("id"))){
						if(qwe.equals("")){
							qwe = getIntent().getStringExtra("id");
						}else{
							qwe =qwe+","+getIntent().getStringExtra("id");
						}
						getSharedPreferences().edit().putString("ISZAN", qwe).commit();

					}

					break;
				// Covers both ResultCode -5 and 0 from the like request.
				case LoadDataZanerror:
					CustomToast.toastMessage(mAppContext,"你已赞过对方",false);
					break;
				case TimeOut:
					CustomToast.toastMessage(mAppContext,"服务器繁忙",false);
					break;
				// After a delete, xinwenshuaxin is set to 1 before the activity closes.
				case 15:
					CustomToast.toastMessage(mAppContext,"删除成功!",false);
					getSharedPreferences().edit().putString("xinwenshuaxin","1").commit();
					finish();
					break;
				case 16:
					CustomToast.toastMessage(mAppContext,"删除失败，请稍后再试!",false);
					break;
				default:
					break;
			}
		}
	};



	/**
	 * Per-row view holder used while building comment rows in onLoadSuccess.
	 */
	public class Holder4 {
		private TextView addpinglun_context;
		ImageView addpinglun_image;
		EditText addpinglun_name;

	}


}
