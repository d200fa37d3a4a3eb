/*
 * Shows a paged, pull-to-refreshable list of growth posts for the class code stored in shared
 * preferences, and caches them in a local database filtered by class name. The constructor wires
 * everything, and processLogic starts a GET to the GrowingList endpoint through syncEvents. The
 * reply reaches onLoadCommentList, which appends the posts to datas, advances currentPage and
 * writes rows to the database. The inner adapter draws each post with photos, video, sound, likes
 * and a comment box; likes and comments are sent with syncGet and their results come back through
 * a per-row Handler on the UI thread. Outer fields such as datas, currentPage, requestType,
 * editText, dialog, index and prePostion are shared between this class and the adapter's
 * listeners, and onPublishCallback reacts to two flags that other screens leave in shared
 * preferences.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.media.AudioPlayer;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.util.Tools;
import com.elbevik.android.common.widget.CustomGridView;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase.Mode;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.Account;
import com.elbevik.app.xxt.model.ListDeal;
import com.elbevik.app.xxt.model.XxtGrowPathClass;
import com.elbevik.app.xxt.model.XxtGrowPathCommentData;
import com.elbevik.app.xxt.util.ExpressionSpanner;
import com.elbevik.app.xxt.util.FaceResources;
import com.elbevik.app.xxt.view.activity.ImageShowActivity;
import com.elbevik.app.xxt.view.activity.XxtGrowPathCommentAct;
import com.elbevik.app.xxt.view.activity.XxtGrowPathMySelfAct;
import com.elbevik.app.xxt.view.activity.XxtGrowPathPersonalAct;
import com.elbevik.app.xxt.view.activity.XxtGrowPathRecordAct;
import com.elbevik.app.xxt.view.activity.base.BaseInflaterView;
import com.elbevik.app.xxt.view.adapter.PhotoAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 家长足迹列表
 */
public class FootMarkParentsAct extends BaseInflaterView {
    /**
     * Root view inflated from act_publiclist in initView; getView hands it to the host, and every
     * other view is looked up inside it.
     */
    private View mContentView;
    /**
     * Database helper used three ways: reading cached posts by ClassName in initView, deleting
     * rows by Id, and creating rows after a page loads.
     */
    private DBHelper<XxtGrowPathClass> dbHelper;
    /**
     * Cached posts for the current class name, read once in initView and shown before any network
     * reply arrives; the adapter stops using them once setDatas(datas) runs or a pull-down
     * installs a new adapter.
     */
    private List<XxtGrowPathClass> cacheList;
    private ImageButton ibHeadRight;
    /**
     * Set to Mode.BOTH in initView, so pulling down reloads from page 1 and pulling up requests
     * the next page.
     */
    PullToRefreshListView listView;
    /**
     * Reassigned on every pull-down, so code must reach the adapter through this field rather than
     * keep its own reference.
     */
    XxtGrowPtahClassAdapter adapter;
    DisplayImageOptions displayImageOptions;
    AudioPlayer audioPlayer;

    /**
     * Tag passed to syncGet and echoed back to the listener: 0 means list page, 1 a like, 2 a
     * comment. A like or comment tap overwrites it, so processLogic and pull-up set it back to 0
     * before asking for a page.
     */
    int requestType;
    /**
     * Page number for the next list request. onLoadCommentList overwrites it with the server's
     * CurrentPage and then adds one, so a pull-up asks for the page after the last one received.
     */
    int currentPage = 1;
    /**
     * Copied from the server's TotalPage; used only to stop currentPage from climbing further once
     * it passes this value.
     */
    private int totalPage = 1;
    private String classCode;
    /**
     * Sent unchanged as the bcm query parameter of every list request.
     */
    private int bcm = 1;
    /**
     * Sent unchanged as the mmcount query parameter of every list request.
     */
    private int mmcount = 5;
    /**
     * The "no more data" toast in onLoadCommentList appears only when this is above zero and the
     * reply list is empty.
     */
    private int scrollRefresh = 0;
    /**
     * Preferences that hold the user identity, the avatar and the GROW_PATH_RECORD / GROW_PATH_DEL
     * flags checked in onPublishCallback.
     */
    SharedPreferences sharedPreferences;
    String userCode;
    String school;
    String trueName;
    String className;
    private String videoPlayUrl;
    private String soundPlayUrl;
    /**
     * Overwritten on each row that has a video: the video URL with ".mp4" replaced by ".jpg", used
     * as the thumbnail.
     */
    String videoImageUrl;
    /**
     * Overwritten on each row with an underscore-style sound URL to hold the duration text shown
     * next to the player.
     */
    String soundSeconds;
    /**
     * Scratch array refilled by getView for each row whose photo URL holds several images.
     */
    String[] imageArray;
    /**
     * Shared scratch list refilled per row; each row's click handler takes its own copy, so
     * binding a later row does not change which images an earlier row opens.
     */
    List<String> imageList;
    PhotoAdapter photoAdapter;
    /**
     * Set to 1 whenever the comment dialog is opened; the cancel button dismisses the dialog only
     * when it is 1.
     */
    int isHide = 0;
    /**
     * Id of the post whose discuss toggle was tapped last; the toggle keeps that post's box flag
     * and clears the flag on the other posts.
     */
    String id;
    /**
     * URL-encoded comment text built when Send is tapped and placed in the wcontent parameter.
     */
    String content;
    /**
     * Input box of the comment dialog, looked up again each time the dialog opens. The
     * comment-success handler and both expression grids read whichever box is current.
     */
    EditText editText;
    /**
     * A single dialog reused for every comment; its content view is replaced each time it opens.
     */
    Dialog dialog;
    /**
     * Posts from the server in display order: a pull-down or a publish callback clears it, and
     * each successful page reply appends to it.
     */
    List<XxtGrowPathClass> datas;
    /**
     * First expression page, filled with 24 faces each time the dialog opens.
     */
    GridView gridView1;
    /**
     * Second expression page, left empty until the pager selects page 1.
     */
    GridView gridView2;
    /**
     * The two expression grids in pager order; the pager adapter indexes this list by page
     * position.
     */
    ArrayList<GridView> gridViews;
    ViewPager viewpager;
    /**
     * State of the expression toggle: 0 means the expression pager is hidden and 1 means it is
     * shown. It lives on the outer class, so it carries over from one dialog opening to the next.
     */
    int index = 0;
    /**
     * Row whose sound button was tapped last; it decides whether a tap on a playing sound only
     * stops it or switches to another row.
     */
    int prePostion;

