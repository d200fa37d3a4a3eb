/*
 * Shows one posted image with its author, time, like count and the comments passed in as a JSON
 * string in the launching intent, and lets the viewer like the post or add a comment. initView
 * fills every view from intent extras and stored preferences and renders the existing comments as
 * read-only rows; initEvent must run after it because the click listeners attach to views it looks
 * up. Liking runs a raw GET on a new thread, while commenting goes through mAppContext.taskRunner;
 * both report back only as messages to handler, which does all UI updates. The fields title, id,
 * good and pingluncontext carry state from setup and input to those handler callbacks.
 */
package com.elbevik.app.xxt.view.activity.caisan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elbevik.android.common.listener.OnDialogSureListener;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.Account;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.util.ExpressionSpanner;
import com.elbevik.app.xxt.util.FaceResources;
import com.elbevik.app.xxt.util.FaceUtil;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageViewDataActivity extends BaseActivity {
	private ImageButton ib_head_back;
	private TextView tv_title_xxt;
	private ImageView imageviewdata_touxiang;
	private TextView imageviewdata_name;
	private TextView imageviewdata_time;
	private ImageView imageviewdata_imageview;
	private TextView imageviewdata_zan;
	private TextView imageviewdata_pinlun;
	LinearLayout imageviewdata_show_zanonpinlunisxianshi;
	TextView imageviewdata_show_zan_context;
	private LinearLayout imageviewdata_context;

	private String myname;
	private LayoutInflater mInflater;// 加载布局
	private SharedPreferences sp;
	private LinearLayout imageviewdata_zanta;
	private LinearLayout imageviewdata_pinlunta;
	/**
	 * Like count as the string received from the intent; handler parses it after a successful like
	 * to show the count plus one.
	 */
	String good = "";
	String userId = "";
	/**
	 * Detail title from the intent; its exact text picks the category number sent with both the
	 * like and the comment requests.
	 */
	String title = "";
	String usernumber;
	private String[] expressionImageNames;
	private String[] expressionImageNames1;

	private int[] expressionImages;
	private int[] expressionImages1;
	private ViewPager viewpager;
	private GridView gView1;
	private GridView gView2;
	private ArrayList<GridView> grids;
	private int isyincangshurukuang = 0;
	int ik = 0;
	/**
	 * Text of the last comment submitted; kept because the success callback renders the new row
	 * from it rather than from the server reply.
	 */
	String pingluncontext = "";
	EditText dialogshurukuang_shurukuang_edittext;
	/**
	 * "1" means the current user already liked this post, which switches the like label to its
	 * liked text.
	 */
	private String iszan = "";
	TextView act_xxtactivitieshomedata_zanzi;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_xxttabcaisanimageviewdata);
	}

	@Override
	protected void initView() {
		// All lookups happen here so that initEvent and the handler can use these fields without
		// further lookups.
		ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
		tv_title_xxt = (TextView) findViewById(R.id.tv_title_xxt);
		imageviewdata_touxiang = (ImageView) findViewById(R.id.imageviewdata_touxiang);
		imageviewdata_name = (TextView) findViewById(R.id.imageviewdata_name);
		imageviewdata_time = (TextView) findViewById(R.id.imageviewdata_time);
		imageviewdata_imageview = (ImageView) findViewById(R.id.imageviewdata_imageview);
		imageviewdata_zan = (TextView) findViewById(R.id.imageviewdata_zan);
		imageviewdata_pinlun = (TextView) findViewById(R.id.imageviewdata_pinlun);
		imageviewdata_context = (LinearLayout) findViewById(R.id.imageviewdata_context);
		imageviewdata_show_zanonpinlunisxianshi = (LinearLayout) findViewById(R.id.imageviewdata_show_zanonpinlunisxianshi);
		imageviewdata_show_zan_context = (TextView) findViewById(R.id.imageviewdata_show_zan_context);
		imageviewdata_zanta = (LinearLayout) findViewById(R.id.imageviewdata_zanta);
		imageviewdata_pinlunta = (LinearLayout) findViewById(R.id.imageviewdata_pinlunta);
		act_xxtactivitieshomedata_zanzi = (TextView) findViewById(R.id.act_xxtactivitieshomedata_zanzi);
		// 创建ImageLoader(单例) 配置缓存目录
		File cacheDir = new File(Environment.getExternalStorageDirectory()
				.toString()
				+ "/Android/data/com.elbevik.app.xxt.parent"
				+ "/CONSDCGMPIC/");
		// Image cache setup: memory cache limited to an eighth of the max heap (a 256 MB heap
		// gives 32 MB), disc cache in the external-storage folder above with MD5 file names,
		// capped at 500 MB and 500 files, three loader threads served in FIFO order.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.threadPoolSize(3)
				.memoryCacheSize((int) (Runtime.getRuntime().maxMemory() / 8))
				.memoryCache(new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8)))
				.discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheSize(500 * 1024 * 1024)
				.discCacheFileCount(500)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO).build();
		ImageLoader.getInstance().init(configuration);// 初始化ImageLoader
		sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
		mInflater = LayoutInflater.from(this);

		String username = getIntent().getStringExtra("userCode");
		// When the intent's userCode matches the stored user, name and avatar come from the local
		// "SP" preferences; otherwise they come from the extras sent by the caller.
		boolean isSelfZan = UserPrefsHelper.isSameUser(
				getSharedPreferences(), username);
		String mName = null;
		String mAvater = null;
		if (isSelfZan) {
			myname = sp.getString("name", "");
			mName = sp.getString("name", "");
			mAvater = sp.getString("Avater", "");
		} else {
			myname = getIntent().getStringExtra("username");
			mName = getIntent().getStringExtra("username");
			mAvater = getIntent().getStringExtra("userav");
		}

		final Intent intent = getIntent();
		title = intent.getStringExtra("Title");

		userId = intent.getStringExtra("userId");
		id = intent.getStringExtra("Id");

		iszan = intent.getStringExtra("iszan");
		if (iszan.equals("1")) {
			act_xxtactivitieshomedata_zanzi.setText("已赞");
		}

		// A null or empty avatar URL both fall back to the built-in avatar for the stored user
		// type; only a non-empty URL is loaded over the network.
		if (mAvater != null) {
			if (!mAvater.equals("")) {
				ImageLoader.getInstance().displayImage(mAvater,
						imageviewdata_touxiang);
			} else {
				imageviewdata_touxiang
						.setImageResource(Account
								.getUserAvatarByRole(UserPrefsHelper
										.getUserType(getSharedPreferences())));
			}
		} else {
			imageviewdata_touxiang.setImageResource(Account
					.getUserAvatarByRole(UserPrefsHelper
							.getUserType(getSharedPreferences())));
		}

		// Dialog and face tables are set up here but are not read again in this activity.
		dialog1 = new Dialog(ImageViewDataActivity.this, R.style.nobackdialog);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		expressionImages = FaceResources.faceResIds;
		expressionImageNames = FaceResources.faceTags;
		expressionImages1 = FaceResources.faceResIdsHigh;
		expressionImageNames1 = FaceResources.faceTagsHigh;

		String time = intent.getStringExtra("time");
		good = intent.getStringExtra("good");
		String imagetupiandan = intent.getStringExtra("imagetupiandan");
		final String CommentCount = intent.getStringExtra("CommentCount");
		final String conmenlist = intent.getStringExtra("conmenlist");

		tv_title_xxt.setText(title);
		imageviewdata_time.setText(time);
		imageviewdata_zan.setText(good);
		imageviewdata_pinlun.setText(CommentCount);
		imageviewdata_name.setText(mName);

		ImageLoader.getInstance().displayImage(imagetupiandan,
				imageviewdata_imageview);

		// The like summary row stays hidden unless the count string is something other than "0".
		if (!good.equals("0")) {
			imageviewdata_show_zan_context.setText(good);
			imageviewdata_show_zanonpinlunisxianshi.setVisibility(View.VISIBLE);
		}

		// Comment rows are built only when the count is not "0"; conmenlist must then be a JSON
		// array of objects that each have TrueName and Context.
		if (!CommentCount.equals("0")) {
			try {
				// org.json getString throws when a key is missing, which ends the loop in the
				// catch below and keeps any rows already added.
				JSONArray jsonarray = new JSONArray(conmenlist);
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject jsonobject = jsonarray.getJSONObject(i);
					View convertView = new View(ImageViewDataActivity.this);
					Holder4 mCommentHolder = new Holder4();
					convertView = mInflater.inflate(
							R.layout.item_userinfo_comment, null);

					EditText addpinglun_context = (EditText) convertView
							.findViewById(R.id.addpinglun_context);
					ImageView addpinglun_tuxiang = (ImageView) convertView
							.findViewById(R.id.addpinglun_tuxiang);
					// The author name goes in first as a coloured prefix, so the comment text
					// appended later follows it in the same field.
					if (jsonobject.getString("TrueName") != null
							&& !jsonobject.getString("TrueName").equals("")) {
						addpinglun_context.setText(Html.fromHtml("<font color="
								+ "#009999" + ">"
								+ jsonobject.getString("TrueName") + ":"
								+ "</font>"));
					}
					// Clearing the background and disabling the EditText turns it into a plain
					// read-only label.
					addpinglun_context.setBackgroundResource(0);
					addpinglun_context.setEnabled(false);
					// Square brackets are removed so face tags such as "[face12]" become bare
					// "face12" before matching.
					String sf = jsonobject.getString("Context").replace("[", "")
							.replace("]", "");
					try {
						// The pattern tries two digits first, so "face12hi" turns face12 into one
						// image instead of matching face1 and leaving "2hi".
						SpannableString spannableString = ExpressionSpanner
								.toBitmapExpressionText(
										ImageViewDataActivity.this, sf,
										"face[0-9]{2}|face[0-9]");
						addpinglun_context.getText().append(spannableString);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// User type defaults to 1 when not stored; values 1 to 4 each pick a different
					// icon background, and any other value leaves the icon without one but still
					// visible.
					int a = getSharedPreferences().getInt("account.UserType", 1);
					if (a == 1) {
						addpinglun_tuxiang
								.setBackgroundResource(R.drawable.item_rb_parent_unpressed);
					} else if (a == 2) {
						addpinglun_tuxiang
								.setBackgroundResource(R.drawable.item_rb_teacher_unpressed);
					} else if (a == 3) {
						addpinglun_tuxiang
								.setBackgroundResource(R.drawable.utils_class_icon_unpressed);
					} else if (a == 4) {
						addpinglun_tuxiang
								.setBackgroundResource(R.drawable.item_rb_branch_unpressed);
					}
					addpinglun_tuxiang.setVisibility(View.VISIBLE);

					// The container is shown once at least one comment row has been added.
					imageviewdata_context.setVisibility(View.VISIBLE);
					imageviewdata_context.addView(convertView);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void initEvent() {
		// One shared listener tells the back, like and comment buttons apart by view id.
		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ib_head_back:
					finish();
					break;
				case R.id.imageviewdata_zanta:
					// A title that matches none of the four branches leaves path1 empty, so new
					// URL throws in the thread and the catch shows the busy toast.
					String path1 = "";
					if (title.equals("书法详情") || title.equals("手工详情")) {
						path1 = "http://api.campus-portal.example/xq/BZan?usercode="
								+ AccountPrefsHelper.getPrefs(
										ImageViewDataActivity.this).getString(
										"account.UserCode", "")
								+ "&category=11&target="
								+ id
								+ "&school="
								+ getSharedPreferences().getString(
										"account.SchoolCode", "");
					} else if (title.equals("绘画详情")) {
						path1 = "http://api.campus-portal.example/xq/BZan?usercode="
								+ AccountPrefsHelper.getPrefs(
										ImageViewDataActivity.this).getString(
										"account.UserCode", "")
								+ "&category=12&target="
								+ id
								+ "&school="
								+ getSharedPreferences().getString(
										"account.SchoolCode", "");
					} else if (title.equals("摄影详情")) {
						path1 = "http://api.campus-portal.example/xq/BZan?usercode="
								+ AccountPrefsHelper.getPrefs(
										ImageViewDataActivity.this).getString(
										"account.UserCode", "")
								+ "&category=13&target="
								+ id
								+ "&school="
								+ getSharedPreferences().getString(
										"account.SchoolCode", "");
					} else if (title.equals("硕果累累详情")) {
						path1 = "http://api.campus-portal.example/xq/BZan?usercode="
								+ AccountPrefsHelper.getPrefs(
										ImageViewDataActivity.this).getString(
										"account.UserCode", "")
								+ "&category=14&target="
								+ id
								+ "&school="
								+ getSharedPreferences().getString(
										"account.SchoolCode", "");
					}
					final String path = path1;
					// The request runs off the main thread; it touches views only through handler
					// messages.
					new Thread() {
						@Override
						public void run() {
							HttpURLConnection conn;
							try {
								conn = (HttpURLConnection) new URL(path)
										.openConnection();
								conn.setRequestMethod("GET");
								// Only the connect timeout is set, to 5000 ms.
								conn.setConnectTimeout(5000);
								int code_denglu = conn.getResponseCode();
								String result = "";
								// A non-200 response leaves result empty, and new JSONObject("")
								// then throws, which also ends in message 2.
								if (code_denglu == 200) {
									InputStream is = conn.getInputStream();
									// 把流转换成可是别的字符串
									byte[] data = FaceUtil.readStream(is);
									result = new String(data);
								}
								// 解析
								JSONObject jsonobject = new JSONObject(result);
								String ResultCode = jsonobject
										.getString("ResultCode");
								// ResultCode "1" maps to message 0 (liked), "-5" to message 1
								// (already liked), and any other value to message 2 (server busy).
								if (ResultCode.equals("1")) {
									handler.sendEmptyMessage(0);
								} else {
									if (ResultCode.equals("-5")) {
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(2);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(2);
							}
						}
					}.start();

					break;
				case R.id.imageviewdata_pinlunta:
					// The dialog hands its input to onSure; cancelable returning true lets the
					// user dismiss it without sending.
					ChatUtils.showSureDialog(new OnDialogSureListener() {

						@Override
						public boolean cancelable() {
							return true;
						}

						@Override
						public void onSure(String str) {
							// Empty input only shows a toast, and no request is sent.
							if (str.equals("")) {
								CustomToast.toastMessage(ImageViewDataActivity.this.mAppContext, "请先输入内容", false);
							} else {
								pingluncontext = str;
								// Category 10 is the default; the branches below replace it with
								// 11 to 14 when the title matches. The comment text is URL-encoded
								// while the stored user and school codes are appended as they are.
								String path = "http://api.campus-portal.example/xq/BComment?wcontent=" + encodeQueryValue(pingluncontext)
										+ "&usercode=" + getSharedPreferences().getString("account.UserCode", "")
										+ "&category=10" + "&target=" + getIntent().getStringExtra("Id") + "&school="
										+ getSharedPreferences().getString("account.SchoolCode", "");
								if (title.equals("书法详情") || title.equals("手工详情")) {
									path = "http://api.campus-portal.example/xq/BComment?wcontent=" + encodeQueryValue(pingluncontext)
											+ "&usercode=" + getSharedPreferences().getString("account.UserCode", "")
											+ "&category=11" + "&target=" + getIntent().getStringExtra("Id") + "&school="
											+ getSharedPreferences().getString("account.SchoolCode", "");
								} else if (title.equals("绘画详情")) {
									path = "http://api.campus-portal.example/xq/BComment?wcontent=" + encodeQueryValue(pingluncontext)
											+ "&usercode=" + getSharedPreferences().getString("account.UserCode", "")
											+ "&category=12" + "&target=" + getIntent().getStringExtra("Id") + "&school="
											+ getSharedPreferences().getString("account.SchoolCode", "");
								} else if (title.equals("摄影详情")) {
									path = "http://api.campus-portal.example/xq/BComment?wcontent=" + encodeQueryValue(pingluncontext)
											+ "&usercode=" + getSharedPreferences().getString("account.UserCode", "")
											+ "&category=13" + "&target=" + getIntent().getStringExtra("Id") + "&school="
											+ getSharedPreferences().getString("account.SchoolCode", "");
								} else if (title.equals("硕果累累详情")) {
									path = "http://api.campus-portal.example/xq/BComment?wcontent=" + encodeQueryValue(pingluncontext)
											+ "&usercode=" + getSharedPreferences().getString("account.UserCode", "")
											+ "&category=14" + "&target=" + getIntent().getStringExtra("Id") + "&school="
											+ getSharedPreferences().getString("account.SchoolCode", "");
								}
								// The result arrives asynchronously through handler and later adds
								// the new row in onLoadSuccessPinlun.
								syncContactsPinlun(path);
							}
						}
					}, ImageViewDataActivity.this);
					break;
				}
			}

		};
		// Each of the three buttons gets the same listener.
		ib_head_back.setOnClickListener(l);
		imageviewdata_zanta.setOnClickListener(l);
		imageviewdata_pinlunta.setOnClickListener(l);
	}

	@Override
	protected void processLogic() {
	}

	/**
	 * Encodes one query value as UTF-8 form data, e.g. "a b&c" becomes "a+b%26c". UTF-8 is always
	 * available on Java, so the checked exception is only rethrown unchecked.
	 */
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public class Holder4 {
		private TextView addpinglun_name;
		private TextView addpinglun_context;
	}

	String id;
	Dialog dialog1;
	/** 发表评论 */
	private static final int HANDLER_LOAD_START_PINLUN = 12;
	private static final int HANDLER_LOAD_FAIL_PINLUN = 13;
	private static final int HANDLER_LOAD_SUCCESS_PINLUN = 14;

	/**
	 * Sends the comment URL through taskRunner and turns each listener callback into a handler
	 * message: start shows the progress dialog, error carries its code in arg1, and completion
	 * carries the parsed object in obj.
	 */
	final void syncContactsPinlun(String path) {
		RequestListener listener = new RequestListener() {

			@Override
			public void onStart() {
				handler.sendEmptyMessage(HANDLER_LOAD_START_PINLUN);
			}

			@Override
			public void onError(int errorCode) {
				Message message = handler.obtainMessage();
				message.what = HANDLER_LOAD_FAIL_PINLUN;
				message.arg1 = errorCode;
				handler.sendMessage(message);
			}

			@Override
			public void onComplete(Object obj) {
				Message message = handler.obtainMessage();
				message.what = HANDLER_LOAD_SUCCESS_PINLUN;
				message.obj = obj;
				handler.sendMessage(message);
			}
		};

		// Handler was created on the thread that built the activity, so posting to it moves the
		// callbacks' UI work there.
		mAppContext.taskRunner.getJson(listener, path);
	}

	/**
	 * Handles the comment reply: ResultCode 1 appends a row for the comment just sent, while any
	 * other code shows the server's message.
	 */
	final void onLoadSuccessPinlun(BaseJson json) {
		// A null reply posts -2 and adds no row.
		if (null == json) {
			handler.sendEmptyMessage(-2);
		} else {
			if (json.getResultCode() == 1) {
				CustomToast.toastMessage(mAppContext, "评论成功", false);
				// The new row is built the same way as the loaded rows, but its name comes from
				// the stored account.TrueName and its text from pingluncontext.
				View convertView = new View(ImageViewDataActivity.this);
				convertView = mInflater.inflate(R.layout.item_userinfo_comment,
						null);
				ImageView addpinglun_tuxiang = (ImageView) convertView
						.findViewById(R.id.addpinglun_tuxiang);
				EditText addpinglun_context = (EditText) convertView
						.findViewById(R.id.addpinglun_context);
				if (getSharedPreferences().getString("account.TrueName", "") != null
						&& !getSharedPreferences().getString(
								"account.TrueName", "").equals("")) {
					addpinglun_context
							.setText(Html.fromHtml("<font color="
									+ "#009999"
									+ ">"
									+ getSharedPreferences().getString(
											"account.TrueName", "") + ":     "
									+ "</font>"));
				}
				addpinglun_context.setEnabled(false);
				addpinglun_context.setBackgroundResource(0);
				// Local text is converted with toFaceExpressionText, unlike the regex-based
				// conversion used for comments that arrive from the intent.
				SpannableString spannableString = ExpressionSpanner.toFaceExpressionText(
						ImageViewDataActivity.this, pingluncontext, false);
				addpinglun_context.getText().append(spannableString);
				// Same user-type-to-icon mapping as the loaded rows, defaulting to type 1.
				int a = getSharedPreferences().getInt("account.UserType", 1);
				if (a == 1) {
					addpinglun_tuxiang
							.setBackgroundResource(R.drawable.item_rb_parent_unpressed);
				} else if (a == 2) {
					addpinglun_tuxiang
							.setBackgroundResource(R.drawable.item_rb_teacher_unpressed);
				} else if (a == 3) {
					addpinglun_tuxiang
							.setBackgroundResource(R.drawable.utils_class_icon_unpressed);
				} else if (a == 4) {
					addpinglun_tuxiang
							.setBackgroundResource(R.drawable.item_rb_branch_unpressed);
				}
				addpinglun_tuxiang.setVisibility(View.VISIBLE);
				// The container is made visible here too, because it stays hidden when the post
				// had no comments before.
				imageviewdata_context.addView(convertView);
				imageviewdata_context.setVisibility(View.VISIBLE);
			} else {
				CustomToast.toastMessage(mAppContext, json.getResultMessage(),
						false);
			}
		}
	}

	/**
	 * Runs on the thread that created it and performs every UI change that the like thread and the
	 * comment request report through message codes.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				Toast.makeText(ImageViewDataActivity.this, "服务器繁忙，请稍后再试",
						Toast.LENGTH_SHORT).show();
				break;
			case 0:
				Toast.makeText(ImageViewDataActivity.this, "成功赞了对方",
						Toast.LENGTH_SHORT).show();
				// Adds one to the count taken from the intent, e.g. good "3" shows "4"; the field
				// good itself is not changed.
				int a = Integer.valueOf(good);
				imageviewdata_show_zan_context
						.setText((a + 1) + "");
				imageviewdata_show_zanonpinlunisxianshi
						.setVisibility(View.VISIBLE);

				act_xxtactivitieshomedata_zanzi.setText("已赞");
				break;
			case 1:
				Toast.makeText(ImageViewDataActivity.this, "你已赞过对方",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(ImageViewDataActivity.this, "服务器繁忙",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(ImageViewDataActivity.this, "评论成功",
						Toast.LENGTH_SHORT).show();
				break;
			// Shown when the comment request starts and hidden on success, before the reply is
			// handled.
			case HANDLER_LOAD_START_PINLUN:
				CustomProgressDialog.showProgressDialog(
						ImageViewDataActivity.this, false, "列表获取中");
				break;
			case HANDLER_LOAD_FAIL_PINLUN:
				CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
				break;
			// The reply object is cast to BaseJson, so taskRunner must deliver that type for
			// comment requests.
			case HANDLER_LOAD_SUCCESS_PINLUN:
				CustomProgressDialog.hideProgressDialog();
				BaseJson json = (BaseJson) msg.obj;
				onLoadSuccessPinlun(json);
				break;
			case 15:
				ImageViewDataActivity.this.finish();
				break;
			}
		}
	};

}
