/*
 * Shows one composition post whose fields all arrive as string Intent extras, lists its existing
 * comments, and lets the user comment on it, like it, or delete it when the post is their own.
 * `initView` looks up the widgets that `initEvent` and `processLogic` use, so it has to run before
 * them. Network calls run on worker threads or through `taskRunner`. Their outcomes come back as
 * integer codes posted to `handler`, so each UI change happens on the main thread. A new comment's
 * text is kept in `pingluncontext` until the server confirms it; `onLoadSuccessPinlun` then
 * appends a row built locally instead of reloading the list.
 */
package com.elbevik.app.xxt.view.activity.caisan;

import java.util.Collections;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.OnDialogSureListener;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.caisan.XxtOriginalityZuowenPinglun;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.util.ExpressionSpanner;
import com.elbevik.app.xxt.util.FaceResources;
import com.elbevik.app.xxt.util.FaceUtil;
import com.elbevik.android.common.http.HttpRequester;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 作文详情页
 */
public class ZuowenDataActivity extends BaseActivity {
	private TextView tv_head_center_title;
	private ImageButton ib_head_back;
	private Button zuowendata_delete;

	private TextView zuowendata_pinlun;
	private TextView zuowendata_zan;
	private LinearLayout zuowendata_return;
	private LinearLayout zuowendata_pinlunta;
	private LinearLayout zuowendata_zanta;

	private TextView zuowendata_title;
	private TextView zuowendata_name;
	private TextView zuowendata_time;
	private TextView zuowendata_item_context;
	LinearLayout zuowendata_show_zanonpinlunisxianshi;
	TextView zuowendata_show_zan_context;
	private LinearLayout zuowendata_pinlun_context;
	TextView act_xxtactivitieshomedata_zanzi;

	private DBHelper<XxtOriginalityZuowenPinglun> zuowenpinglunldb;
	private List<XxtOriginalityZuowenPinglun> zuowenpinglunlb;
	private LayoutInflater mInflater;

	private Dialog dialog1;
	private ViewPager viewpager;
	private ArrayList<GridView> grids;
	private GridView gView1;
	private GridView gView2;
	private EditText dialogshurukuang_shurukuang_edittext;

	private int isyincangshurukuang = 0;
	private String[] expressionImageNames;
	private int[] expressionImages;
	private String[] expressionImageNames1;
	private int[] expressionImages1;
	private int ik = 0;

	/**
	 * Holds the text of the most recently submitted comment. It is set in the comment dialog's
	 * `onSure` just before the request and read back in `onLoadSuccessPinlun` to draw the new row,
	 * so a second submission made before the first answer arrives replaces it.
	 */
	String pingluncontext = "";