    /**
     * Face images of page one; an entry's resource at index k pairs with the tag text at the same
     * index in expressionImageNames.
     */
    int[] expressionImages;
    String[] expressionImageNames;
    /**
     * Face images of page two, paired by index with expressionImageNames1.
     */
    int[] expressionImages1;
    String[] expressionImageNames1;

    /**
     * initView reads mInflater and mActivity, so initContext is called before it. initView must
     * create listView, datas and adapter before initEvent adds listeners, and processLogic then
     * starts the first page request.
     */
    public FootMarkParentsAct(Context context, Activity act) {
        initContext(context, act);
        initView();
        initEvent();
        processLogic();
    }

    /**
     * Checks two "1" flags in preferences. The record flag resets to page 1, clears datas,
     * reloads, then puts the flag back to "0". The delete flag removes the first post whose id
     * equals XxtGrowPathMySelfAct.id and resets that flag only when a post matched, so an
     * unmatched flag stays "1" for the next call.
     */
    public void onPublishCallback() {
        if (sharedPreferences.getString(ListDeal.GROW_PATH_RECORD, "0").equals("1")) {
            currentPage = 1;
            datas.clear();
            processLogic();
            sharedPreferences.edit().putString(ListDeal.GROW_PATH_RECORD, "0").commit();
        }

        if (sharedPreferences.getString(ListDeal.GROW_PATH_DEL, "0").equals("1")) {
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).getId().equals(XxtGrowPathMySelfAct.id)) {
                    datas.remove(i);
                    adapter.notifyDataSetChanged();
                    sharedPreferences.edit().putString(ListDeal.GROW_PATH_DEL, "0").commit();
                    // Leaving at once after the removal keeps the loop from reading shifted
                    // indexes, and removes at most one post.
                    break;
                }
            }


        }

    }

    @Override
    protected void initView() {
        mContentView = mInflater.inflate(R.layout.act_publiclist, null);
        dbHelper = new DBHelper<XxtGrowPathClass>(mActivity);
        // EXACTLY scales images to the target view size, RGB_565 stores two bytes per pixel
        // instead of four, and decoded files are also kept on disc.
        displayImageOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).build();
        audioPlayer = new AudioPlayer();
        sharedPreferences = getSharedPreferences(mActivity);
        userCode = UserPrefsHelper.getUserCode(sharedPreferences);
        school = UserPrefsHelper.getSchoolCode(sharedPreferences);
        trueName = UserPrefsHelper.getTrueName(sharedPreferences);
        classCode = UserPrefsHelper.getClassCode(sharedPreferences);
        className = UserPrefsHelper.getClassName(sharedPreferences);
        imageList = new ArrayList<String>();
        datas = new ArrayList<XxtGrowPathClass>();
        ibHeadRight = (ImageButton) mContentView.findViewById(R.id.ibHeadRight);
        listView = (PullToRefreshListView) mContentView.findViewById(R.id.home_listview);
        listView.setMode(Mode.BOTH);
        // Only cached rows whose ClassName column equals the current class name are read.
        Map<String, Object> selectMap = new HashMap<String, Object>();
        selectMap.put("ClassName", className);
        cacheList = dbHelper.queryForFieldValues(XxtGrowPathClass.class, selectMap);
        adapter = new XxtGrowPtahClassAdapter(FootMarkParentsAct.this, mAppContext, cacheList);
        listView.setAdapter(adapter);

        // The title feature is requested here because it has to happen before setContentView,
        // which is called later each time the comment box opens.
        dialog = new Dialog(mActivity, R.style.videotheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        expressionImages = FaceResources.faceResIds;
        expressionImageNames = FaceResources.faceTags;
        expressionImages1 = FaceResources.faceResIdsHigh;
        expressionImageNames1 = FaceResources.faceTagsHigh;
    }

    @Override
    protected void initEvent() {
        ibHeadRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, XxtGrowPathRecordAct.class);
                mActivity.startActivity(intent);
            }
        });

        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-down starts over: it empties datas, returns to page 1 and installs a fresh
                // adapter over datas, so the cached rows leave the screen before the first page is
                // fetched.
                datas.clear();
                currentPage = 1;
                adapter = new XxtGrowPtahClassAdapter(FootMarkParentsAct.this, mActivity, datas);
                listView.setAdapter(adapter);
                processLogic();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps datas and requests currentPage as the last reply left it, so the
                // next page is appended.
                requestType = 0;
                syncEvents();
            }
        });

    }

    @Override
    protected void processLogic() {
        requestType = 0;
        syncEvents();
    }

    /**
     * Only requestType 0 builds a URL; any other value sends an empty one. Example: classCode "C1"
     * and currentPage 2 give a GrowingList URL with classcode=C1&p=2&ps=10&bcm=1&mmcount=5, where
     * ps asks for ten posts per page.
     */
    final void syncEvents() {
        String actionUrl = "";
        if (requestType == 0) {
            actionUrl = "http://growth.example/xq/GrowingList?classcode=" + classCode + "&p=" + currentPage
                    + "&ps=10&bcm=" + bcm + "&mmcount=" + mmcount;
        }
        syncGet(new OnSyncListener() {
            @Override
            public void onSyncStart(int requestType) {
                // The progress dialog shown here is hidden on both success and error.
                CustomProgressDialog.showProgressDialog(mActivity, false, "列表获取中");
            }

            @Override
            public void onSyncSuccess(int requestType, String response) {
                CustomProgressDialog.hideProgressDialog();
                if (requestType == 0) {
                    onLoadCommentList(response);
                }
            }

            @Override
            public void onSyncError(int requestType) {
                CustomProgressDialog.hideProgressDialog();
                if (requestType == 0) {
                    // On error only the refresh spinner stops; currentPage stays unchanged, so the
                    // next pull-up asks for the same page again.
                    listView.onRefreshComplete();
                }
            }
        }, requestType, actionUrl);
    }

    /**
     * Handles a list reply. The refresh spinner is stopped first, so it ends on every path,
     * including a null response.
     */
    final void onLoadCommentList(String response) {
        listView.onRefreshComplete();
        if (response == null) {
            CustomToast.toastMessage(mAppContext, "列表获取失败，请稍后再试", false);
        } else {
            // currentPage and totalPage are taken from the server, which may differ from the page
            // that was requested.
            JSONObject jsonObject = JSONObject.parseObject(response);
            currentPage = jsonObject.getIntValue("CurrentPage");
            totalPage = jsonObject.getIntValue("TotalPage");
            JSONArray jsonArray = jsonObject.getJSONArray("List");
            // For a non-empty page, the rows whose Id matches a post already in datas are first
            // deleted from the database. The new posts are then appended and the adapter is
            // pointed at datas, since it may still be showing the cache list.
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < datas.size(); i++) {
                    Map<String, Object> selectDelete = new HashMap<String, Object>();
                    selectDelete.put("Id", datas.get(i).getId());
                    dbHelper.deleteForWhere(XxtGrowPathClass.class, selectDelete);

                }

                for (Object object : jsonArray) {
                    XxtGrowPathClass xxtGrowPathClass = new XxtGrowPathClass((JSONObject) object);
                    datas.add(xxtGrowPathClass);
                }
                adapter.setDatas(datas);
                adapter.notifyDataSetChanged();
            } else if (scrollRefresh > 0) {
                CustomToast.toastMessage(mAppContext, mActivity.getString(R.string.data_no_more), false);
            }

            // Example: CurrentPage 2 and TotalPage 3 make the next request page 3; CurrentPage 3
            // and TotalPage 3 make it 4; a CurrentPage above TotalPage is left as it is.
            if (currentPage <= totalPage) {
                currentPage++;
            }

            // Writes a number of rows equal to this reply's list size, taking them from the front
            // of datas starting at index 0; when the reply has no list, nothing is written.
            for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
                dbHelper.create(datas.get(i));
            }

        }

    }

    /**
     * Ignores an empty URL. A sound that is already playing is stopped before the new URL starts,
     * so only one plays at a time.
     */
    public void playSound(Context context, String soundUrl) {
        if (!StringUtil.isEmpty(soundUrl)) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
                audioPlayer.play(soundUrl);
            } else {
                audioPlayer.play(soundUrl);
            }
        }
    }

    @Override
    protected View getView() {
        return mContentView;
    }

    /**
     * Draws one post per row. act is used to reach the outer screen's context and syncGet, and the
     * constant codes tag messages sent to the Handler created for each row.
     */
    class XxtGrowPtahClassAdapter extends BaseAdapter {
        final FootMarkParentsAct act;

        Context context;
        List<XxtGrowPathClass> datas;
        /**
         * Set by each getView call to the holder of the row being drawn.
         */
        ViewHolder holder = null;
        /**
         * Message codes: 0 and 1 report a like result, 2 and 3 a comment result, and 4 asks for
         * the row's comment box to be toggled.
         */
        private final int UPDATE_ZAN_SUC = 0;
        private final int UPDATE_ZAN_FAIL = 1;
        private final int UPDATE_COMMENT_SUC = 2;
        private final int UPDATE_COMMENT_FAIL = 3;
        private final int UPDATE_COMMENT_DIALOG = 4;

        /**
         * The list is kept by reference, so changes the outer class makes to it show up after
         * notifyDataSetChanged.
         */
        public XxtGrowPtahClassAdapter(FootMarkParentsAct act, Context context, List datas) {
            this.act = act;
            this.context = context;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the post; code that needs the post must read
            // datas.get(i).
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Swaps the backing list without redrawing; the caller must call notifyDataSetChanged, as
         * onLoadCommentList does.
         */
        public void setDatas(List<XxtGrowPathClass> datas) {
            this.datas = datas;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // A new row is inflated and its child views are cached in a holder stored as the
                // view's tag; a recycled row takes its holder back from the tag.
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.lv_item_xxtgrowpathclass, null);
                holder.head = (ImageView) view.findViewById(R.id.iv_main_page_head);
                holder.name = (TextView) view.findViewById(R.id.tv_main_page_name);
                holder.content = (TextView) view.findViewById(R.id.tv_content);
                holder.pics = (ImageView) view.findViewById(R.id.pics);

                holder.photoCustomGridView = (CustomGridView) view.findViewById(R.id.ac_nima_ccgv_photo);

                holder.likeCount = (TextView) view.findViewById(R.id.tv_like_count);
                holder.ivLike = (ImageView) view.findViewById(R.id.iv_main_page_like);
                holder.likeCountLinearLayout = (LinearLayout) view.findViewById(R.id.like_count_Layout);
                holder.video = (ImageView) view.findViewById(R.id.iv_main_page_video);
                holder.videoRelativeLayout = (RelativeLayout) view.findViewById(R.id.iv_main_page_video_layout);
                holder.soundRelativeLayout = (RelativeLayout) view.findViewById(R.id.iv_main_page_sound_layout);
                holder.soundCover = (ImageButton) view.findViewById(R.id.btn_main_page_sound_coverlayout);
                holder.soundSeconds = (TextView) view.findViewById(R.id.iv_main_page_sound_second);
                holder.date = (TextView) view.findViewById(R.id.tv_main_page_date);
                holder.discuss = (ImageView) view.findViewById(R.id.iv_main_page_discuss);
                holder.like = (TextView) view.findViewById(R.id.tv_main_page_like);
                holder.likeLinearLayout = (LinearLayout) view.findViewById(R.id.iv_main_page_like_layout);
                holder.chatLinearLayout = (LinearLayout) view.findViewById(R.id.iv_main_page_chat_layout);
                holder.discussLinearLayout = (LinearLayout) view.findViewById(R.id.iv_main_page_discuss_layout);
                holder.discussListLinearLayout = (LinearLayout) view
                        .findViewById(R.id.tv_main_page_discuss_list_layout);
                holder.moreLinearLayout = (LinearLayout) view.findViewById(R.id.more_layout);
                holder.itemRelativeLayout = (RelativeLayout) view.findViewById(R.id.home_listview_itemRelativeLayout_id);
                holder.topRelativeLayout = (RelativeLayout) view.findViewById(R.id.home_item_progress_parent);
                holder.topHead = (ImageView) view.findViewById(R.id.home_head_parent);
                holder.schoolName = (TextView) view.findViewById(R.id.textLabs_parent1);
                holder.className = (TextView) view.findViewById(R.id.textLabs_parent2);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Final so that the listeners and the handler below act on this row's post even after
            // the row is recycled.
            final XxtGrowPathClass xgpc = datas.get(i);

            // Created on the thread that draws the row, which is the UI thread, so network
            // callbacks can post results here and safely change views and models.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    switch (message.what) {
                        case UPDATE_ZAN_SUC:
                            CustomToast.toastMessage(act.mAppContext, "赞成功", false);
                            // The like is shown at once without a reload: the post is marked liked
                            // and its count goes up by one, so "4" becomes "5" and "0" becomes
                            // "1". A count that is not a number makes Integer.valueOf throw.
                            xgpc.setIsZan("1");
                            if (Integer.valueOf(xgpc.getGoodCount()) == 0) {
                                xgpc.setGoodCount("1");
                            } else {
                                xgpc.setGoodCount(Integer.valueOf(xgpc.getGoodCount()) + 1 + "");
                            }
                            notifyDataSetChanged();
                            break;
                        case UPDATE_ZAN_FAIL:
                            CustomToast.toastMessage(act.mAppContext, "服务器繁忙,请稍后再试", false);
                            break;

                        case UPDATE_COMMENT_SUC:
                            CustomToast.toastMessage(act.mAppContext, "评论成功", false);

                            // The new comment is built on the device from the current user's name
                            // and the edit box text converted by ExpressionSpanner. It is put at
                            // index 0, so it shows first, above the comments from the server.
                            XxtGrowPathCommentData commentData = new XxtGrowPathCommentData();
                            List<XxtGrowPathCommentData> commentList = xgpc.getCommentList();
                            commentData.setTrueName(trueName);
                            commentData.setContext(ExpressionSpanner.toFaceExpressionText(mActivity,
                                    editText.getText().toString().trim(), false).toString());
                            commentList.add(0, commentData);
                            notifyDataSetChanged();
                            break;
                        case UPDATE_COMMENT_FAIL:
                            CustomToast.toastMessage(act.mAppContext, "评论失败,请稍后再试", false);

                            break;
                        case UPDATE_COMMENT_DIALOG:
                            // Flips this post's box flag, clears the flag on other posts according
                            // to the id test below, then shows or hides the box in holder
                            // directly, without notifyDataSetChanged.
                            xgpc.setShowDiscuss(!xgpc.isShowDiscuss());
                            for (XxtGrowPathClass xgpc : datas) {
                                if (xgpc.getId() != id) {
                                    xgpc.setShowDiscuss(false);
                                }
                            }
                            if (xgpc.isShowDiscuss()) {
                                holder.discussLinearLayout.setVisibility(View.VISIBLE);
                            } else {
                                holder.discussLinearLayout.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };

            // Only position 0 carries the header block with the current user's avatar, school code
            // and "trueName  className"; every other row hides it.
            if (i == 0) {
                holder.topRelativeLayout.setVisibility(View.VISIBLE);
                // With no stored avatar URL, a default image chosen by the user's role type is
                // used instead.
                if (StringUtil.isEmpty(UserPrefsHelper.getAvatarUrl(sharedPreferences))) {
                    holder.topHead.setBackgroundResource(Account.getUserAvatarByRole(UserPrefsHelper
                            .getUserType(sharedPreferences)));
                } else {

                    ImageLoader.getInstance().displayImage(UserPrefsHelper.getAvatarUrl(sharedPreferences),
                            holder.topHead, displayImageOptions);

                }

                holder.schoolName.setText(school);
                holder.className.setText(trueName + "  " + className);
            } else {
                holder.topRelativeLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(xgpc.getAvatar())) {
                    ImageLoader.getInstance().displayImage(xgpc.getAvatar(), holder.head, displayImageOptions);
                } else {

                    // The first character of the user id is read as the role digit, so "3012"
                    // gives role 3. An empty id, or one that starts with something other than a
                    // digit, throws here.
                    int i2 = Integer.parseInt(xgpc.getUserId().substring(0, 1));
                    holder.head.setBackgroundResource(Account.getUserAvatarByRole(i2));
                }

            }

            // Tapping the header avatar opens the user's own page for the current class.
            holder.topHead.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, XxtGrowPathMySelfAct.class);
                    intent.putExtra("classname", className);
                    mActivity.startActivity(intent);
                }
            });

            // The poster's avatar is bound for every row, position 0 included. This path uses
            // setImageResource, while the branch above uses setBackgroundResource.
            if (!StringUtil.isEmpty(xgpc.getAvatar())) {
                ImageLoader.getInstance().displayImage(xgpc.getAvatar(), holder.head, displayImageOptions);
            } else {

                int i2 = Integer.parseInt(xgpc.getUserId().substring(0, 1));
                holder.head.setImageResource(Account.getUserAvatarByRole(i2));
            }
            holder.name.setText(xgpc.getTruename());
            holder.content.setText(ExpressionSpanner.toFaceExpressionText(mActivity, xgpc.getContext(), false));
            holder.date.setText(xgpc.getCreateDateString());
            // With no comments, the list and the "more" link are hidden. With one to four
            // comments, the list shows but the link does not; with five or more, both show. Every
            // comment is inflated, not only the first five.
            if (xgpc.getCommentList().size() == 0) {
                holder.discussListLinearLayout.setVisibility(View.GONE);
                holder.moreLinearLayout.setVisibility(View.GONE);
            } else {
                if (xgpc.getCommentList().size() < 5) {
                    holder.moreLinearLayout.setVisibility(View.GONE);
                } else {
                    holder.moreLinearLayout.setVisibility(View.VISIBLE);
                }

                // Cleared first because a recycled row still holds the comment views of the post
                // it showed before.
                holder.discussListLinearLayout.removeAllViews();
                holder.discussListLinearLayout.setVisibility(View.VISIBLE);
                for (int j = 0; j < xgpc.getCommentList().size(); j++) {

                    View discussView = LayoutInflater.from(mActivity).inflate(R.layout.lv_item_nima_received_comment,
                            null);
                    TextView name = (TextView) discussView.findViewById(R.id.tv_main_page_name);
                    TextView content = (TextView) discussView.findViewById(R.id.tv_content);
                    name.setText(xgpc.getCommentList().get(j).getTrueName() + ":");
                    content.setText(ExpressionSpanner.toFaceExpressionText(mActivity, xgpc.getCommentList().get(j)
                            .getContext(), false));
                    holder.discussListLinearLayout.addView(discussView);
                }
            }

            // An empty photo URL hides both image views. A value containing "|" is split into a
            // grid, so "a.jpg|b.jpg" gives two images; any other value is shown as a single
            // picture. The pipe is escaped because split takes a regular expression.
            if (StringUtil.isEmpty(xgpc.getPhotoUrl())) {
                holder.pics.setVisibility(View.GONE);
                holder.photoCustomGridView.setVisibility(View.GONE);
            } else {
                imageList.clear();
                if (xgpc.getPhotoUrl().indexOf("|") != -1) {
                    imageList.clear();
                    holder.pics.setVisibility(View.GONE);
                    holder.photoCustomGridView.setVisibility(View.VISIBLE);
                    imageArray = xgpc.getPhotoUrl().split("\\|");
                    for (int y = 0; y < imageArray.length; y++) {
                        imageList.add(imageArray[y]);
                    }
                    photoAdapter = new PhotoAdapter(mActivity, imageArray);
                    holder.photoCustomGridView.setAdapter(photoAdapter);
                    // Copied so that this row's click opens this row's images, even after
                    // imageList is refilled for another row.
                    final ArrayList<String> rowImages = new ArrayList<String>(imageList);

                    holder.photoCustomGridView.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {

                            Intent intent = new Intent(mActivity, ImageShowActivity.class);
                            // The whole image list is sent; the tapped position is not passed.
                            intent.putStringArrayListExtra("imagetupianquanbu", rowImages);
                            mActivity.startActivity(intent);
                        }
                    });

                } else {
                    holder.pics.setVisibility(View.VISIBLE);
                    holder.photoCustomGridView.setVisibility(View.GONE);

                    ImageLoader.getInstance().displayImage(xgpc.getPhotoUrl(), holder.pics, displayImageOptions);
                    holder.pics.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, ImageShowActivity.class);
                            // A single photo is sent as one URL under a different extra key than
                            // the grid uses.
                            intent.putExtra("photoUrl", xgpc.getPhotoUrl());
                            mActivity.startActivity(intent);
                        }
                    });

                }

            }

            if (!StringUtil.isEmpty(xgpc.getVideoUrl())) {
                holder.videoRelativeLayout.setVisibility(View.VISIBLE);
                // String.replace changes every ".mp4" in the URL, not only the extension.
                videoImageUrl = xgpc.getVideoUrl().replace(".mp4", ".jpg");
                ImageLoader.getInstance().displayImage(videoImageUrl, holder.video, displayImageOptions);
                holder.videoRelativeLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tools.playVideo(context, xgpc.getVideoUrl());
                    }
                });
            } else {
                holder.videoRelativeLayout.setVisibility(View.GONE);
            }

            // Kept in a final local so the click listeners animate this row's button even if
            // holder points to another row later.
            final ImageButton soundCover = holder.soundCover;
            if (StringUtil.isEmpty(xgpc.getSoundUrl())) {
                holder.soundRelativeLayout.setVisibility(View.GONE);
            }else if(!xgpc.getSoundUrl().equals("")&&xgpc.getSoundUrl().indexOf("_")!=-1){
                holder.soundRelativeLayout.setVisibility(View.VISIBLE);

                // the recording length in seconds is encoded after the last "_" of the file name
                soundSeconds = xgpc.getSoundUrl().substring(xgpc.getSoundUrl().lastIndexOf("_") + 1,
                        xgpc.getSoundUrl().lastIndexOf(".")) + "″";

                holder.soundSeconds.setText(soundSeconds);
                // Tapping while any sound plays stops it, and starts this row's sound only if a
                // different row was tapped last. Example: with row 3 playing, tapping row 3 just
                // stops it, while tapping row 5 stops row 3 and plays row 5.
                holder.soundCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (audioPlayer.isPlaying()) {
                            audioPlayer.stop(true);
                            if (prePostion != i) {
                                audioPlayer.play(xgpc.getSoundUrl(), soundCover, false);
                            }
                        } else {
                            audioPlayer.play(xgpc.getSoundUrl(), soundCover, false);
                        }
                        prePostion = i;
                    }
                });

            }else if(!xgpc.getSoundUrl().equals("")&&xgpc.getSoundUrl().indexOf("_")==-1){
                holder.soundRelativeLayout.setVisibility(View.VISIBLE);
                // Without an underscore no duration text is set, and the listener is put on the
                // whole sound layout instead of the cover button; the stop or switch rule is the
                // same as above.
                holder.soundRelativeLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (audioPlayer.isPlaying()) {
                            audioPlayer.stop(true);
                            if (prePostion != i) {
                                audioPlayer.play(xgpc.getSoundUrl(), soundCover, false);
                            }
                        } else {
                            audioPlayer.play(xgpc.getSoundUrl(), soundCover, false);
                        }
                        prePostion = i;
                    }
                });
            }

            // The count is compared as the string "0", so "00" would be shown as a count.
            if (!xgpc.getGoodCount().equals("0")) {
                holder.likeCount.setText("共有" + xgpc.getGoodCount() + "人觉得很赞");
            } else {
                holder.likeCount.setText("还没有人赞过他");
            }

            // Visibility comes from the post's own flag, so an open comment box stays open when
            // the row is recycled and drawn again.
            if (xgpc.isShowDiscuss()) {
                holder.discussLinearLayout.setVisibility(View.VISIBLE);
            } else {
                holder.discussLinearLayout.setVisibility(View.GONE);
            }

            // A poster whose id equals the stored user code opens the user's own page; anyone else
            // opens the personal page. Both get id, name and class name.
            holder.head.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (xgpc.getUserId().equals(UserPrefsHelper.getUserCode(sharedPreferences))) {
                        Intent intent = new Intent(context, XxtGrowPathMySelfAct.class);

                        intent.putExtra("id", xgpc.getUserId());
                        intent.putExtra("name", xgpc.getTruename());
                        intent.putExtra("classname", className);
                        mActivity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, XxtGrowPathPersonalAct.class);
                        intent.putExtra("id", xgpc.getUserId());
                        intent.putExtra("name", xgpc.getTruename());
                        intent.putExtra("classname", className);
                        mActivity.startActivity(intent);
                    }

                }
            });

            // Stores this post's id, flips its flag, and clears the flag on every post whose id
            // differs; TextUtils.equals treats two nulls as equal. The full redraw then applies
            // the flags to every visible row.
            holder.discuss.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    id = xgpc.getId();
                    xgpc.setShowDiscuss(!xgpc.isShowDiscuss());
                    for (XxtGrowPathClass xgpc : datas) {
                        if (!TextUtils.equals(xgpc.getId(), id)) {
                            xgpc.setShowDiscuss(false);
                        }
                    }
                    notifyDataSetChanged();
                }
            });

            // Only the exact value "1" shows the liked label; null and any other value show the
            // plain like label.
            if (xgpc.getIsZan() == null) {
                holder.like.setText("赞");
            } else if (xgpc.getIsZan().equals("1")) {
                holder.like.setText("已赞");
            } else {
                holder.like.setText("赞");
            }

            // A post already marked "1" only shows a toast. Otherwise a BZan GET goes out with
            // target id, category 6, school and user code, and success or failure is posted to
            // this row's handler.
            holder.likeLinearLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if ("1".equals(xgpc.getIsZan())) {
                        CustomToast.toastMessage(act.mAppContext, "你已经赞过了", false);
                    } else {
                        requestType = 1;
                        String updateUrl = "http://growth.example/xq/BZan?" + "target=" + xgpc.getId()
                                + "&category=6" + "&school=" + school + "&usercode=" + userCode;
                        act.syncGet(new OnSyncListener() {
                            @Override
                            public void onSyncStart(int requestType) {
                            }

                            @Override
                            public void onSyncSuccess(int requestType, String response) {
                                Message message = new Message();
                                message.what = UPDATE_ZAN_SUC;
                                handler.sendMessage(message);
                            }

                            @Override
                            public void onSyncError(int requestType) {
                                handler.sendEmptyMessage(UPDATE_ZAN_FAIL);
                            }
                        }, requestType, updateUrl);
                    }

                }
            });

            // Rebuilds the comment dialog on every tap: a new layout, new listeners and new
            // expression pages.
            holder.chatLinearLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    isHide = 1;
                    // Replacing the content view means the findViewById calls below return the new
                    // widgets, not those of an earlier opening.
                    dialog.setContentView(R.layout.dialog_commentbox);
                    TextView send = (TextView) dialog.findViewById(R.id.dialog_send);
                    final LinearLayout dialogButton = (LinearLayout) dialog
                            .findViewById(R.id.dialog_comment_expression_layout);
                    LinearLayout doalogExpressionButton = (LinearLayout) dialog
                            .findViewById(R.id.dialog_comment_expression);
                    editText = (EditText) dialog.findViewById(R.id.dialog_comment_content);
                    LinearLayout cancle = (LinearLayout) dialog.findViewById(R.id.dialog_cancle);

                    // The expression bar is given the full display width in pixels and a fixed
                    // height of 80 pixels.
                    int widthPixels = mActivity.getWindowManager().getDefaultDisplay().getWidth();
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthPixels, 80);
                    dialogButton.setLayoutParams(lp);

                    editText.setFocusable(true);

                    // Waits 500 ms so the dialog is on screen before the keyboard is toggled;
                    // toggleSoftInput switches the current state rather than forcing it open.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }, 500);

                    cancle.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // isHide was set to 1 when this dialog was opened.
                            if (isHide == 1) {
                                dialog.dismiss();

                            }
                        }
                    });

                    send.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // An empty box only shows a toast. Otherwise the text is URL-encoded
                            // as UTF-8, so "hi there" becomes "hi+there" and non-ASCII characters
                            // become %XX bytes, then sent to BComment for this post.
                            if (editText.getText() != null && !StringUtil.isEmpty(editText.getText().toString())) {
                                try {

                                    requestType = 2;

                                    content = URLEncoder.encode(editText.getText().toString(), "UTF-8");
                                    String updateUrl = "http://growth.example/xq/BComment?"
                                            + "target=" + xgpc.getId() + "&category=6" + "&school=" + school + "&usercode="
                                            + userCode + "&wcontent=" + content;
                                    syncGet(new OnSyncListener() {
                                        @Override
                                        public void onSyncStart(int requestType) {
                                        }

                                        @Override
                                        public void onSyncSuccess(int requestType, String response) {
                                            Message message = new Message();
                                            message.what = UPDATE_COMMENT_SUC;
                                            handler.sendMessage(message);
                                        }

                                        @Override
                                        public void onSyncError(int requestType) {
                                            handler.sendEmptyMessage(UPDATE_COMMENT_FAIL);
                                        }
                                    }, requestType, updateUrl);

                                    // The redraw and dismiss happen right away, before the server
                                    // answers; the new comment appears only when
                                    // UPDATE_COMMENT_SUC is handled.
                                    notifyDataSetChanged();

                                    dialog.dismiss();

                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                CustomToast.toastMessage(mActivity, "请先输入内容", false);
                            }
                        }
                    });

                    // Page one is filled below from the first 24 faces; page two is added empty
                    // and filled by ExpressionPageChangeListener.
                    viewpager = (ViewPager) dialog.findViewById(R.id.viewpager);
                    LayoutInflater inflater = LayoutInflater.from(mActivity);
                    gridViews = new ArrayList<GridView>();
                    gridView1 = (GridView) inflater.inflate(R.layout.grid1, null);
                    List<Map<String, Object>> data_list1 = new ArrayList<Map<String, Object>>();
                    // The fixed count of 24 requires expressionImages to hold at least 24 entries.
                    for (int i = 0; i < 24; i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("image", expressionImages[i]);
                        data_list1.add(map);
                    }

                    SimpleAdapter sim_adapter = new SimpleAdapter(mActivity, data_list1, R.layout.cell,
                            new String[]{"image"}, new int[]{R.id.imageview2});
                    gridView1.setAdapter(sim_adapter);

                    gridView1.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
                            // The image index is position modulo the array length, while the tag
                            // name uses position directly; inside the first 24 entries both are
                            // the same index.
                            int k = position % expressionImages.length;
                            Bitmap bitp = BitmapFactory.decodeResource(mActivity.getResources(), expressionImages[k]);
                            ImageSpan imageSpan = new ImageSpan(mActivity, bitp);
                            // The span covers the whole tag text, so the box shows the face image
                            // while getText still holds the tag that ExpressionSpanner converts
                            // later.
                            SpannableString spannableString = new SpannableString(expressionImageNames[position]);
                            spannableString.setSpan(imageSpan, 0, expressionImageNames[position].length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            editText.append(spannableString);
                        }
                    });
                    gridViews.add(gridView1);

                    gridView2 = (GridView) inflater.inflate(R.layout.grid2, null);
                    gridViews.add(gridView2);

                    // 填充ViewPager的数据适配器
                    PagerAdapter mPagerAdapter = new PagerAdapter() {

                        @Override
                        public boolean isViewFromObject(View view, Object object) {
                            return view == object;
                        }

                        @Override
                        public int getCount() {
                            return gridViews.size();
                        }

                        // These View-based overloads are the older PagerAdapter forms; the pager
                        // removes and adds the grid kept in gridViews at the same position.
                        @Override
                        public void destroyItem(View container, int position, Object object) {
                            ((ViewPager) container).removeView(gridViews.get(position));
                        }

                        @Override
                        public Object instantiateItem(View container, int position) {

                            ((ViewPager) container).addView(gridViews.get(position));
                            return gridViews.get(position);
                        }

                        @Override
                        public void finishUpdate(View container) {
                        }

                        @Override
                        public void restoreState(Parcelable state, ClassLoader loader) {
                        }

                        // Returning null means the pager keeps no page state across a recreation.
                        @Override
                        public Parcelable saveState() {
                            return null;
                        }

                        @Override
                        public void startUpdate(View container) {
                        }
                    };

                    viewpager.setAdapter(mPagerAdapter);
                    // The listener gets this adapter so it can reach the outer screen's activity,
                    // second grid and edit box.
                    viewpager.setOnPageChangeListener(new ExpressionPageChangeListener(XxtGrowPtahClassAdapter.this));

                    // Index 0 shows the pager, toggles the keyboard at once and sets index to 1.
                    // Index 1 hides the pager, toggles the keyboard again after 500 ms and sets
                    // index back to 0.
                    doalogExpressionButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (index == 0) {
                                viewpager.setVisibility(View.VISIBLE);
                                InputMethodManager inputManager = (InputMethodManager) mActivity
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                                index = 1;
                            } else {
                                viewpager.setVisibility(View.GONE);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                    }
                                }, 500);
                                index = 0;
                            }
                        }
                    });

                    dialog.show();

                }
            });

            // Opens the full comment screen with all of this post's fields as extras; the poster
            // id goes under the key "useId".
            holder.moreLinearLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, XxtGrowPathCommentAct.class);
                    intent.putExtra("id", xgpc.getId());
                    intent.putExtra("name", xgpc.getTruename());
                    intent.putExtra("content", xgpc.getContext());
                    intent.putExtra("date", xgpc.getCreateDateString());
                    intent.putExtra("likeCount", xgpc.getGoodCount());
                    intent.putExtra("photoUrl", xgpc.getPhotoUrl());
                    intent.putExtra("videoPlayUrl", xgpc.getVideoUrl());
                    intent.putExtra("soundPlayUrl", xgpc.getSoundUrl());
                    intent.putExtra("isZan", xgpc.getIsZan());
                    intent.putExtra("useId", xgpc.getUserId());
                    intent.putExtra("avatar", xgpc.getAvatar());
                    mActivity.startActivity(intent);
                }
            });
            return view;
        }

        /**
         * Only onPageSelected does anything: each time page 1 is selected, the second grid gets a
         * new adapter and click listener.
         */
        class ExpressionPageChangeListener implements OnPageChangeListener {

            /**
             * Used to reach act's mActivity, gridView2 and editText, which live on the outer
             * screen.
             */
            final XxtGrowPtahClassAdapter adapter;

            ExpressionPageChangeListener(XxtGrowPtahClassAdapter adapter) {
                this.adapter = adapter;
            }


            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 1:
                        // the second page of expressions is filled on first selection
                        List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
                        // Fills page two from the first 20 faces of the second set, so that array
                        // must hold at least 20 entries.
                        for (int i = 0; i < 20; i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("image", expressionImages1[i]);
                            data_list.add(map);
                        }

                        SimpleAdapter sim_adapter = new SimpleAdapter(adapter.act.mActivity, data_list, R.layout.cell,
                                new String[]{"image"}, new int[]{R.id.imageview2});
                        adapter.act.gridView2.setAdapter(sim_adapter);

                        adapter.act.gridView2.setOnItemClickListener(new OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
                                // Same mapping as page one: the image index is position modulo the
                                // array length, and the tag name comes from position.
                                int k = position % expressionImages1.length;
                                Bitmap bitp = BitmapFactory.decodeResource(adapter.act.mActivity.getResources(),
                                        expressionImages1[k]);
                                ImageSpan imageSpan = new ImageSpan(adapter.act.mActivity, bitp);
                                SpannableString spannableString = new SpannableString(expressionImageNames1[position]);
                                spannableString.setSpan(imageSpan, 0, expressionImageNames1[position].length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                adapter.act.editText.append(spannableString);
                            }
                        });

                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Caches the child views of one row so that rebinding a recycled row skips the
         * findViewById lookups.
         */
        class ViewHolder {
            TextView name;
            TextView content;
            TextView likeCount;
            TextView date;
            TextView soundSeconds;
            TextView like;
            TextView schoolName;
            TextView className;
            ImageView head;
            ImageView pics;
            ImageView ivLike;
            ImageView video;
            ImageView discuss;
            ImageView topHead;
            ImageButton soundCover;
            LinearLayout likeCountLinearLayout;
            LinearLayout likeLinearLayout;
            LinearLayout chatLinearLayout;
            LinearLayout discussLinearLayout;
            LinearLayout discussListLinearLayout;
            LinearLayout moreLinearLayout;
            RelativeLayout videoRelativeLayout;
            RelativeLayout soundRelativeLayout;
            RelativeLayout itemRelativeLayout;
            RelativeLayout topRelativeLayout;
            CustomGridView photoCustomGridView;
        }

    }

}
