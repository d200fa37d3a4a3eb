/*
 * Shows one growth-path post whose author, text, date, photos, video, voice clip and like count
 * all arrive as Intent extras, then fetches the post's comments from the server and lets the user
 * like it or add a comment. initView reads the extras and sets up the views, initEvent wires the
 * click handlers, and processLogic starts the first comment fetch. Every network call goes through
 * syncEvents. It builds the URL from the shared requestType field and passes that same value as
 * the sync type, so the callbacks know which request finished. A new comment is shown at the top
 * before the server confirms it, and it is removed again if the request fails.
 */
package com.elbevik.app.xxt.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.listener.OnDialogSureListener;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.media.AudioPlayer;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.util.Tools;
import com.elbevik.android.common.widget.CustomGridView;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.Account;
import com.elbevik.app.xxt.model.XxtGrowPathCommentList;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.util.ExpressionSpanner;
import com.elbevik.app.xxt.util.FaceResources;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class XxtGrowPathCommentAct extends BaseActivity {
	private TextView tvTitle,tvContent,tvName,tvDate,tvSoundSeconds,tvLikeCount;
	TextView tvLike;
	private ImageButton ibBack;
	ImageButton ivSoundCover;
	LinearLayout commentLinearLayout;
	private LinearLayout likeCountLinearLayout,likeLinearLayout,chatLinearLayout;
	private RelativeLayout photoRelativeLayout,soundRelativeLayout,videoRelativeLayout;
	private CustomGridView gvPhoto;   //多图
	private ImageView ivHead,ivVideo,ivPics,ivLike;
	/**
	 * currentPage and totalPage hold the paging state read back from each comment-list response;
	 * currentPage is also the p value in the next list URL.
	 */
	private int currentPage = 1,totalPage = 1,scrollRefresh = 0,index=0,useId;
	List<String> photoList;
	private String[] photoArray,soundInfo,videoInfo;
	private String photoUrl = "",videoPlayUrl = "",videoImageUrl = "",soundSeconds = "",userCode,school;
	String soundPlayUrl = "",trueName;
	Intent intent;
	private List<XxtGrowPathCommentList> datas;
	private ArrayList<GridView> gridViews;
	private GridView gridView1,gridView2;
    private ViewPager viewpager;
    int requestType;
    private String[] expressionImageNames1;
    private int[] expressionImages1;
    private String[] expressionImageNames;
    private Dialog dialog;
    private int[] expressionImages;
    AudioPlayer audioPlayer;
    private MediaPlayer mediaPlayer;
    private EditText editText;
    String content;
    private String avatar;
    private int isHide = 0;
    private SharedPreferences sharedPreferences;
    /**
     * Holds the "isZan" extra; the value "1" means the current user had already liked the post
     * when this screen opened.
     */
    String isZan;
	@Override
	protected void setContentView() {
		setContentView(R.layout.xxt_grow_path_comment_act);
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void initView() {
		audioPlayer = new  AudioPlayer();
		mediaPlayer = new MediaPlayer();
		photoList = new ArrayList<String>();
		datas = new ArrayList<XxtGrowPathCommentList>();
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("成长足迹");
		ibBack = (ImageButton) findViewById(R.id.ib_back);

		tvLike = (TextView) findViewById(R.id.tv_like);
		ivLike = (ImageView) findViewById(R.id.iv_like);
		intent = getIntent();
		isZan = intent.getStringExtra("isZan");
		// Only the first character of the "useId" extra is parsed. For example, "3ab" gives 3,
		// which picks the fallback avatar by role.
		useId = Integer.parseInt(intent.getStringExtra("useId").substring(0, 1));
		photoUrl = intent.getStringExtra("photoUrl");
		videoPlayUrl = intent.getStringExtra("videoPlayUrl");
		soundPlayUrl = intent.getStringExtra("soundPlayUrl");
		avatar = intent.getStringExtra("avatar");
		// Chooses the liked or not-yet-liked label from the extra. The like handler later reads
		// this label as well.
		if("1".equals(isZan))
		tvLike.setText("已赞");
		else
		tvLike.setText("赞");
		ivHead = (ImageView) findViewById(R.id.iv_photo);
		// With no avatar URL, a built-in image chosen by the user's role number is shown instead.
		if (!StringUtil.isEmpty(avatar)) {
			ImageLoader.getInstance().displayImage(avatar, ivHead);
		} else {
			ivHead.setImageResource(Account.getUserAvatarByRole(useId));
		}
		tvName = (TextView) findViewById(R.id.tv_name);
		tvName.setText(intent.getStringExtra("name"));
		tvContent = (TextView) findViewById(R.id.tv_content);
		tvContent.setText(ExpressionSpanner.toFaceExpressionText(this, intent.getStringExtra("content"), false));
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvDate.setText(intent.getStringExtra("date"));
		ivVideo = (ImageView) findViewById(R.id.iv_video);
		photoRelativeLayout = (RelativeLayout) findViewById(R.id.rl_photo);
		ivPics = (ImageView) findViewById(R.id.iv_pics);
		gvPhoto = (CustomGridView) findViewById(R.id.gv_photo);
		ivSoundCover = (ImageButton) findViewById(R.id.ib_record);
		tvSoundSeconds = (TextView) findViewById(R.id.tv_seconds);
		soundRelativeLayout = (RelativeLayout) findViewById(R.id.rl_record);
		tvSoundSeconds.setText(intent.getStringExtra("soundSeconds"));
		videoRelativeLayout = (RelativeLayout) findViewById(R.id.rl_video);
		tvLikeCount = (TextView)findViewById(R.id.tv_like_count);
		commentLinearLayout = (LinearLayout) findViewById(R.id.ll_comment_list);
		likeCountLinearLayout = (LinearLayout) findViewById(R.id.layout_likes);
		likeLinearLayout = (LinearLayout) findViewById(R.id.layout_like);
		chatLinearLayout = (LinearLayout) findViewById(R.id.layout_chat);
		sharedPreferences = getSharedPreferences();
		school = UserPrefsHelper.getSchoolCode(sharedPreferences);
		userCode = UserPrefsHelper.getUserCode(sharedPreferences);
		trueName = UserPrefsHelper.getTrueName(sharedPreferences);
		dialog = new Dialog(this, R.style.myDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		expressionImages = FaceResources.faceResIds;
		expressionImageNames = FaceResources.faceTags;
		expressionImages1 = FaceResources.faceResIdsHigh;
		expressionImageNames1 = FaceResources.faceTagsHigh;
        if(!StringUtil.isEmpty(photoUrl)){
        	photoRelativeLayout.setVisibility(View.VISIBLE);
        	// Several photo URLs arrive joined by '|', which must be escaped in split because
        	// split takes a regex; a single URL uses the lone image view instead of the grid.
        	if(intent.getStringExtra("photoUrl").indexOf("|") !=-1){
        		ivPics.setVisibility(View.GONE);
        		gvPhoto.setVisibility(View.VISIBLE);
        		photoArray = intent.getStringExtra("photoUrl").split("\\|");
        		for (int i = 0; i < photoArray.length; i++) { 
        			photoList.add(photoArray[i]);
        		}
        		PhotoAdapter adapter = new PhotoAdapter(this, photoList);
        		gvPhoto.setAdapter(adapter);
        		gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        			@Override
        			public void onItemClick(AdapterView<?> parent, View view,
        					int position, long id) {
        				Intent intent = new Intent(XxtGrowPathCommentAct.this,ImageShowActivity.class);
        				// The tapped position is passed so the viewer opens on that image; the
        				// single-image branch below omits it.
        				intent.putExtra("dangqian", position);
        				intent.putStringArrayListExtra("imagetupianquanbu",
        						(ArrayList<String>) photoList);
        				startActivity(intent);
        			}
        		});
        	}else{
        		ivPics.setVisibility(View.VISIBLE);
        		gvPhoto.setVisibility(View.GONE);
        		// The single URL is still put into photoList so the viewer receives a one-element
        		// list.
        		photoList.add(intent.getStringExtra("photoUrl"));
        		ImageLoader.getInstance().displayImage(intent.getStringExtra("photoUrl"), ivPics);
        		ivPics.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(XxtGrowPathCommentAct.this,
								ImageShowActivity.class);
						intent.putStringArrayListExtra("imagetupianquanbu",
								(ArrayList<String>) photoList);
						startActivity(intent);
					}
				});
        	}
        }else{
        	photoRelativeLayout.setVisibility(View.GONE);
		}
        if(StringUtil.isEmpty(videoPlayUrl)){
        	videoRelativeLayout.setVisibility(View.GONE);
        }else{
        	videoRelativeLayout.setVisibility(View.VISIBLE);
        	// The video thumbnail URL is derived by replacing every ".mp4" with ".jpg". For
        	// example, "v/a.mp4" becomes "v/a.jpg".
        	videoImageUrl = videoPlayUrl.replace(".mp4", ".jpg");
	    	ImageLoader.getInstance()
	    	.displayImage(videoImageUrl, ivVideo);
        }
        if(StringUtil.isEmpty(soundPlayUrl)){
        	soundRelativeLayout.setVisibility(View.GONE);
        }else{
        	soundRelativeLayout.setVisibility(View.VISIBLE);
        	// When the voice URL contains '_', the seconds are the text between the last '_' and
        	// the last '.'. For example, "rec_12.amr" gives "12", shown as "12″". Otherwise the
        	// "soundSeconds" extra set earlier stays on screen.
        	if(soundPlayUrl.indexOf("_") != -1){
        		soundSeconds = soundPlayUrl.substring(soundPlayUrl.lastIndexOf("_")+1,soundPlayUrl.lastIndexOf("."));
        		soundSeconds=soundSeconds+"″";
        		tvSoundSeconds.setText(soundSeconds);
        	}
			
        }
        // A missing or "0" like count shows the nobody-liked-yet message; any other value is shown
        // as the count.
        if(TextUtils.isEmpty(intent.getStringExtra("likeCount")) || intent.getStringExtra("likeCount").equals("0")){
        	tvLikeCount.setText("还没有人赞过他");
        }else{
			tvLikeCount.setText("共有" + intent.getStringExtra("likeCount") + "人觉得很赞");
        }
        
	}

	/**
	 * 播放声音
	 * 
	 * @param context
	 * @param url
	 */
	public void playSound(Context context,String url) {
		// An empty URL is ignored. If a clip is already playing, it is stopped first, so only one
		// clip plays at a time.
		if (!StringUtil.isEmpty(url)) {
			if (audioPlayer.isPlaying()) {
				audioPlayer.stop();
				audioPlayer.play(url);
			} else {
				audioPlayer.play(url);
			}
		}
	}
	@Override
	protected void initEvent() {
		ibBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		videoRelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Tools.playVideo(XxtGrowPathCommentAct.this, intent.getStringExtra("videoPlayUrl"));
			}
		});
		ivSoundCover.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same restart pattern as playSound, but the sound button is passed so the player
				// can show playing state on it.
				if (audioPlayer.isPlaying()) {
					audioPlayer.stop(true);
					audioPlayer.play(soundPlayUrl,ivSoundCover,false);
				} else {
					audioPlayer.play(soundPlayUrl,ivSoundCover,false);
				}
			}
		});
		likeLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checking the label as well as the extra blocks a second like in the same
				// session, because a successful like changes the label and leaves isZan as it was.
				if("1".equals(isZan) || tvLike.getText().toString().equals("已赞"))
				{
					CustomToast.toastMessage(mAppContext, "你已经赞过了", false);
					
				}
				else{
					requestType = 1;
					syncEvents();
				}
			}
		});
		chatLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirmed text is added as a comment row at index 0 before the request is
				// sent. The type-2 error path depends on that position.
				ChatUtils.showSureDialog(new OnDialogSureListener() {

					@Override
					public void onSure(String text) {
						View item = LayoutInflater.from(XxtGrowPathCommentAct.this).inflate(
								R.layout.xxt_grow_path_comment_item, null);
						TextView name = (TextView) item
								.findViewById(R.id.tv_name);
						TextView comment = (TextView) item
								.findViewById(R.id.tv_content);

						name.setText(trueName + ":");
						comment.setText(ExpressionSpanner.toFaceExpressionText(
								XxtGrowPathCommentAct.this, text, false));
						commentLinearLayout.addView(item, 0);
						// requestType must be set before syncEvents because the URL and the
						// callback branch are both chosen from it; content holds the text for
						// encoding.
						requestType = 2;
						content = text;
						syncEvents();
					}

					@Override
					public boolean cancelable() {
						return true;
					}
				}, XxtGrowPathCommentAct.this);
			}
		});
	}

	@Override
	protected void processLogic() {
		// Type 0 loads the comment list for the post id taken from the "id" extra.
		requestType = 0;
		syncEvents();
	}
	/**
	 * Builds the URL for the current requestType: 0 lists comments, 1 likes, 2 posts a comment. It
	 * then sends a GET through the base activity. Any other type leaves the URL empty.
	 */
	final void syncEvents() {
		String url = "";
		if(requestType == 0)
		{		
			url = "http://api.example/xq/BGetCommentList?target="
					+ intent.getStringExtra("id") + "&category=6&p="
					+ currentPage + "&ps=150";
		}
		else if(requestType == 1)
		{
			url = "http://api.example/xq/BZan?target="
					+ intent.getStringExtra("id") + "&category=6&school="
					+ school + "&usercode=" + userCode;
		}
		else if(requestType == 2)
		{
			url = "http://api.example/xq/BComment?target="
					+ intent.getStringExtra("id") + "&category=6&school="
					+ school + "&usercode=" + userCode + "&wcontent=" + encodeParam(content);
		}
		// requestType is passed as the sync type, so every callback branch matches the request
		// that was sent.
		syncGet(new OnSyncListener() {
			@Override
			public void onSyncStart(int syncType) {
			}

			@Override
			public void onSyncSuccess(int syncType, String content) {
				// The progress dialog is hidden on any success before the branch runs.
				CustomProgressDialog.hideProgressDialog();
				if(syncType == 0)
				{
					onLoadCommentList(content);
				}
				else if(syncType ==1)
				{
					CustomToast.toastMessage(mAppContext, "赞成功", false);
					// Setting the liked label makes the like handler refuse further taps.
					tvLike.setText("已赞");

					
				}
				else if(syncType == 2)
				{
					CustomToast.toastMessage(mAppContext, "评论成功", false);
				}
			}

			@Override
			public void onSyncError(int syncType) {
				if (syncType == 0) {
					CustomToast.toastMessage(mAppContext,
							"列表获取失败,请稍后再试", false);
				} else if (syncType == 1) {
					CustomToast.toastMessage(mAppContext,
							"赞失败,请稍后再试", false);
				} else if (syncType == 2) {
					// Removes the row that was added in advance for the failed comment. This
					// assumes it is still the first child, which holds unless a list reload
					// happened in between.
					if (commentLinearLayout.getChildCount() > 0) {
						commentLinearLayout.removeViewAt(0);
					}
					CustomToast.toastMessage(mAppContext,
							"评论失败,请稍后再试", false);
				}
			}

		}, requestType, url);

	}

	@Override
	protected void onDestroy() {
		// The MediaPlayer is released and nulled so its native resources are freed when the screen
		// goes away.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * A null value becomes an empty string. UTF-8 support is required on every Java platform, so
	 * the checked exception is only wrapped.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// 展示评论的信息
	final void onLoadCommentList(String content) {
		CustomProgressDialog.hideProgressDialog();
		// A null response body counts as a failed list load.
		if (content == null) {
			CustomToast.toastMessage(mAppContext, "列表获取失败，请稍后再试",false);

		} else {
			JSONObject jsonObj = JSONObject.parseObject(content);
			// A missing CurrentPage or TotalPage reads as 0 through getIntValue.
			currentPage = jsonObj.getIntValue("CurrentPage");
			totalPage = jsonObj.getIntValue("TotalPage");
			List<XxtGrowPathCommentList> list = JSON.parseArray(
					jsonObj.getString("List"), XxtGrowPathCommentList.class);
			if (list != null && list.size() > 0) {
				// Page 1 replaces the cached datas list, and later pages append to it.
				if (currentPage > 1) {
					datas.addAll(list);
				} else {
					datas.clear();
					datas.addAll(list);
				}
				// The view is cleared and rebuilt from this response's list only. This also drops
				// any comment rows that were added in advance.
				if(commentLinearLayout.getChildCount() > 0){
					commentLinearLayout.removeAllViews();
				}
				for (int i = 0; i < list.size(); i++) {
					View item = LayoutInflater.from(XxtGrowPathCommentAct.this).inflate(
							R.layout.xxt_grow_path_comment_item, null);

					TextView name = (TextView) item.findViewById(R.id.tv_name);
					TextView comment = (TextView) item
							.findViewById(R.id.tv_content);

					name.setText(list.get(i).getTrueName() + ":");
					comment.setText(ExpressionSpanner.toFaceExpressionText(
							XxtGrowPathCommentAct.this, list.get(i).getContext(), false));
					commentLinearLayout.addView(item);
				}
			} else {
				// An empty page shows the no-more-data toast only when scrollRefresh is above 0.
				if (scrollRefresh > 0) {
					CustomToast.toastMessage(mAppContext,
							getString(R.string.xlistview_no_more_data), false);
				}
			}
			// The page advances for the next request. For example, CurrentPage 1 with TotalPage 1
			// gives 2, so the next list URL asks for p=2.
			if (currentPage <= totalPage) {
				currentPage++;
			}
		}

	}
	 /**
	  * Grid adapter for the multi-photo case. Each cell loads its URL from the shared photoList
	  * through ImageLoader.
	  */
	 class PhotoAdapter extends BaseAdapter
	  {
	    private Context context;
	    private List<String> lists;

	    public PhotoAdapter(Context context,List lists)
	    {
	      this.context = context;
	      this.lists = lists;
	    }

	    public int getCount()
	    {
	      // At most nine cells are shown. For example, 12 URLs give 9 cells, although the viewer
	      // still receives all 12.
	      if (this.lists.size() < 9) {
	        return this.lists.size();
	      }
	      return 9;
	    }

	    /**
	     * Returns the boxed position rather than the URL; getView reads lists directly.
	     */
	    public Object getItem(int position) {
	      return Integer.valueOf(position);
	    }

	    public long getItemId(int position) {
	      return position;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	      XxtGrowPathCommentAct.PhotoAdapter.ViewHolder holder;
	      // A recycled cell reuses its ViewHolder from the tag, so the image view lookup runs once
	      // per inflated cell.
	      if (convertView == null) {
	        holder = new XxtGrowPathCommentAct.PhotoAdapter.ViewHolder();
	        convertView = LayoutInflater.from(this.context).inflate(R.layout.item_published_grida, null);
	        holder.image = ((ImageView)convertView.findViewById(R.id.item_grida_image1));
	        convertView.setTag(holder);
	      } else {
	        holder = (XxtGrowPathCommentAct.PhotoAdapter.ViewHolder)convertView.getTag();
	      }
	        ImageLoader.getInstance().displayImage(this.lists.get(position), holder.image);
	      return convertView;
	    }

	class ViewHolder
	    {
	      ImageView image;
	    }
	  }

}