	private int tianjiashuliang = 0;
	/**
	 * The no-argument `Handler` binds to the Looper of the thread that builds the activity, which
	 * is the main thread, so worker threads and request callbacks report through it. Codes: 6, 7
	 * and 8 report like results; 9 reports a successful delete; 12, 13 and 14 track the comment
	 * request's start, failure and completion.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8:
				Toast.makeText(ZuowenDataActivity.this, "服务器繁忙", Toast.LENGTH_SHORT).show();
				break;
			case 7:
				Toast.makeText(ZuowenDataActivity.this, "你已赞过对方", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(ZuowenDataActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(ZuowenDataActivity.this, "服务繁忙请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(ZuowenDataActivity.this, "成功赞了对方", Toast.LENGTH_SHORT).show();
				// The new count is always the original Intent value plus one, not the number on
				// screen. For example, `GoodCount` "3" shows 4.
				int goodcount = Integer.valueOf(getIntent().getStringExtra(
						"GoodCount"));
				zuowendata_show_zan_context.setText((goodcount + 1) + "");
				zuowendata_show_zanonpinlunisxianshi.setVisibility(View.VISIBLE);
				act_xxtactivitieshomedata_zanzi.setText("已赞");
				break;
			case 9:
                // `commit()` writes the flag synchronously, so "fabujieguo" = "1" is already
                // stored when `finish()` closes this screen.
                getSharedPreferences().edit().putString("fabujieguo", "1").commit();
                finish();
				break;
			case 12:
				CustomProgressDialog.showProgressDialog(ZuowenDataActivity.this,
						false, "列表获取中");
				break;
			case 13:
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
				break;
			case 14:
				CustomProgressDialog.hideProgressDialog();
				// `onComplete` places the request's result object in `obj`. `onLoadSuccessPinlun`
				// handles a null value itself.
				BaseJson baseJson = (BaseJson) msg.obj;
				onLoadSuccessPinlun(baseJson);
				break;
			}
		}
	};

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_xxtactivitieshomedata);
	}

	@Override
	protected void initView() {
		tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
		zuowendata_delete = (Button) findViewById(R.id.zuowendata_delete);
		ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);

		zuowendata_title = (TextView) findViewById(R.id.zuowendata_title);
		zuowendata_name = (TextView) findViewById(R.id.zuowendata_name);
		zuowendata_time = (TextView) findViewById(R.id.zuowendata_time);
		zuowendata_zan = (TextView) findViewById(R.id.zuowendata_zan);
		zuowendata_pinlun = (TextView) findViewById(R.id.zuowendata_pinlun);
		zuowendata_item_context = (TextView) findViewById(R.id.zuowendata_item_context);
		zuowendata_pinlun_context = (LinearLayout) findViewById(R.id.zuowendata_pinlun_context);
		zuowendata_show_zanonpinlunisxianshi = (LinearLayout) findViewById(R.id.zuowendata_show_zanonpinlunisxianshi);
		zuowendata_show_zan_context = (TextView) findViewById(R.id.zuowendata_show_zan_context);

		zuowendata_zanta = (LinearLayout) findViewById(R.id.zuowendata_zanta);
		zuowendata_pinlunta = (LinearLayout) findViewById(R.id.zuowendata_pinlunta);
		act_xxtactivitieshomedata_zanzi = (TextView) findViewById(R.id.act_xxtactivitieshomedata_zanzi);

		// The header text depends on whether the stored account is flagged as preschool.
		if (UserPrefsHelper.isPreschool(mPreferences)) {
			tv_head_center_title.setText("童言详情页");
		} else {
			tv_head_center_title.setText("作文详情页");
		}

		zuowenpinglunldb = new DBHelper<XxtOriginalityZuowenPinglun>(this);
		zuowenpinglunlb = new ArrayList<XxtOriginalityZuowenPinglun>();

		mInflater = LayoutInflater.from(this);

		expressionImages = FaceResources.faceResIds;
		expressionImageNames = FaceResources.faceTags;

		expressionImages1 = FaceResources.faceResIdsHigh;
		expressionImageNames1 = FaceResources.faceTagsHigh;

		dialog1 = new Dialog(this, R.style.Dialog_Shurukuang);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The delete button appears only when the post's `userCode` extra matches the signed-in
		// user according to `isSameUser`. Otherwise it is removed from the layout.
		if (UserPrefsHelper.isSameUser(getSharedPreferences(), getIntent()
				.getStringExtra("userCode"))) {
			zuowendata_delete.setVisibility(View.VISIBLE);
			zuowendata_delete.setText("删除");
		} else {
			zuowendata_delete.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initEvent() {
		// 返回
		ib_head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                finish();
			}
		});

		// 评论
		zuowendata_pinlunta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ChatUtils.showSureDialog(new OnDialogSureListener() {
					@Override
					public boolean cancelable() {
						return true;
					}
					@Override
					public void onSure(String content) {
						// An empty submission only shows a toast and sends nothing.
						if (content.equals("")) {
							CustomToast.toastMessage(mAppContext, "请先输入内容",
									false);
						} else {
							pingluncontext = content;
							// Only the comment text is URL-encoded. The user code, post `Id` and
							// school code are appended exactly as stored, and the category is
							// fixed at 10.
							String completeUrl = "http://i.school-platform.example/xq/BComment?"
									+ "wcontent="
									+ encodeQueryValue(pingluncontext)
									+ "&usercode="
									+ getSharedPreferences().getString(
											"account.UserCode", "")
									+ "&category=10&target="
									+ getIntent().getStringExtra("Id")
									+ "&school="
									+ getSharedPreferences().getString(
											"account.SchoolCode", "");

							syncContactsPinlun(completeUrl);
						}
					}
				}, ZuowenDataActivity.this);
			}
		});

		// 点赞
		zuowendata_zanta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The like request uses the same user, target and school parameters as a comment,
				// but has no content.
				final String url = "http://i.school-platform.example/xq/BZan?usercode="
						+ getSharedPreferences()
								.getString("account.UserCode", "")
						+ "&category=10&target="
						+ getIntent().getStringExtra("Id") + "&school="
						+ getSharedPreferences().getString("account.SchoolCode", "");
				// The request runs on its own thread because network I/O is not allowed on the
				// main thread. Every outcome, including exceptions, ends in a handler message.
				new Thread() {
					@Override
					public void run() {
						try {
							URL url2;
							url2 = new URL(url);
							HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
							conn.setRequestMethod("GET");
							conn.setConnectTimeout(5 * 1000);
							InputStream inStream;
							String datastring;
							// A response other than 200 turns into an empty string. `new
							// JSONObject("")` then throws, and the catch block reports code 8.
							if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
								inStream = conn.getInputStream();
								byte[] data = FaceUtil.readStream(inStream);
								// `new String(byte[])` decodes the body with the platform default
								// charset.
								datastring = new String(data);
							} else {
								datastring = "";
							}
							JSONObject object = new JSONObject(datastring);
							String zanjieguo = object
									.getString("ResultCode");
							// ResultCode "1" means the like was recorded (6), and "-5" means this
							// user had already liked the post (7). Any other value is treated as a
							// server error (8).
							if (zanjieguo.equals("1")) {
								handler.sendEmptyMessage(6);
							} else if (zanjieguo.equals("-5")) {
								handler.sendEmptyMessage(7);
							} else {
								handler.sendEmptyMessage(8);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(8);
						}
					}
				}.start();
			}
		});

		// 删除
		zuowendata_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ZuowenDataActivity.this);
				builder.setMessage("确认删除吗？");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								new Thread() {
									@Override
									public void run() {
										try {
											// The post is removed by POSTing only its `Id`.
											// ResultCode "1" leads to code 9, which sets the flag
											// and closes the screen; anything else shows the busy
											// toast.
											String data = HttpRequester.post(
													"http://i.school-platform.example/xq/RemoveGrowing", Collections.singletonMap("id", getIntent()
															.getStringExtra(
																	"Id")));
											JSONObject object = new JSONObject(
													data);
											String resultCode = object
													.getString("ResultCode");
											if (resultCode.equals("1")) {
												handler.sendEmptyMessage(9);
											} else {
												handler.sendEmptyMessage(8);
											}
										} catch (Exception e) {
											e.printStackTrace();
											handler.sendEmptyMessage(8);
										}
									}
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
			}
		});
	}

	@Override
	protected void processLogic() {
		// All post fields are taken unchanged from the Intent extras; nothing here is fetched from
		// the network.
		zuowendata_title.setText(getIntent().getStringExtra("Title"));
		zuowendata_name.setText(getIntent().getStringExtra("Truename"));
		zuowendata_time.setText(getIntent().getStringExtra("CreateDateString"));
		zuowendata_item_context.setText(getIntent().getStringExtra("Context"));
		zuowendata_zan.setText(getIntent().getStringExtra("GoodCount"));
		zuowendata_pinlun.setText(getIntent().getStringExtra("ObjectCount"));
		String commentlist = getIntent().getStringExtra("CommentList");
		String isduzhe = getIntent().getStringExtra("IsZan");

		// `IsZan` equal to "1" marks that the current user has already liked the post.
		if (isduzhe.equals("1")) {
			act_xxtactivitieshomedata_zanzi.setText("已赞");
		}

		// This is a string comparison, so the like row appears for any `GoodCount` text other than
		// exactly "0".
		if (!getIntent().getStringExtra("GoodCount").equals("0")) {
			zuowendata_show_zanonpinlunisxianshi.setVisibility(View.VISIBLE);
			zuowendata_show_zan_context
					.setText(getIntent().getStringExtra("GoodCount"));
		}

		// Existing comments are parsed from the `CommentList` JSON array only when `ObjectCount`
		// is not "0". The number of rows comes from the array's length, not from `ObjectCount`.
		if (!getIntent().getStringExtra("ObjectCount").equals("0")) {
			zuowendata_pinlun_context.setVisibility(View.VISIBLE);
			zuowenpinglunlb = JSON.parseArray(commentlist,
					XxtOriginalityZuowenPinglun.class);
			for (int i = 0; i < zuowenpinglunlb.size(); i++) {
				View convertView = new View(ZuowenDataActivity.this);
				new Holder4();
				// Each comment inflates its own row, which is added straight to the container.
				// There is no adapter or view recycling, so a long list builds many views up
				// front.
				convertView = mInflater
						.inflate(R.layout.zuowendata_item, null);
				EditText addpinglun_name = (EditText) convertView
						.findViewById(R.id.addpinglun_name);
				ImageView zuowendatalistitem_tupian = (ImageView) convertView
						.findViewById(R.id.zuowendatalistitem_tupian);

				if (zuowenpinglunlb.get(i).getTrueName() != null
						&& !zuowenpinglunlb.get(i).getTrueName().equals("")) {
					addpinglun_name.setText(Html
							.fromHtml("<font color=#009999>"
									+ zuowenpinglunlb.get(i).getTrueName()
									+ ":</font>"));
				}

				// Removing the background and disabling the `EditText` makes it a read-only label
				// that can still have spanned text appended.
				addpinglun_name.setBackgroundResource(0);
				addpinglun_name.setEnabled(false);
				// Square brackets are stripped so face tags match the pattern below. For example,
				// "hi[face12]" becomes "hiface12". The alternation tries `face[0-9]{2}` first, so
				// "face12" is matched whole rather than as "face1" followed by "2".
				String wbcontext = zuowenpinglunlb.get(i).getContext()
						.replace("[", "").replace("]", "");
				SpannableString spannableString;
				try {
					spannableString = ExpressionSpanner.toBitmapExpressionText(
							this, wbcontext, "face[0-9]{2}|face[0-9]");
					addpinglun_name.getText().append(spannableString);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Every row gets the same avatar, chosen from the signed-in account's `UserType`,
				// which defaults to 1. Types outside 1–4 leave the image without a background.
				int usertype = getSharedPreferences().getInt(
						"account.UserType", 1);
				if (usertype == 1) {
					zuowendatalistitem_tupian
							.setBackgroundResource(R.drawable.dfdefaultphoto);
				} else if (usertype == 2) {
					zuowendatalistitem_tupian
							.setBackgroundResource(R.drawable.mrheadbackground);
				} else if (usertype == 3) {
					zuowendatalistitem_tupian.setBackgroundResource(R.drawable.parent_icon);
				} else if (usertype == 4) {
					zuowendatalistitem_tupian.setBackgroundResource(R.drawable.leader_icon);
				}
				zuowendatalistitem_tupian.setVisibility(View.VISIBLE);
				zuowendata_pinlun_context.addView(convertView);
			}
		}
	}

	/**
	 * UTF-8 support is guaranteed on every Java platform, so the checked exception is wrapped
	 * rather than declared. For example, "a b&c" encodes to "a+b%26c", with the space becoming
	 * "+".
	 */
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Each `RequestListener` callback is forwarded to `handler` as code 12, 13 or 14. That way the
	 * progress dialog and the result handling run on the main thread no matter which thread
	 * `taskRunner` calls back on. On failure the error code travels in `arg1`.
	 */
	final void syncContactsPinlun(String url) {
		RequestListener listener = new RequestListener() {
			@Override
			public void onStart() {
				handler.sendEmptyMessage(12);
			}

			@Override
			public void onError(int errorCode) {
				Message msg = handler.obtainMessage();
				msg.what = 13;
				msg.arg1 = errorCode;
				handler.sendMessage(msg);
			}

			@Override
			public void onComplete(Object t) {
				Message msg = handler.obtainMessage();
				msg.what = 14;
				msg.obj = t;
				handler.sendMessage(msg);
			}
		};
		// `taskRunner.getJson` delivers the parsed `BaseJson` to `onComplete`, and handler case 14
		// casts it back to that type.
		mAppContext.taskRunner.getJson(listener, url);
	}

