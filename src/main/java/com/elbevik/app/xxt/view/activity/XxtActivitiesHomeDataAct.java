/*
 * Shows one activity's details, all taken from Intent string extras (title, author, dates,
 * address, HTML content, pipe-separated image URLs, like count), and lets the user like it,
 * comment on it or delete it. The like and delete requests run on plain threads, while the comment
 * list and comment posting go through mAppContext.taskRunner with RequestListener callbacks. Every
 * result comes back as a message code to mHandler, which changes views on the thread that created
 * it. Shared preferences carry state beyond this screen: "ISZAN" is a comma list of liked ids,
 * "SendDateString" is a comma list of opened items, and "huodongshuaxin" becomes "1" after a
 * delete and "0" on back. When the "yulan" extra is "yes", the like, comment and delete controls
 * are hidden and no comment list is fetched.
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
import android.view.LayoutInflater;
import android.view.View;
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
import com.elbevik.android.common.listener.OnDialogSureListener;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.error.NetworkErrorHandler;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XxtActivitiesHomeDataAct extends BaseActivity {
	private TextView tv_head_center_title;
	private ImageButton ib_head_back;
	private TextView act_xxtactivitieshomedata_title;
	private TextView act_xxtactivitieshomedata_name;
	private TextView act_xxtactivitieshomedata_time;
	private WebView act_xxtactivitieshomedata_context;
	ImageView act_xxtactivitieshomedata_imageview;
	private TextView act_xxtactivitieshomedata_didian;
	private TextView act_xxtactivitieshomedata_huodongtime;
	private LinearLayout act_xxtactivitieshomedata_zanonpinglun;
	private LinearLayout act_xxtactivitieshomedata_zan;
	/**
	 * Comments parsed by onLoadSuccess; it stays null until a list load succeeds, and
	 * onLoadSuccessPinlun reads it to decide whether a newly posted comment is the first row.
	 */
	List<XxtActivitisDataPinglunHome> brands = null;
	TextView act_xxtactivitieshomedata_zan_text;
	/**
	 * Like count, seeded from the "ZanCount" extra and raised by one locally on message 6 without
	 * refetching from the server.
	 */
	int zanjieguo = 0;
	LinearLayout act_xxtactivitieshomedata_isshowzan;
	private LinearLayout zuowendata_pinlunta;
	private TextView act_xxtactivitieshomedata_imageview_number;
	private LinearLayout act_xxtactivitieshomedata_imageview_isycxs;
	LinearLayout act_xxtactivitieshomedata_imageview_slxs;
	private Button btn_head_right;
	private LinearLayout act_xxtactivitieshomedata_isyx;
	TextView act_xxtactivitieshomedata_zanzi;
	ImageView act_xxtactivitieshomedata_iszanguole;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_xxtactivitieshomedatalist);
	}

	@Override
	protected void initView() {
		tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
		ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
		act_xxtactivitieshomedata_title = (TextView) findViewById(R.id.act_xxtactivitieshomedata_title);
		act_xxtactivitieshomedata_name = (TextView) findViewById(R.id.act_xxtactivitieshomedata_name);
		act_xxtactivitieshomedata_time = (TextView) findViewById(R.id.act_xxtactivitieshomedata_time);
		act_xxtactivitieshomedata_context = (WebView) findViewById(R.id.act_xxtactivitieshomedata_context);
		act_xxtactivitieshomedata_imageview = (ImageView) findViewById(R.id.act_xxtactivitieshomedata_imageview);
		act_xxtactivitieshomedata_didian = (TextView) findViewById(R.id.act_xxtactivitieshomedata_didian);
		act_xxtactivitieshomedata_huodongtime = (TextView) findViewById(R.id.act_xxtactivitieshomedata_huodongtime);
		act_xxtactivitieshomedata_zanonpinglun = (LinearLayout) findViewById(R.id.act_xxtactivitieshomedata_zanonpinglun);
		act_xxtactivitieshomedata_zan = (LinearLayout) findViewById(R.id.act_xxtactivitieshomedata_zan);
		act_xxtactivitieshomedata_zan_text = (TextView) findViewById(R.id.act_xxtactivitieshomedata_zan_text);
		act_xxtactivitieshomedata_isshowzan = (LinearLayout) findViewById(R.id.act_xxtactivitieshomedata_isshowzan);
		zuowendata_pinlunta = (LinearLayout) findViewById(R.id.zuowendata_pinlunta);
		act_xxtactivitieshomedata_imageview_number = (TextView) findViewById(R.id.act_xxtactivitieshomedata_imageview_number);
		act_xxtactivitieshomedata_imageview_isycxs = (LinearLayout) findViewById(R.id.act_xxtactivitieshomedata_imageview_isycxs);
		act_xxtactivitieshomedata_imageview_slxs = (LinearLayout) findViewById(R.id.act_xxtactivitieshomedata_imageview_slxs);
		btn_head_right = (Button) findViewById(R.id.btn_head_right);
		act_xxtactivitieshomedata_isyx = (LinearLayout) findViewById(R.id.act_xxtactivitieshomedata_isyx);
		act_xxtactivitieshomedata_zanzi = (TextView) findViewById(R.id.act_xxtactivitieshomedata_zanzi);
		act_xxtactivitieshomedata_iszanguole = (ImageView) findViewById(R.id.act_xxtactivitieshomedata_iszanguole);

		tv_head_center_title.setText("活动详情");
		btn_head_right.setText("删除");
		// An unset user type falls back to 4. Type 1 always gets the delete button; any other type
		// gets it only when the School and Username extras equal the stored account values, so
		// those extras must be present because equals is called on them.
		int type = getSharedPreferences().getInt("account.UserType", 4);
		// An absent "yulan" extra follows the same button rule as a "yulan" that is not "yes"; for
		// "yes" the button is hidden explicitly further down.
		if (getIntent().getStringExtra("yulan")!=null) {
			if (!getIntent().getStringExtra("yulan").equals("yes")) {
				if (type == 1) {
					btn_head_right.setVisibility(View.VISIBLE);
				} else {
					if (getIntent().getStringExtra("School").equals(
							getSharedPreferences().getString(
									"account.SchoolCode", ""))
							&& getIntent()
									.getStringExtra("Username")
									.equals(getSharedPreferences().getString(
											"account.yhm", ""))) {
						btn_head_right.setVisibility(View.VISIBLE);
					}
				}
			}
		}else{
			if (type == 1) {
				btn_head_right.setVisibility(View.VISIBLE);
			} else {
				if (getIntent().getStringExtra("School").equals(
						getSharedPreferences().getString(
								"account.SchoolCode", ""))
						&& getIntent().getStringExtra("Username")
								.equals(getSharedPreferences().getString(
										"account.yhm", ""))) {
					btn_head_right.setVisibility(View.VISIBLE);
				}
			}
		}

		
		// mInflater must be set here, before onLoadSuccess or onLoadSuccessPinlun inflate comment
		// rows.
		mInflater = LayoutInflater.from(this);
		dialog1 = new Dialog(this, R.style.MyDialog);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		expressionImages = FaceResources.faceResIds;
		expressionImageNames = FaceResources.faceTags;
		expressionImages1 = FaceResources.faceResIdsHigh;
		expressionImageNames1 = FaceResources.faceTagsHigh;
		if (getIntent().getStringExtra("yulan")!=null) {
			if (getIntent().getStringExtra("yulan").equals("yes")) {
				act_xxtactivitieshomedata_isshowzan.setVisibility(View.GONE);
				act_xxtactivitieshomedata_zan.setVisibility(View.GONE);
				zuowendata_pinlunta.setVisibility(View.GONE);
				act_xxtactivitieshomedata_isyx.setVisibility(View.GONE);
				btn_head_right.setVisibility(View.GONE);
			}
		}
		
		// Appends this item's SendDateString extra to a comma-separated preference list, for
		// example stored "a" plus extra "b" gives "a,b"; there is no duplicate check, so opening
		// the same item twice adds it twice.
		String SendDateString = getSharedPreferences().getString("SendDateString", "");
		if (SendDateString.equals("")) {
			SendDateString = getIntent().getStringExtra("SendDateString");
		}else{
			SendDateString +=","+ getIntent().getStringExtra("SendDateString");
		}
		getSharedPreferences().edit().putString("SendDateString", SendDateString).commit();
	}

	@Override
	protected void initEvent() {
		ib_head_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Back stores "0" in the "huodongshuaxin" flag, while a successful delete (message
				// 15) stores "1" before finishing.
				getSharedPreferences().edit().putString("huodongshuaxin", "0").commit();
				finish();
			}
		});

		btn_head_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The delete path is a network check, then a confirm dialog; only the positive
				// button sends the request, and the negative button just dismisses the dialog.
				if (hasNetwork()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							XxtActivitiesHomeDataAct.this);
					builder.setMessage("确认删除吗？");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The request runs on its own thread and reports only through
									// mHandler codes, because views must not be touched from this
									// thread.
									new Thread() {
										public void run() {
											super.run();

											try {
												String resultJson = HttpRequester
														.post(
																"http://api.campus.example/sms/RemoveNewsAndAtv", Collections.singletonMap("id", getIntent().getStringExtra("id")));
												JSONObject object = new JSONObject(
														resultJson);
												String res = object
														.getString("ResultCode");
												// ResultCode "1" means deleted (15); any other
												// value, a missing ResultCode or any thrown
												// exception all send 16.
												if (res.equals("1")) {
													mHandler.sendEmptyMessage(15);
												} else {
													mHandler.sendEmptyMessage(16);
												}

											} catch (Exception e) {
												e.printStackTrace();
												mHandler.sendEmptyMessage(16);
											}

										};
									}.start();
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();

				} else {
					CustomToast.toastMessage(mAppContext, "网络异常,请稍候再试", false);
				}
			}
		});

		act_xxtactivitieshomedata_zan
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (hasNetwork()) {

							// Each query value passes through encodeParam, so spaces or '&' in a
							// value cannot split the query string.
							final String path = "http://api.campus.example/sms/Zan?"
									+ "usercode="
									+ encodeParam(getSharedPreferences().getString(
											"account.UserCode", ""))
									+ "&school="
									+ encodeParam(getSharedPreferences().getString(
											"account.SchoolCode", "")) + "&"
									+ "target="
									+ encodeParam(getIntent().getStringExtra("id"));
							new Thread() {
								public void run() {
									try {
										URL url = new URL(path);

										HttpURLConnection conn = (HttpURLConnection) url
												.openConnection();
										conn.setRequestMethod("GET");
										conn.setConnectTimeout(5 * 1000);
										// If the response code is not 200, resultJson stays "",
										// new JSONObject("") throws, and the catch sends 8.
										String resultJson = "";
										if (conn.getResponseCode() == 200) { // 表示服务端响应成功
											InputStream inputStream = conn
													.getInputStream();
											byte[] data = FaceUtil
													.readStream(inputStream);
											// new String(data) decodes the bytes with the platform
											// default charset.
											resultJson = new String(data);
										}

										JSONObject jsonObject = new JSONObject(
												resultJson);
										String result = jsonObject
												.getString("ResultCode");
										// Mapping: "1" is a new like (6), "-5" and "0" both mean
										// already liked (7), and any other code means the server
										// is busy (8).
										if (result.equals("1")) {
											mHandler.sendEmptyMessage(6);
										} else if (result.equals("-5")) {
											mHandler.sendEmptyMessage(7);
										} else if (result.equals("0")) {
											mHandler.sendEmptyMessage(7);
										} else {
											mHandler.sendEmptyMessage(8);
										}

									} catch (Exception e) {
										e.printStackTrace();
										mHandler.sendEmptyMessage(8);
									}

								}
							}.start();

						} else {
							CustomToast.toastMessage(mAppContext, "网络异常,请稍候再试",
									false);
						}
					}
				});

		zuowendata_pinlunta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasNetwork()) {

					ChatUtils.showSureDialog(new OnDialogSureListener() {
						@Override
						public void onSure(String msg) {
							// An empty message is rejected with a toast. Otherwise the text is
							// kept in pingluncontext, because onLoadSuccessPinlun later renders
							// that field rather than anything from the server reply.
							if (msg.equals("")) {
								CustomToast.toastMessage(mAppContext,
										"请先输入内容", false);
							} else {
								pingluncontext = msg;

								final String url = "http://api.campus.example/sms/SendNewAtvComment?"
										+ "school="
										+ encodeParam(getSharedPreferences().getString(
												"account.SchoolCode", ""))
										+ "&username="
										+ encodeParam(getSharedPreferences().getString(
												"account.UserCode", ""))
										+ "&target="
										+ encodeParam(getIntent().getStringExtra("id"))
										+ "&truename="
										+ encodeParam(getSharedPreferences().getString(
												"account.TrueName", ""))
										+ "&wcontent="
										+ encodeParam(pingluncontext);

								// The comment is sent as query parameters on a GET through
								// taskRunner, and the result arrives as message 12, 13 or 14.
								syncContactsPinlun(url);

							}

						}

						@Override
						public boolean cancelable() {
							// Returning true lets the input dialog be dismissed without sending
							// anything.
							return true;
						}
					}, XxtActivitiesHomeDataAct.this);

				} else {
					CustomToast.toastMessage(mAppContext, "网络异常,请稍候再试", false);
				}

			}
		});
	}

	@Override
	protected void processLogic() {
		act_xxtactivitieshomedata_title.setText(getIntent().getStringExtra(
				"title"));
		if (getIntent().getStringExtra("TrueName") != null) {
			act_xxtactivitieshomedata_name.setText(getIntent().getStringExtra(
					"TrueName"));
		}

		act_xxtactivitieshomedata_time.setText(getIntent().getStringExtra(
				"CreateDateString"));
		act_xxtactivitieshomedata_didian.setText(getIntent().getStringExtra(
				"Address"));
		if (getIntent().getStringExtra("ZanCount") != null) {
			// Integer.parseInt throws on a non-numeric ZanCount. When ZanCount is present, IsZan
			// must be present too, because equals is called on it.
			zanjieguo = Integer.parseInt(getIntent().getStringExtra("ZanCount"));
			act_xxtactivitieshomedata_zan_text.setText(getIntent()
					.getStringExtra("ZanCount"));

			// A server IsZan of "0" can still show as liked if this id is in the local ISZAN list.
			// Wrapping both sides in commas forces whole-id matches: id 12 against list "5,123"
			// checks ",5,123," for ",12," and finds no match.
			if (getIntent().getStringExtra("IsZan").equals("0")) {
				if (("," + getSharedPreferences().getString("ISZAN", "") + ",").contains(
						"," + getIntent().getStringExtra("id") + ",")) {
					act_xxtactivitieshomedata_iszanguole
							.setBackgroundResource(R.drawable.yizan);
					act_xxtactivitieshomedata_zanzi.setText("已赞");
				} else {
					act_xxtactivitieshomedata_iszanguole
							.setBackgroundResource(R.drawable.xitongzan);
					act_xxtactivitieshomedata_zanzi.setText("赞一下");
				}

			} else {
				act_xxtactivitieshomedata_iszanguole
						.setBackgroundResource(R.drawable.yizan);
				act_xxtactivitieshomedata_zanzi.setText("已赞");
			}

			// The like counter row is shown only for a positive count.
			if (zanjieguo > 0) {
				act_xxtactivitieshomedata_isshowzan.setVisibility(View.VISIBLE);
			} else {
				act_xxtactivitieshomedata_isshowzan.setVisibility(View.GONE);
			}

		}

		// Keeps only the first ten characters of the start and end strings; both extras must exist
		// and be at least ten characters long, or substring throws.
		act_xxtactivitieshomedata_huodongtime
				.setText(getIntent().getStringExtra("StartDateString")
						.substring(0, 10));
		act_xxtactivitieshomedata_huodongtime.append("至"
				+ getIntent().getStringExtra("EndDateString").substring(0, 10));

		if (getIntent().getStringExtra("Content") != null) {
			act_xxtactivitieshomedata_context
					.loadDataWithBaseURL(
							"fake://not/needed",
							getIntent().getStringExtra("Content"), "text/html",
							"utf-8", "");
		}

		// The list is rebuilt on each pass so that stale URLs are not kept.
		imageurlitem = null;
		imageurlitem = new ArrayList<String>();
		if (getIntent().getStringExtra("FileUrl") != null) {
			if (!getIntent().getStringExtra("FileUrl").equals("")) {
				
				// split takes a regex, so the pipe is escaped. "a|b||c" splits to four parts, and
				// the empty one is dropped, leaving three URLs.
				String[] imageurlitem1 = getIntent().getStringExtra("FileUrl")
						.split("\\|");
				for (int i = 0; i < imageurlitem1.length; i++) {
					if (imageurlitem1[i]!=null && !imageurlitem1[i].equals("")) {
						imageurlitem.add(imageurlitem1[i]);
					}
					
				}

				// Only the first image is displayed; the count overlay and its strip appear when
				// there are two or more URLs.
				if (!imageurlitem.isEmpty()) {
					ImageLoader.getInstance().displayImage(imageurlitem.get(0),
							act_xxtactivitieshomedata_imageview);
				}
				if (imageurlitem.size() > 1) {
					act_xxtactivitieshomedata_imageview_slxs
							.setVisibility(View.VISIBLE);
					act_xxtactivitieshomedata_imageview_isycxs
							.setVisibility(View.VISIBLE);
					act_xxtactivitieshomedata_imageview_number
							.setText(imageurlitem.size() + "");
				}

				// Before every draw, the overlay strip is given the image's width and a 50-pixel
				// height, aligned to the parent bottom. Returning true lets the draw go ahead.
				act_xxtactivitieshomedata_imageview.getViewTreeObserver()
						.addOnPreDrawListener(
								new ViewTreeObserver.OnPreDrawListener() {
									@Override
									public boolean onPreDraw() {
										RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
												act_xxtactivitieshomedata_imageview_slxs.getWidth(),
												50);
										linearParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
										linearParams.width = act_xxtactivitieshomedata_imageview
												.getWidth();
										act_xxtactivitieshomedata_imageview_slxs
												.setLayoutParams(linearParams);
										return true;
									}
								});

				act_xxtactivitieshomedata_imageview
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										XxtActivitiesHomeDataAct.this,
										ImageShowActivity.class);
								// This cast holds because imageurlitem is always created as an
								// ArrayList above.
								intent.putStringArrayListExtra(
										"imagetupianquanbu",
										(ArrayList<String>) imageurlitem);
								startActivity(intent);
							}
						});
			}

		}

		// The comment list is fetched unless "yulan" is "yes", and only when the network is
		// available.
		if (getIntent().getStringExtra("yulan")!=null) {
			if (!getIntent().getStringExtra("yulan").equals("yes")) {
				if (hasNetwork()) {
					syncContacts();
				} else {
					CustomToast
							.toastMessage(mAppContext, "网络异常,请稍候再试", false);
				}
			}
		} else {
			if (hasNetwork()) {
				syncContacts();
			} else {
				CustomToast.toastMessage(mAppContext, "网络异常,请稍候再试", false);
			}
		}
		
	}

	/**
	 * All background results arrive here as codes: 0 and 12 show the progress dialog, 1, -1 and -2
	 * finish a list load, 13 and 14 finish a comment post, 6, 7 and 8 answer a like, and 15 and 16
	 * answer a delete.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -2:
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "联系人获取失败，请稍后再试!", false);
				break;
			case 13:
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
				break;
			case 0:
			case 12:
				CustomProgressDialog.showProgressDialog(
						XxtActivitiesHomeDataAct.this, false, "列表获取中");
				break;
			case 1: {
				CustomProgressDialog.hideProgressDialog();
				BaseJson json = (BaseJson) msg.obj;
				onLoadSuccess(json);
				break;
			}
			case -1: {
				CustomProgressDialog.hideProgressDialog();
				int code = msg.arg1;
				// showErrorToast is given the code from arg1; when it returns false, a generic
				// failure toast is shown instead.
				if (!NetworkErrorHandler.showErrorToast(mAppContext, code)) {
					CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
				}
				break;
			}
			case 6:
				CustomToast.toastMessage(mAppContext, "成功赞了对方", false);

				act_xxtactivitieshomedata_isshowzan.setVisibility(View.VISIBLE);
				zanjieguo += 1;
				act_xxtactivitieshomedata_zan_text.setText(String
						.valueOf(zanjieguo));

				act_xxtactivitieshomedata_zanzi.setText("已赞");
				act_xxtactivitieshomedata_iszanguole
						.setBackgroundResource(R.drawable.yizan);

				// Adds the id to the ISZAN list once, for example "" with id 7 gives "7", then id
				// 9 gives "7,9". The comma-wrapped check keeps it from being added twice.
				String getISZAN = getSharedPreferences().getString("ISZAN", "");
				if (!("," + getISZAN + ",").contains("," + getIntent().getStringExtra("id") + ",")) {
					if (getISZAN.equals("")) {
						getISZAN = getIntent().getStringExtra("id");
					} else {
						getISZAN += "," + getIntent().getStringExtra("id");
					}
					getSharedPreferences().edit().putString("ISZAN", getISZAN)
							.commit();
				}

				break;
			case 16:
				CustomToast.toastMessage(mAppContext, "删除失败，请稍后再试!", false);
				break;
			case 15:
				CustomToast.toastMessage(mAppContext, "删除成功!", false);
				getSharedPreferences().edit().putString("huodongshuaxin", "1")
						.commit();
				// The flag is committed before finish so that it is stored when this screen
				// closes.
				XxtActivitiesHomeDataAct.this.finish();
				break;
			case 7:
				CustomToast.toastMessage(mAppContext, "你已赞过对方", false);
				break;
			case 8:
				CustomToast.toastMessage(mAppContext, "服务器繁忙", false);
				break;
			case 14: {
				CustomProgressDialog.hideProgressDialog();
				BaseJson json = (BaseJson) msg.obj;
				onLoadSuccessPinlun(json);
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Requests the first page of up to 100 comments (p=1, ps=100). The listener turns start, error
	 * and completion into codes 0, -1 (with the error code in arg1) and 1 (with the data in obj).
	 */
	private void syncContacts() {
		RequestListener listener = new RequestListener() {
			@Override
			public void onStart() {
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onError(int code) {
				Message msg = mHandler.obtainMessage();
				msg.what = -1;
				msg.arg1 = code;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onComplete(Object data) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = data;
				mHandler.sendMessage(msg);
			}
		};
		final String url = "http://api.campus.example/sms/GetNewAtvCommentList?" + "school="
				+ encodeParam(getSharedPreferences().getString("account.SchoolCode", ""))
				+ "&target=" + encodeParam(getIntent().getStringExtra("id")) + "&p=1&ps="
				+ 100;
		mAppContext.taskRunner.getJson(listener, url);
	}

	/**
	 * Same listener pattern for posting a comment, using codes 12, 13 and 14; the handler ignores
	 * arg1 for code 13.
	 */
	final void syncContactsPinlun(String url) {
		RequestListener listener = new RequestListener() {
			@Override
			public void onStart() {
				mHandler.sendEmptyMessage(12);
			}

			@Override
			public void onError(int code) {
				Message msg = mHandler.obtainMessage();
				msg.what = 13;
				msg.arg1 = code;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onComplete(Object data) {
				Message msg = mHandler.obtainMessage();
				msg.what = 14;
				msg.obj = data;
				mHandler.sendMessage(msg);
			}
		};

		mAppContext.taskRunner.getJson(listener, url);
	}

	/**
	 * A null reply sends -2, and ResultCode 1 builds rows; any other code shows the server's
	 * message. Rows are appended to the container without clearing it, so a second successful load
	 * adds the rows again.
	 */
	final void onLoadSuccess(BaseJson json) {

		if (json == null) {
			mHandler.sendEmptyMessage(-2);
		} else if (json.getResultCode() == 1) {
			brands = new ArrayList<XxtActivitisDataPinglunHome>();
			if (json.getValue() != null) {
				try {
					// The comment array sits under "List" inside the Value string and is parsed
					// with fastjson. If parsing throws, brands keeps the empty list from above and
					// no rows are added.
					JSONObject object = new JSONObject(json.getValue());
					brands = JSON.parseArray(object.getString("List"),
							XxtActivitisDataPinglunHome.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Each comment gets its own inflated row, added in list order to the container
				// below the like area.
				for (int i = 0; i < brands.size(); i++) {
					View convertView = new View(XxtActivitiesHomeDataAct.this);
					final Holder4 holder = new Holder4();
					convertView = mInflater.inflate(
							R.layout.item_pinglun_yulan, null);
					holder.addpinglun_name = (EditText) convertView
							.findViewById(R.id.addpinglun_name);
					holder.addpinglun_image = (ImageView) convertView
							.findViewById(R.id.addpinglun_image);
					if (brands.get(i).getTrueName() != null) {
						if (!brands.get(i).getTrueName().equals("")) {
							// The name is written as coloured HTML first, and the comment text is
							// appended after it in the same field.
							holder.addpinglun_name
									.setText(Html.fromHtml("<font color=#009999>"
											+ brands.get(i).getTrueName()
											+ ":</font>"));
						}
					}

					// Only the first row gets the blue feedback background.
					if (i == 0) {
						convertView
								.setBackgroundResource(R.drawable.dongtaifeedbackblue);
					}

					// the first digit of the user name tells the user type
					String imagechange = brands.get(i).getUsername()
							.substring(0, 1);
					// Digits 1 to 4 pick the teacher, parents, study or other icon; any other
					// digit leaves the layout's default image.
					if (imagechange.equals("1")) {
						holder.addpinglun_image
								.setBackgroundResource(R.drawable.teacher);
					} else if (imagechange.equals("2")) {
						holder.addpinglun_image
								.setBackgroundResource(R.drawable.parents);
					} else if (imagechange.equals("3")) {
						holder.addpinglun_image
								.setBackgroundResource(R.drawable.study);
					} else if (imagechange.equals("4")) {
						holder.addpinglun_image
								.setBackgroundResource(R.drawable.other);
					}

					// Clearing the background and disabling the EditText make it act as a
					// read-only label.
					holder.addpinglun_name.setBackgroundResource(0);
					holder.addpinglun_name.setEnabled(false);

					// Brackets are stripped so that "[face12]" becomes "face12". The pattern tries
					// the two-digit form first, so "face12" matches as a whole and not as "face1"
					// followed by "2".
					String hanzi = brands.get(i).getContent()
							.replace("[", "").replace("]", "");
					try {
						SpannableString sbn_Value = ExpressionSpanner
								.toExpressionText(XxtActivitiesHomeDataAct.this, hanzi,
										"face[0-9]{2}|face[0-9]", false);
						holder.addpinglun_name.getText().append(sbn_Value);

					} catch (Exception e) {
						e.printStackTrace();
					}
					act_xxtactivitieshomedata_zanonpinglun.addView(convertView);

				}

			}

		} else {
			CustomToast.toastMessage(mAppContext, json.getResultMessage(), false);
		}
	}

	/**
	 * On success, the new row is built locally from the stored account name, the account type and
	 * pingluncontext, instead of reloading the list.
	 */
	final void onLoadSuccessPinlun(BaseJson json) {

		if (json == null) {
			mHandler.sendEmptyMessage(-2);
		} else if (json.getResultCode() == 1) {
			CustomToast.toastMessage(mAppContext, "评论成功", false);
			View convertView = new View(XxtActivitiesHomeDataAct.this);
			convertView = mInflater
					.inflate(R.layout.item_pinglun_yulan, null);
			EditText name = (EditText) convertView
					.findViewById(R.id.addpinglun_name);
			ImageView addpinglun_image = (ImageView) convertView
					.findViewById(R.id.addpinglun_image);

			if (getSharedPreferences().getString("account.TrueName", "") != null) {
				if (!getSharedPreferences().getString("account.TrueName", "").equals("")) {
					name.setText(Html.fromHtml("<font color=#009999>"
							+ getSharedPreferences().getString(
									"account.TrueName", "")
							+ ":     </font>"));
				}
			}

			name.setEnabled(false);
			name.setBackgroundResource(0);

			name.getText().append(
					ExpressionSpanner.toFaceExpressionText(
							XxtActivitiesHomeDataAct.this, pingluncontext, false));

			// Here an unset user type falls back to 1 (the teacher icon), whereas initView falls
			// back to 4.
			int type = getSharedPreferences().getInt("account.UserType", 1);
			if (type == 1) {
				addpinglun_image.setBackgroundResource(R.drawable.teacher);
			} else if (type == 2) {
				addpinglun_image.setBackgroundResource(R.drawable.parents);
			} else if (type == 3) {
				addpinglun_image.setBackgroundResource(R.drawable.study);
			} else if (type == 4) {
				addpinglun_image.setBackgroundResource(R.drawable.other);
			}

			addpinglun_image.setVisibility(View.VISIBLE);

			// The blue background goes to a locally added comment only when no comments were
			// loaded, and tianjiashuliang limits it to the first such comment.
			if (brands == null || brands.size() == 0) {
				if (tianjiashuliang == 0) {
					convertView
							.setBackgroundResource(R.drawable.dongtaifeedbackblue);
					tianjiashuliang = 1;
				}
			}

			act_xxtactivitieshomedata_zanonpinglun.addView(convertView);
		} else {
			CustomToast.toastMessage(mAppContext, json.getResultMessage(), false);
		}
	}

	/**
	 * String.valueOf turns a null value into the text "null" before encoding. For example, "a b&c"
	 * encodes to "a+b%26c", and if encoding throws, the raw text is returned.
	 */
	private static String encodeParam(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/**
	 * Holds the views of one inflated comment row while onLoadSuccess fills it in.
	 */
	public class Holder4 {
		private TextView addpinglun_context;
		ImageView addpinglun_image;
		EditText addpinglun_name;
	}

	/**
	 * Image URLs from the FileUrl extra, rebuilt in processLogic and passed whole to
	 * ImageShowActivity.
	 */
	List<String> imageurlitem;
	private Dialog dialog1;
	private LayoutInflater mInflater;
	private int[] expressionImages;
	private String[] expressionImageNames;
	private int[] expressionImages1;
	private String[] expressionImageNames1;


	private EditText dialogshurukuang_shurukuang_edittext;
	private ViewPager viewpager;
	private GridView gView1;
	private GridView gView2;
	private ArrayList<GridView> grids;
	private int isyincangshurukuang = 0;
	private int ik = 0;
	/**
	 * Set to 1 after the first locally added comment gets the highlight background, so that later
	 * ones do not.
	 */
	private int tianjiashuliang = 0;

	/**
	 * Text of the comment being posted, read by onLoadSuccessPinlun when it draws the new row.
	 */
	String pingluncontext = "";

}