	/**
	 * Called from handler case 14 after the progress dialog has been hidden. On ResultCode 1 it
	 * appends a row built from the account's `TrueName` and the saved `pingluncontext`, with
	 * avatar selection matching `processLogic`. Any other code shows the server's `ResultMessage`
	 * as a toast. A null result is passed to the handler as code -2, which has no case there.
	 */
	final void onLoadSuccessPinlun(BaseJson joBase) {
		if (joBase == null) {
			handler.sendEmptyMessage(-2);
			return;
		}
		int resultCode = joBase.getResultCode();
		if (resultCode == 1) {
			CustomToast.toastMessage(mAppContext, "评论成功", false);
			View convertView = new View(ZuowenDataActivity.this);
			convertView = mInflater.inflate(R.layout.zuowendata_item, null);
			EditText addpinglun_name = (EditText) convertView
					.findViewById(R.id.addpinglun_name);
			ImageView zuowendatalistitem_tupian = (ImageView) convertView
					.findViewById(R.id.zuowendatalistitem_tupian);

			if (getSharedPreferences().getString("account.TrueName", "") != null
					&& !getSharedPreferences().getString("account.TrueName", "")
							.equals("")) {
				addpinglun_name.setText(Html
						.fromHtml("<font color=#009999>"
								+ getSharedPreferences().getString(
										"account.TrueName", "")
								+ ":"
								+ "     " + "</font>"));
			}

			addpinglun_name.setEnabled(false);
			addpinglun_name.setBackgroundResource(0);
			// The newly posted comment is rendered with `toFaceExpressionText` on the raw text.
			// Comments loaded from the Intent instead go through bracket stripping and
			// `toBitmapExpressionText`.
			addpinglun_name.getText().append(
					ExpressionSpanner.toFaceExpressionText(this, pingluncontext, false));
			int usertype = getSharedPreferences().getInt("account.UserType", 1);
			if (usertype == 1) {
				zuowendatalistitem_tupian
						.setBackgroundResource(R.drawable.dfdefaultphoto);
			} else if (usertype == 2) {
				zuowendatalistitem_tupian
						.setBackgroundResource(R.drawable.mrheadbackground);
			} else if (usertype == 3) {
				zuowendatalistitem_tupian.setBackgroundResource(R.drawable.parent_icon);
			} else if (usertype == 4) {
				zuowendatalistitem_tupian.setBackgroundResource(R.drawable.leader_icon);
			}
			zuowendatalistitem_tupian.setVisibility(View.VISIBLE);
			zuowendata_pinlun_context.addView(convertView);
			// The comment container stays hidden when `ObjectCount` was "0", so it is made visible
			// once the first new comment is added.
			zuowendata_pinlun_context.setVisibility(View.VISIBLE);
		} else {
			CustomToast.toastMessage(mAppContext, joBase.getResultMessage(),
					false);
		}
	}

	public class Holder4 {
		private TextView addpinglun_name;
		private TextView addpinglun_context;
	}

}
