/*
 * Runs a one-to-one or group chat screen: it builds the message list, the input bar, the emoji
 * pager and the voice/photo/video pickers, then picks a conversation from the launch extra
 * "chat_comefrom" and asks the shared Chat object for its history. Results come back only as
 * broadcasts, which the nested ChatReceiver turns into ChatConversation rows in dataList, the list
 * the adapter draws. Outgoing text goes straight to Chat, while media first goes through an
 * upload-token request built by publishMedia. Voice recording is a small state machine held in
 * static AccountPrefsHelper fields, driven by touch events, a 200 ms timer thread and mHandler.
 */
package com.elbevik.app.xxt.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.belmevo.chat.Chat;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.media.AudioRecorder2Mp3Util;
import com.elbevik.android.common.util.EnvironmentUtil;
import com.elbevik.android.common.util.FileUtil;
import com.elbevik.android.common.util.ImageUtil;
import com.elbevik.android.common.util.MediaUtil;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase.Mode;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.SingleInfoDao;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.db.ChatConversation;
import com.elbevik.app.xxt.model.db.GroupInfo;
import com.elbevik.app.xxt.model.db.SingleInfo;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.util.FaceResources;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.ChatListAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: ChatServiceAct
 * @Description: 在线交流
 */
@SuppressLint("NewApi")
public class ChatServiceAct extends BaseActivity {
    private ImageButton headBack, headRight; // 标题栏按钮
    TextView headTitle; // 中间标题
    PullToRefreshListView mChatListView;    //消息列表（含刷新控件）
    private SharedPreferences mPreferences;
    ChatListAdapter mAdapter;  //消息列表适配器
    /**
     * Taken from the application context in processLogic, so it is null until then; every send,
     * history and group request in this class goes through it.
     */
    Chat mChat; //Dolphine框架中Chat类
    /**
     * Registered in processLogic and unregistered in onDestroy, so the two calls must stay paired
     * or onDestroy will fail on an unregistered receiver.
     */
    private ChatReceiver chatReceiver;  // 聊天接受广播

    // 聊天入口：1、2为单聊，3、4为群聊
    int comeFrom;
    Button btnSend, btnPressTalk;
    LinearLayout layoutFace, layoutMedia;
    RelativeLayout layoutChatbox;
    ImageButton btnSetMode;
    private ImageButton btnFace, btnAddMedia, btnSelectPhoto, btnTakePhoto;
    private ImageButton btnTakeVideo;
    EditText mEditTextContent;

    private ViewPager viewPager;
    // 底部页面下标小圆点
    ImageView page0, page1;
    private GridView faceGridView1;
    GridView faceGridView2;
    /**
     * Filled in initView and read only by the press-to-talk move handler, which uses a quarter of
     * heightPixels as the drag distance that cancels a recording.
     */
    DisplayMetrics dm;
    // 表情的名称--第二页
    String[] expressionImgNames1;
    // 表情ID--第二页
    int[] expressionImgs1;
    // 表情的名称--第一页
    String[] expressionImgNames;
    // 表情ID--第一页
    int[] expressionImgs;

    // 分页显示的View的集合
    ArrayList<GridView> faceGrids = new ArrayList<GridView>();

    /**
     * Compared with each message sender to decide whether a row is drawn as the user's own, and
     * with a group's creator id in the receiver.
     */
    String loginUserCode;
    private String loginUserAvater, loginTrueName;
    /**
     * Shared by reference with mAdapter, so every change here must be followed by
     * notifyDataSetChanged. The receiver runs on the main thread, so it can change the list
     * directly.
     */
    List<ChatConversation> dataList = new ArrayList<ChatConversation>();
    /**
     * Sequence number of the first row in dataList, which is the oldest loaded message. Each
     * history request asks for messages before it by passing lastSn - 1. It starts at 0, so the
     * first request passes -1.
     */
    int lastSn = 0;
    InputMethodManager inputMethodManager;

    // 语音录制相关
    private Dialog dialog;
    TextView dialog_tv;
    ImageButton dialog_image;
    LinearLayout mvAnimArea;
    RelativeLayout mvCancelArea;
    AudioRecorder2Mp3Util recorder;
    /**
     * Y position of the ACTION_DOWN that started the current recording; each move event is
     * measured against it.
     */
    int startY = 0;
    /**
     * Kept so the move handler can tell whether a timer is still running before it starts another
     * one.
     */
    private Thread timeThread;
    /**
     * Output path of the recording in progress, chosen in voiceStart and converted, uploaded or
     * deleted in voiceStop.
     */
    private String voiceName;

    /**
     * Filled only when creating a group (comeFrom 3) from the comma lists in preferences. Entry i
     * must line up with memberNames[i].
     */
    private String[] memberIds;
    private String[] memberNames;
    private String oppositeAvatar;
    String oppositeName, oppositeUid;    //对方ID，用于单聊交流
    /**
     * Set to true by pull-to-refresh so that later history batches are put in front of the list
     * instead of at its end.
     */
    boolean isScrolled = false;

    @Override
    protected void setContentView() {
        // Keeps the soft keyboard hidden when the screen opens; it is shown only when the text box
        // is touched.
        setContentView(R.layout.act_chat_service);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void initView() {
        // 标题栏按钮
        headBack = (ImageButton) findViewById(R.id.headBack);
        // The right title button opens the member-management screen chosen in initEvent by
        // comeFrom.
        headRight = (ImageButton) findViewById(R.id.headRight);
        headRight.setImageResource(2130837798);
        headRight.setVisibility(View.VISIBLE);
        headTitle = (TextView) findViewById(R.id.headTitle);

        // Must be set before processLogic, which reads the contact selection and the logged-in
        // user's code, avatar and name from it.
        mPreferences = getSharedPreferences();
        // 消息列表（含刷新控件）
        mChatListView = (PullToRefreshListView) findViewById(R.id.chat_service_mChatListViewId);
        // Only pulling down at the top is enabled; that pull starts refreshChatHistory, which
        // loads older messages.
        mChatListView.setMode(Mode.PULL_FROM_START);
        // The adapter gets the same dataList instance, so later changes to dataList show up after
        // notifyDataSetChanged.
        mAdapter = new ChatListAdapter(this, dataList);
        mChatListView.setAdapter(mAdapter);

        // 下拉表情和多媒体选择框
        layoutFace = (LinearLayout) findViewById(R.id.layout_face);
        layoutMedia = (LinearLayout) findViewById(R.id.layout_media);
        // 聊天主界面
        layoutChatbox = (RelativeLayout) findViewById(R.id.rly_chat_rly_chatbox);
        // 表情滚动页面
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // 滚动页面底部的小圆点
        page0 = (ImageView) findViewById(R.id.page0_select);
        page1 = (ImageView) findViewById(R.id.page1_select);

        mEditTextContent = (EditText) findViewById(R.id.et_chat_technology_content);
        btnFace = (ImageButton) findViewById(R.id.btn_face);
        btnSetMode = (ImageButton) findViewById(R.id.btn_set_mode_keyboard);
        btnAddMedia = (ImageButton) findViewById(R.id.btn_add_media);
        btnSelectPhoto = (ImageButton) findViewById(R.id.btn_select_photo);
        btnTakePhoto = (ImageButton) findViewById(R.id.btn_take_photo);
        btnTakeVideo = (ImageButton) findViewById(R.id.btn_take_video);
        btnPressTalk = (Button) findViewById(R.id.btn_press_to_talk);
        btnSend = (Button) findViewById(R.id.btn_send);

        // 初始化表情数据源
        expressionImgs = FaceResources.faceResIds;
        expressionImgs1 = FaceResources.faceResIdsHigh;
        expressionImgNames = FaceResources.faceTags;
        expressionImgNames1 = FaceResources.faceTagsHigh;
        // The same manager is used by every button below to hide the keyboard before a panel is
        // shown.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Screen metrics are read once here. A rotation keeps the values from creation until the
        // activity is rebuilt.
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    @Override
    protected void initEvent() {
        // Back in the title bar only finishes; the receiver stays registered until onDestroy runs.
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatServiceAct.this.finish();
            }
        });

        // Before opening the management screen the keyboard is hidden. A one-to-one chat passes
        // the peer id and name, and a group passes the current group id stored on the application
        // context.
        headRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
                Intent intent = new Intent();
                // comeFrom 1 and 2 are one-to-one entries and 3 and 4 are group entries. Any other
                // value leaves the intent without a target class.
                if (comeFrom == 1 || comeFrom == 2) {
                    intent.setClass(mAppContext, ChatSingleManageUserAct.class);
                    intent.putExtra("oppositeUid", oppositeUid);
                    intent.putExtra("oppositeName", oppositeName);
                } else if (comeFrom == 3 || comeFrom == 4) {
                    intent.putExtra("chat_group_id", mAppContext.groupId);
                    intent.setClass(mAppContext, ChatGroupManageUserAct.class);
                }
                startActivity(intent);
            }
        });

        // Toggles the emoji panel. The keyboard is hidden first so the two do not cover each
        // other.
        btnFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
                if (layoutFace.getVisibility() == View.VISIBLE) {
                    layoutFace.setVisibility(View.GONE);
                } else {
                    layoutFace.setVisibility(View.VISIBLE);
                }
            }
        });
        // Asks for the keyboard on every touch. When it is actually shown, both drop-down panels
        // are closed so only one input surface is visible.
        mEditTextContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isShow = inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                if (isShow) {
                    layoutFace.setVisibility(View.GONE);
                    layoutMedia.setVisibility(View.GONE);
                }
                // Returning false lets the EditText still handle the touch itself, so cursor
                // placement keeps working.
                return false;
            }
        });
        // Opening the media panel always closes the emoji panel first, so at most one of the two
        // is visible.
        btnAddMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
                layoutFace.setVisibility(View.GONE);
                if (layoutMedia.getVisibility() == View.GONE) {
                    layoutMedia.setVisibility(View.VISIBLE);
                } else {
                    layoutMedia.setVisibility(View.GONE);
                }
            }
        });

        // Switches between voice mode (press-to-talk button only) and text mode (text box and send
        // button). Both panels are closed on each switch.
        btnSetMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
                layoutFace.setVisibility(View.GONE);
                layoutMedia.setVisibility(View.GONE);
                // The visibility of the press-to-talk button is the only record of which mode is
                // active.
                if (btnPressTalk.getVisibility() == View.GONE) {
                    btnSetMode.setBackgroundResource(2130837612);
                    btnPressTalk.setVisibility(View.VISIBLE);
                    layoutChatbox.setVisibility(View.GONE);
                    btnSend.setVisibility(View.GONE);
                } else {
                    btnSetMode.setBackgroundResource(2130837616);
                    btnPressTalk.setVisibility(View.GONE);
                    layoutChatbox.setVisibility(View.VISIBLE);
                    btnSend.setVisibility(View.VISIBLE);
                }
            }
        });
        // The whole recording gesture goes through this listener: down starts, up stops, and move
        // decides between keeping and cancelling.
        btnPressTalk.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // startY is stored before voiceStart, so the first move event already has its
                    // reference point.
                    case MotionEvent.ACTION_DOWN:
                        startY = (int) event.getY();
                        voiceStart();
                        break;
                    // voiceStop chooses between uploading and discarding from the recording state
                    // that the move events left behind.
                    case MotionEvent.ACTION_UP:
                        voiceStop();
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        int tempY = (int) event.getY();
                        Log.d(TAG, "---startY:" + startY + "---tempY:" + tempY + "---:" + dm.heightPixels / 4);
                        // Example: with heightPixels 1920 the threshold is 480, so a finger more
                        // than 480 px above or below the start point enters the cancel zone.
                        if (Math.abs((startY - tempY)) > dm.heightPixels / 4) {
                            // Leaving the active state here also ends the timer thread's loop,
                            // which runs only while the state is statusActive.
                            AccountPrefsHelper.pageIndex = AccountPrefsHelper.statusDone;
                            if (null != mvAnimArea && mvCancelArea != null) {
                                mvAnimArea.setVisibility(View.GONE);
                                mvCancelArea.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Returning from the cancel zone resumes the timer, which stopped there.
                            boolean resume = AccountPrefsHelper.pageIndex == AccountPrefsHelper.statusDone;
                            AccountPrefsHelper.pageIndex = AccountPrefsHelper.statusActive;
                            if (resume && (timeThread == null || !timeThread.isAlive())) {
                                startTimerThread(mHandler);
                            }
                            if (null != mvAnimArea && mvCancelArea != null) {
                                mvAnimArea.setVisibility(View.VISIBLE);
                                mvCancelArea.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                }
                return false;
            }
        });

        btnSelectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
                // Request code 34 comes back to onActivityResult as a gallery pick.
                MediaUtil.selectTakePhoto(mAppContext, ChatServiceAct.this, 34);
                layoutFace.setVisibility(View.GONE);
                layoutMedia.setVisibility(View.GONE);
            }
        });
        btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
                // Request code 33 comes back as a camera capture; the image path is read from
                // mAppContext.imagePath.
                MediaUtil.selectTakePhoto(mAppContext, ChatServiceAct.this, 33);
                layoutFace.setVisibility(View.GONE);
                layoutMedia.setVisibility(View.GONE);
            }
        });
        btnTakeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recorder answers request code 36 with the file in videoPath.
                inputMethodManager.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
                startActivityForResult(new Intent(ChatServiceAct.this, XxtVideoRecordAct.class), 36);
                layoutFace.setVisibility(View.GONE);
                layoutMedia.setVisibility(View.GONE);
            }
        });

        // Sends plain text (emoji spans are sent as their tag text). This handler does not add the
        // message to dataList; the receiver's message-arrived branches accept the user's own uid
        // and add it there.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
                layoutFace.setVisibility(View.GONE);
                String content = mEditTextContent.getText().toString();
                if (StringUtil.isEmpty(content)) {
                    CustomToast.toastMessage(mAppContext, "请填写内容", false);
                } else {
                    // The text goes to the peer for comeFrom 1 or 2 and to the group id on the
                    // application context for 3 or 4. Any other value sends nothing, but the box
                    // is still cleared.
                    if (comeFrom == 1 || comeFrom == 2) {
                        Log.d(TAG, "---chatToPlayer[oppositeUid:" + oppositeUid + "]--startTime:" + System.currentTimeMillis());
                        mChat.chatToPlayer(oppositeUid, content);
                    } else if (comeFrom == 3 || comeFrom == 4) {
                        Log.d(TAG, "---chatToGroup[groupId:" + mAppContext.groupId + "]--startTime:" + System.currentTimeMillis());
                        mChat.chatToGroup(mAppContext.groupId, content);
                    }
                    mEditTextContent.setText("");
                }
            }
        });

        // 消息列表下拉刷新事件
        mChatListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // isScrolled is set before the request so the returned batch is put in front of
                // the existing rows.
                if (hasNetwork()) {
                    isScrolled = true;
                    refreshChatHistory();
                } else {
                    CustomToast.toastMessage(getApplicationContext(), "请检查网络连接", false);
                    // Without a network no request is made, so the pull indicator has to be closed
                    // here or it would keep spinning.
                    mChatListView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        // This assignment must come before onChatEnter, which sends its first request through
        // mChat.
        mChat = mAppContext.chat;
        chatReceiver = new ChatReceiver(this);
        IntentFilter filter = new IntentFilter();
        // The action name comes from ChatUtils, and onReceive checks the same name again before
        // reading the flag.
        filter.addAction(ChatUtils.getChatActionName(mAppContext));
        registerReceiver(chatReceiver, filter);

        // A missing extra gives 0, which matches no branch in onChatEnter, so nothing is loaded.
        comeFrom = getIntent().getIntExtra("chat_comefrom", 0);

        {
            // The member lists are kept only when all three preference values are non-empty and
            // the screen was opened to create a group. The name and id strings are split on commas
            // into arrays that must have the same length.
            String dangqianxuanze = mPreferences.getString("dangqianxuanze", "");
            //二级数据选择的成员名称集合
            String erjiselectcount = mPreferences.getString("erjiselectcount", "");
            //二级数据选择的成员ID集合
            String erjiselectMailNumber = mPreferences.getString("erjiselectMailNumber", "");

            Log.d("-------", "contactsType:" + dangqianxuanze);
            Log.d("-------", "level2Name:" + erjiselectcount);
            Log.d("-------", "level2Code:" + erjiselectMailNumber);

            if (!StringUtil.isEmpty(dangqianxuanze)
                    && !StringUtil.isEmpty(erjiselectcount)
                    && !StringUtil.isEmpty(erjiselectMailNumber)
                    && comeFrom == 3) {
                //把成员ID和名称转成数组
                memberIds = erjiselectMailNumber.split(",");
                memberNames = erjiselectcount.split(",");
            }
        }

        // The user's code, avatar and name are read once; addMsgToConversation uses them for every
        // row the user sent.
        loginUserCode = UserPrefsHelper.getUserCode(mPreferences);
        loginUserAvater = UserPrefsHelper.getAvatar(mPreferences);
        loginTrueName = UserPrefsHelper.getTrueName(mPreferences);

        // The local store of one-to-one chat records is used only when comeFrom is 2, to look up
        // the peer by targetId.
        dbHelper3 = new DBHelper<SingleInfo>(mAppContext);
        singleInfoLogic = SingleInfoDao.getInstance(dbHelper3);

        // The pager is built before entering the chat, and both need the emoji arrays and views
        // set up in initView.
        initViewPager();
        onChatEnter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The connection is checked each time the screen becomes visible, not only when it is
        // created.
        checkChatConnected();
    }

    @Override
    protected void onDestroy() {
        // Any loading dialog still open is hidden before the receiver is unregistered, so a
        // history reply that has not arrived cannot leave it on screen.
        CustomProgressDialog.hideProgressDialog();
        unregisterReceiver(chatReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The base class already finishes on back, so the extra finish has no further effect.
        super.onBackPressed();
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 33 is a camera capture, 34 a gallery pick and 35 the return from
        // PhotoEditAct. Both 33 and 34 pass through the photo editor, which receives the original
        // code as mCurrentPhotoType and reports back under 35. 35 uploads a photo, 36 (the video
        // recorder) a video.
        switch (requestCode) {
            // A capture that succeeds is sent to the photo editor when external storage is
            // present; a cancel only shows a toast.
            case 33:
                if (resultCode == Activity.RESULT_OK) {
                    if (!FileUtil.checkSDCARDExists()) {
                        EnvironmentUtil.toastMessage(getApplicationContext(), "SD卡不可用");
                        break;
                    } else {
                        // The camera wrote to mAppContext.imagePath, so that path is handed to the
                        // editor with the original code 33.
                        startPhotoEditAct(mAppContext.imagePath, 33);
                        break;
                    }
                } else {
                    EnvironmentUtil.toastMessage(getApplicationContext(), "取消拍照");
                    break;
                }
            case 34:
                // A gallery cancel usually returns null data, so data is checked before resultCode
                // and reported as a cancelled upload.
                if (null == data) {
                    EnvironmentUtil.toastMessage(getApplicationContext(), "取消上传");
                    break;
                }

                if (resultCode == Activity.RESULT_OK) {
                    if (!FileUtil.checkSDCARDExists()) {
                        EnvironmentUtil.toastMessage(getApplicationContext(), "SD卡不可用");
                        break;
                    } else {
                        // The content URI is turned into a file path and stored on the application
                        // context. A null path stops the flow with a not-found toast.
                        mAppContext.imagePath = ImageUtil.getRealPathFromURI(getApplicationContext(), data.getData());
                        if (mAppContext.imagePath == null) {
                            EnvironmentUtil.toastMessage(getApplicationContext(), "图片未找到");
                            break;
                        }

                        startPhotoEditAct(mAppContext.imagePath, 34);
                        break;
                    }
                } else {
                    EnvironmentUtil.toastMessage(getApplicationContext(), "图片获取错误");
                    break;
                }
            case 35:
                if (resultCode == Activity.RESULT_OK) {
                    // The editor returns the final image path in the extra "imageResult". An empty
                    // result uploads nothing, and mAppContext.imagePath is replaced only when
                    // there is a result.
                    String imageResult = data.getExtras().getString("imageResult");
                    if (!StringUtil.isEmpty(imageResult)) {
                        mAppContext.imagePath = imageResult;
                        publishMedia(2);
                    }
                }
                break;
            case 36:
                // The recorded file path is stored on the application context, because
                // publishMedia reads the path from there and not from a parameter.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    mAppContext.videoPath = data.getStringExtra("videoPath");
                    publishMedia(4);
                }
                break;
        }
    }

    /**
     * Sends either photo source through the editor and gets the result back under request code 35,
     * carrying the source code so the editor can tell them apart.
     */
    private void startPhotoEditAct(String mCurrentPhotoPath, int mCurrentPhotoType) {
        // 图片编辑
        Intent intent = new Intent(ChatServiceAct.this, PhotoEditAct.class);
        intent.putExtra("mCurrentPhotoPath", mCurrentPhotoPath);
        intent.putExtra("mCurrentPhotoType", mCurrentPhotoType);
        startActivityForResult(intent, 35);
    }

    /**
     * Both are created in processLogic and used only when comeFrom is 2.
     */
    private DBHelper<SingleInfo> dbHelper3;
    private SingleInfoDao singleInfoLogic;


    /**
     * 初始化表情列表GridViews
     */
    private void initViewPager() {
        // Builds both emoji pages, but only the first grid gets data here. The second grid is
        // filled by ExpressionPageChangeListener when that page is selected.
        LayoutInflater inflater = LayoutInflater.from(this);
        faceGridView1 = (GridView) inflater.inflate(R.layout.grid_item_face, null);
        {
            List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
            // The loop reads indexes 0 to 23 with no length check, so FaceResources.faceResIds
            // must hold at least 24 entries.
            for (int i = 0; i < 24; i++) { //第一页只放入前24个表情
                Map<String, Object> listItem = new HashMap<String, Object>();
                listItem.put("image", expressionImgs[i]);
                listItems.add(listItem);
            }
            SimpleAdapter simpleAdapter = new SimpleAdapter(mAppContext, listItems, R.layout.singleexpression,
                    new String[]{"image"},
                    new int[]{R.id.iv_emotion_item}); // 为GridView添加数据源
            faceGridView1.setAdapter(simpleAdapter);
            faceGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position is below 24 here, so the modulo leaves it unchanged as long as the
                    // array is at least that long. The name array is indexed with the bare
                    // position and must be as long.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                            expressionImgs[position % expressionImgs.length]);
                    ImageSpan imageSpan = new ImageSpan(mAppContext, bitmap);
                    // 编辑框设置数据
                    SpannableString spannableString = new SpannableString(
                            expressionImgNames[position]);
                    // The image span covers the whole tag text. The box shows the picture, but
                    // getText().toString() still gives the tag, and that tag is what btnSend
                    // sends.
                    spannableString.setSpan(imageSpan, 0,
                            expressionImgNames[position].length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The emoji goes in at the cursor rather than at the end of the text.
                    mEditTextContent.getText()
                            .insert(mEditTextContent.getSelectionStart(),
                                    spannableString);
                }
            });
        }

        faceGrids.add(faceGridView1);

        // 第二页
        faceGridView2 = (GridView) inflater.inflate(R.layout.grid_item_face, null);
        // The second page is added empty so the pager has two pages from the start.
        faceGrids.add(faceGridView2);

        // 填充ViewPager的数据适配器
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the page view itself, so comparing by identity is enough
                // to match a view to its page object.
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return faceGrids.size();
            }

            @Override
            public void destroyItem(View container, int position,
                                    Object object) {
                ((ViewPager) container).removeView(faceGrids.get(position));

            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(faceGrids.get(position));
                // The grids are created once and reused, so destroyItem only detaches the view and
                // instantiateItem attaches the same instance again.
                return faceGrids.get(position);
            }
        };
        viewPager.setAdapter(mPagerAdapter);
        // The page listener swaps the indicator images and fills the second page's grid.
        viewPager.setOnPageChangeListener(new ExpressionPageChangeListener(this));
    }

    /**
     * Turns one raw message into a list row. System messages become type 0, image, audio and video
     * become types 2 to 4, and anything else becomes text type 1. For media rows the content is a
     * remote address and localUrl is a file name. The sn is 0 for live messages until an update-sn
     * broadcast gives the real one.
     */
    final ChatConversation addMsgToConversation(String chatType, int sn, String uuid, String uid, String msg, String sendTime) {
        ChatConversation conversation = new ChatConversation();
        conversation.setSn(sn);
        conversation.setUuid(uuid);
        conversation.setUid(uid);
        conversation.setSendTime(sendTime);
        // The system-message check comes first, so a system message is never parsed as media even
        // if its text matches a media pattern.
        if (conversation.isMsgFromSys(uid)) {
            conversation.setContent(msg);
            conversation.setMsgType(0);
        } else if (MediaUtil.isMsgImage(msg)) {
            // A media message is split on colons: the second part is added to the fixed upload
            // base address, and the third part is kept as the local file name. For "A:b.jpg:c.jpg"
            // the content becomes the base address plus "b.jpg" and localUrl becomes "c.jpg".
            String[] result = msg.split(":");
            String imageURL = "http://files.example/chat-upload/" + result[1];
            Log.d(TAG, "imageURL:" + imageURL);
            conversation.setContent(imageURL);
            conversation.setLocalUrl(result[2]);
            conversation.setMsgType(2);

            //下载文件
            downloadFile(2, imageURL, result[2]);
        } else if (MediaUtil.isMsgAudio(msg)) {
            String[] result = msg.split(":");
            String audioURL = "http://files.example/chat-upload/" + result[1];
            Log.d(TAG, "audioURL:" + audioURL);
            conversation.setContent(audioURL);
            conversation.setLocalUrl(result[2]);
            conversation.setMsgType(3);

            //下载文件
            downloadFile(3, audioURL, result[2]);
        } else if (MediaUtil.isMsgVideo(msg)) {
            String[] result = msg.split(":");
            String videoURL = "http://files.example/chat-upload/" + result[1];
            conversation.setContent(videoURL);
            conversation.setLocalUrl(result[2]);
            conversation.setMsgType(4);

            //下载文件
            downloadFile(4, videoURL, result[2]);
        } else {
            conversation.setContent(msg);
            conversation.setMsgType(1);
        }

        // Rows sent by the logged-in user get that user's name and avatar and srcFrom 1; the
        // adapter can use srcFrom to choose the side.
        if (conversation.isMsgFromMine(loginUserCode)) {
            conversation.setUserName(loginTrueName);
            conversation.setUserAvater(loginUserAvater);
            conversation.setSrcFrom(1);
        } else {
            // Only a one-to-one chat fills in the peer's name and avatar here. Group rows from
            // other people keep no name until the chat-saved broadcast fills names from nameCache.
            if (chatType.equals("chat_single")) {
                conversation.setUserName(oppositeName);
                conversation.setUserAvater(oppositeAvatar);
            } else if (chatType.equals("chat_group")) {

            }
            conversation.setSrcFrom(0);
        }

        return conversation;
    }

    /**
     * Starts a background download of a message's media file into the app storage folder. The type
     * picks the folder: 3 for audio, 4 for video.
     */
    private void downloadFile(int type, String url, String fileName) {
        String storagePath;
        if (type == 3) {
            storagePath = AccountPrefsHelper.getStoragePath(mAppContext, "/tianyin/XXT/medias/audio/");
        } else if (type == 4) {
            storagePath = AccountPrefsHelper.getStoragePath(mAppContext, "/tianyin/XXT/medias/video/");
        } else {
            // Other types, including images (type 2), return without downloading anything.
            return;
        }

        // The file name comes from the message text, so the download goes ahead only if the
        // resolved target stays inside storagePath.
        if (!isInsideFolder(storagePath, fileName)) {
            return;
        }

        Log.d(TAG, "--downloadFile:" + fileName);
        mAppContext.taskRunner.download(url, storagePath, fileName);
    }

    /**
     * Returns true only when folder plus fileName resolves, after "." and ".." and links are
     * followed, to a path inside folder. A null folder, an empty name or an IOException gives
     * false.
     */
    private static boolean isInsideFolder(String folder, String fileName) {
        if (folder == null || StringUtil.isEmpty(fileName)) {
            return false;
        }
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(folder, fileName).getCanonicalPath();
            // The separator is added so that a sibling folder sharing the prefix does not pass.
            // Example: with base "/x/audio", "/x/audio2/f" fails and "/x/audio/f" passes.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Turns a history batch into rows and merges it into dataList. Every entry must be a JSON
     * object with sn, senderId, msg and sendTime. History rows get an empty uuid, so later
     * update-sn broadcasts never match them.
     */
    final void batchAddMsgToConversation(String chatType, JSONArray jsonArray) {
        List<ChatConversation> list = new ArrayList<ChatConversation>();
        for (Object item : jsonArray) {
            JSONObject jsonObject = (JSONObject) item;
            ChatConversation conversation = addMsgToConversation(
                    chatType,
                    jsonObject.getIntValue("sn"),
                    "",
                    jsonObject.getString("senderId"),
                    jsonObject.getString("msg"),
                    jsonObject.getString("sendTime"));
            list.add(conversation);
        }
        if (list.size() > 0) {
            // After a pull-to-refresh the older batch goes in front of the list, otherwise it goes
            // at the end. Example: rows with sn 20 to 24 put in front of rows starting at 25 make
            // lastSn 20, so the next request passes 19.
            if (isScrolled) {
                dataList.addAll(0, list);
            } else {
                dataList.addAll(list);
            }
            // lastSn always comes from the first row, whichever way the batch was merged.
            lastSn = dataList.get(0).getSn();
        }
    }

    /**
     * @Description: 进入聊天室
     */
    private void onChatEnter() {
        // Without a login no request is made, and only the pull indicator is closed.
        if (!mAppContext.isLoggedIn()) {
            mChatListView.onRefreshComplete();
        } else {
            // Each branch sets chatType and clears singleUid or groupId on the application
            // context. refreshChatHistory and the receiver use these two ids to tell which
            // conversation is open.
            if (comeFrom == 1) {
                //单聊
                mAppContext.chatType = "chat_single";
                CustomProgressDialog.showProgressDialog(this, true, "聊天记录加载中...");
                mAppContext.groupId = 0;
                oppositeUid = getIntent().getStringExtra("oppositeUid");
                oppositeName = getIntent().getStringExtra("oppositeName");
                oppositeAvatar = getIntent().getStringExtra("oppositeAvatar");

                //将ID首位的3替换为4
                oppositeUid = oppositeUid.replaceFirst("^3", "4");
                if (!StringUtil.isEmpty(oppositeName)) {
                    headTitle.setText(oppositeName);
                }

                // oppositeUid had its leading 3 changed to 4 just above (for example "3001"
                // becomes "4001"; "5003" stays the same). Long.valueOf then needs a purely numeric
                // id.
                mAppContext.singleUid = Long.valueOf(oppositeUid).longValue();
                mAppContext.oppositeName = oppositeName;
                mAppContext.oppositeAvatar = oppositeAvatar;

                Log.d(TAG, "---sendGetMyTalkHistoryWithPlayer[oppositeUid:" + oppositeUid + "]--startTime:" + System.currentTimeMillis());
                // Asks for up to 5 messages before lastSn - 1. The reply comes as the
                // single-history broadcast, which closes the loading dialog.
                mChat.sendGetMyTalkHistoryWithPlayer(oppositeUid, lastSn - 1, 5);
            } else if (comeFrom == 2) {
                //单聊，对方信息从本地记录读取
                mAppContext.chatType = "chat_single";
                CustomProgressDialog.showProgressDialog(this, true, "聊天记录加载中...");
                // The peer is looked up in the local store by targetId. If nothing is found, the
                // dialog is closed and no history is requested.
                int fromId = getIntent().getIntExtra("targetId", 0);
                SingleInfo singleInfo = singleInfoLogic.findById(fromId + "");
                if (singleInfo != null) {
                    oppositeUid = singleInfo.getOppositeUid();
                    oppositeName = singleInfo.getOppositeName();
                    oppositeAvatar = singleInfo.getOppositeAvatar();

                    if (!StringUtil.isEmpty(oppositeName)) {
                        headTitle.setText(oppositeName);
                    }

                    mAppContext.singleUid = Long.valueOf(oppositeUid).longValue();
                    mAppContext.oppositeName = oppositeName;
                    mAppContext.oppositeAvatar = oppositeAvatar;

                    Log.d(TAG, "---sendGetMyTalkHistoryWithPlayer[oppositeUid:" + oppositeUid + "]--startTime:" + System.currentTimeMillis());
                    mChat.sendGetMyTalkHistoryWithPlayer(oppositeUid, lastSn - 1, 5);
                } else {
                    CustomProgressDialog.hideProgressDialog();
                }

            } else if (comeFrom == 3) {
                //创建群聊
                mAppContext.chatType = "chat_group";
                // The group id is still unknown here. It is set only when the create-end broadcast
                // arrives for a group created by this user.
                mAppContext.singleUid = 0L;
                // Without a selection in preferences the group is not created, and the title stays
                // unchanged.
                if (null != memberIds && memberIds.length > 0) {
                    ArrayList<Object> listUserInfo = new ArrayList<Object>();
                    for (int i = 0; i < memberIds.length; i++) {
                        // Each member id gets the same leading-3-to-4 change as a one-to-one peer.
                        // Its name is put in nameCache so that group rows can be renamed later.
                        memberIds[i] = memberIds[i].replaceFirst("^3", "4");
                        mAppContext.nameCache.put(memberIds[i], memberNames[i]);
                        listUserInfo.add(memberIds[i]);
                    }
                    // Example: three selected members give the title "群聊(3)", which is also sent
                    // as the new group's name.
                    String groupName = "群聊(" + listUserInfo.size() + ")";
                    headTitle.setText(groupName);

                    mChat.sendCreateGroup(groupName, listUserInfo);
                }
            } else if (comeFrom == 4) {
                //群聊
                mAppContext.chatType = "chat_group";
                mAppContext.singleUid = 0L;
                int groupId = getIntent().getIntExtra("chat_group_id", 0);
                String groupName = getIntent().getStringExtra("chat_group_name");
                if (!StringUtil.isEmpty(groupName)) {
                    headTitle.setText(groupName);
                }
                mAppContext.groupId = groupId;
                CustomProgressDialog.showProgressDialog(this, true, "聊天记录加载中...");
                Log.d(TAG, "---sendGetGroupTalkHistory[groupId:" + groupId + "  lastSn:" + (lastSn - 1) + "]--startTime:" + System.currentTimeMillis());
                // The group id must be stored on the application context before this request,
                // because the receiver drops history and messages for any other group.
                mChat.sendGetGroupTalkHistory(groupId, lastSn - 1, 5);
            }
        }
    }

    /**
     * @Description: 历史记录下拉刷新
     */
    final void refreshChatHistory() {
        // The open conversation is found from the two ids on the application context, not from
        // comeFrom. If both ids are zero or both are set, nothing is requested.
        if (!mAppContext.isLoggedIn()) {
            mChatListView.onRefreshComplete();
        } else {
            if (mAppContext.singleUid == 0 && mAppContext.groupId > 0) {
                CustomProgressDialog.showProgressDialog(this, true, "聊天记录加载中...");
                Log.d(TAG, "---sendGetGroupTalkHistory[groupId:" + mAppContext.groupId + "  lastSn:" + (lastSn - 1) + "]--startTime:" + System.currentTimeMillis());
                mChat.sendGetGroupTalkHistory(mAppContext.groupId, lastSn - 1, 5);
            }
            // The long singleUid is sent back as a decimal string, the same form it was parsed
            // from in onChatEnter.
            if (mAppContext.singleUid > 0 && mAppContext.groupId == 0) {
                CustomProgressDialog.showProgressDialog(this, true, "聊天记录加载中...");
                Log.d(TAG, "---sendGetMyTalkHistoryWithPlayer[groupId:" + mAppContext.singleUid + "  lastSn:" + (lastSn - 1) + "]--startTime:" + System.currentTimeMillis());
                mChat.sendGetMyTalkHistoryWithPlayer(mAppContext.singleUid + "", lastSn - 1, 5);
            }
        }
    }

    /**
     * Type 2 is image, 3 is voice and 4 is video; any other type sends nothing. Only an upload
     * token is requested here, carrying name, type and size. The size is passed as an int.
     */
    private void publishMedia(int type) {
        // The file path is read from the application context field filled in by onActivityResult
        // or voiceStop, so that field must be set before the call.
        String path = "";
        if (type == 2) {
            //待上传图片路径
            path = mAppContext.imagePath;
        } else if (type == 3) {
            //待上传语音路径
            path = mAppContext.voicePath;
        } else if (type == 4) {
            //待上传视频路径
            path = mAppContext.videoPath;
        } else {
            return;
        }

        // Only the token request is sent here. The upload itself continues elsewhere, and its
        // outcome reaches this screen only as a file-upload broadcast that refreshes the list.
        String fileName = FileUtil.getFileName(path);
        long fileSize = FileUtil.getFileSize(path);

        Log.d(TAG, "---sendReqUploadToken[fileName:" + fileName + "]--startTime:" + System.currentTimeMillis());
        mChat.sendReqUploadToken(fileName, type, Long.valueOf(fileSize).intValue());
    }

    /**
     * @Description: 开始语音录制
     */
    final void voiceStart() {
        // Does nothing while a recording is already active, so a second ACTION_DOWN cannot start a
        // second recorder.
        if (AccountPrefsHelper.pageIndex != AccountPrefsHelper.statusActive) {
            voiceName = MediaUtil.getAudioSavePath(mAppContext);
            recorder = new AudioRecorder2Mp3Util(this);
            AccountPrefsHelper.pageIndex = AccountPrefsHelper.statusActive;

            showVoiceDialog();
            recorder.startRecording();
            // The elapsed-time counter is reset before the timer thread starts, because both the
            // timeout check and the minimum-length check read it.
            AccountPrefsHelper.scaleFactor = 0f; // 重置计时
            startTimerThread(mHandler);
        }
    }

    /**
     * @Description: 停止语音录制
     */
    final void voiceStop() {
        // The dialog is always closed and the recording always converted, even after a cancel.
        // Only after that does the state decide whether the file is uploaded or deleted.
        Log.d(TAG, "---voiceStop:" + AccountPrefsHelper.pageIndex);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // 声音文件转换
        recorder.stopRecordingAndConvertFile(voiceName);
        // 删除非MP3音频文件
        recorder.cleanFile(3);

        // An active recording is uploaded only if it lasted at least retryCount seconds. A shorter
        // one shows a warning and is marked done, and its file stays on disk.
        if (AccountPrefsHelper.pageIndex == AccountPrefsHelper.statusActive) {
            AccountPrefsHelper.pageIndex = AccountPrefsHelper.statusIdle;
            AccountPrefsHelper.ratio = 0.0;
            if (AccountPrefsHelper.scaleFactor < AccountPrefsHelper.retryCount) {
                MediaUtil.showWarnToast(this);
                AccountPrefsHelper.pageIndex = AccountPrefsHelper.statusDone;
            } else {
                // The duration is cut down to whole seconds, so 7.8 s of recording is reported as
                // 7.
                mAppContext.voiceDuration = Float.valueOf(AccountPrefsHelper.scaleFactor).intValue();
                mAppContext.voicePath = voiceName;
                publishMedia(3);
            }
        } else if (AccountPrefsHelper.pageIndex == AccountPrefsHelper.statusDone) {
            // A recording cancelled by dragging is marked done, so its file is deleted and nothing
            // is sent.
            AccountPrefsHelper.ratio = 0.0;
            MediaUtil.deleteVoiceFile(voiceName);
        }
    }

    private void showVoiceDialog() {
        // A new dialog is built for each recording, and the views it holds replace the fields that
        // the move handler and mHandler update.
        dialog = new Dialog(this, 2131230735);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window w = dialog.getWindow();
        w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.layout_dialog_audio_recorder);

        dialog_image = (ImageButton) dialog.findViewById(R.id.dialog_image);
        dialog_tv = (TextView) dialog.findViewById(R.id.dialog_tv);
        mvAnimArea = (LinearLayout) dialog.findViewById(R.id.dialog_image_layout);
        mvCancelArea = (RelativeLayout) dialog.findViewById(R.id.layout_cancel);

        dialog.show();
    }

    private void startTimerThread(final Handler handler) {
        // Runs on a background thread and never touches views. It only moves the counters forward
        // and posts messages to mHandler, which updates the dialog on the main thread.
        timeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (AccountPrefsHelper.pageIndex == AccountPrefsHelper.statusActive) {
                    // A timeout of 0 or less turns the limit off. Otherwise, once elapsed time
                    // reaches the limit, message 144 makes mHandler call voiceStop and the loop
                    // ends.
                    if (AccountPrefsHelper.timeoutSeconds > 0 && AccountPrefsHelper.scaleFactor >= AccountPrefsHelper.timeoutSeconds) {
                        // 录音超时
                        handler.sendEmptyMessage(144);
                        break;
                    } else {
                        try {
                            // Each 200 ms tick adds 0.2 s, so five ticks count as one second. The
                            // float sum can drift slightly from the true elapsed time.
                            Thread.sleep(200L);
                            AccountPrefsHelper.scaleFactor += 0.2;
                            // The state is checked again after the sleep, because a cancel or stop
                            // may have come in during it. That way no UI update is posted for a
                            // recording that has ended.
                            if (AccountPrefsHelper.pageIndex == AccountPrefsHelper.statusActive) {
                                AccountPrefsHelper.ratio = recorder.getAmplitude();
                                // 更新录音时间和音量
                                handler.sendEmptyMessage(145);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        timeThread.start();
    }

    /**
     * Runs on the main thread. Message 144 stops the recording and 145 updates the remaining time
     * and the volume picture.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 144:
                    ChatServiceAct.this.voiceStop();
                    break;
                case 145: {
                    // 剩余录音时间
                    float remaining = AccountPrefsHelper.timeoutSeconds - AccountPrefsHelper.scaleFactor;
                    // The remaining time is cut down when shown, so with a 60 s limit and 12.4 s
                    // used it reads "47秒".
                    dialog_tv.setText((int) remaining + "秒");
                    MediaUtil.setDialogImage(dialog_image, AccountPrefsHelper.ratio);
                    break;
                }
            }
        }
    };

    /**
     * Static so it holds the activity only through its own field. It sorts each broadcast by the
     * "chat_action_flag" extra and updates the activity's list, title and ids.
     */
    static class ChatReceiver extends BroadcastReceiver {
        final ChatServiceAct activity;

        ChatReceiver(ChatServiceAct act) {
            super();
            activity = act;
        }

        /**
         * @Description: 接收聊天广播
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared again because any broadcast sent to this receiver reaches
            // onReceive.
            if (intent.getAction().equals(ChatUtils.getChatActionName(activity.mAppContext))) {
                // 获取传送过来的标志
                String chatFlag = intent.getStringExtra("chat_action_flag");
                Log.d(activity.TAG, "---onReceive--- flag:" + chatFlag);

                // Each history branch closes the loading dialog and the pull indicator, even when
                // the batch is empty.
                if (chatFlag.equals("chat_action_flag_single_get_history")) {
                    //单聊历史记录获取成功
                    String jsonArrayContent = intent.getStringExtra("chat_history_list");
                    intent.getStringExtra("oppositeUid");
                    if (!StringUtil.isEmpty(jsonArrayContent)) {
                        JSONArray jsonArray = JSONArray.parseArray(jsonArrayContent);
                        if (jsonArray != null && jsonArray.size() > 0) {
                            activity.batchAddMsgToConversation("chat_single", jsonArray);
                            activity.mAdapter.notifyDataSetChanged();
                        }
                    }
                    CustomProgressDialog.hideProgressDialog();

                    activity.mChatListView.onRefreshComplete();
                } else if (chatFlag.equals("chat_action_flag_group_get_history")) {
                    //群聊历史记录获取成功
                    String jsonArrayContent = intent.getStringExtra("chat_history_list");
                    int groupId = intent.getIntExtra("chat_group_id", 0);
                    Log.d(activity.TAG, "---sendGetMyGroupInfo[groupId:" + groupId + "]--startTime:" + System.currentTimeMillis());
                    // Every group-history reply also asks for the group's info, whether or not any
                    // messages came back.
                    activity.mChat.sendGetMyGroupInfo(groupId);

                    if (!StringUtil.isEmpty(jsonArrayContent)) {
                        JSONArray jsonArray = JSONArray.parseArray(jsonArrayContent);
                        if (jsonArray != null && jsonArray.size() > 0) {
                            activity.batchAddMsgToConversation("chat_group", jsonArray);
                            activity.mAdapter.notifyDataSetChanged();
                        }
                    }
                    CustomProgressDialog.hideProgressDialog();

                    activity.mChatListView.onRefreshComplete();
                } else if (chatFlag.equals("chat_action_flag_group_create_end")) {
                    //群聊创建后信息更新
                    int groupId = intent.getIntExtra("chat_group_id", 0);
                    GroupInfo groupInfo = (GroupInfo) intent.getSerializableExtra("groupInfo");
                    // The new group becomes the open conversation only if the logged-in user
                    // created it, so group creations from other devices or users leave this screen
                    // unchanged.
                    if (groupInfo != null && groupInfo.getCreatorId().equals(activity.loginUserCode)) {
                        activity.mAppContext.groupId = groupId;
                        activity.mAppContext.singleUid = 0L;
                        activity.headTitle.setText(groupInfo.getGroupName());
                    }
                } else if (chatFlag.equals("chat_action_flag_group_add_user_start")) {
                    // Adds members. With changeFlag "single2Group" the one-to-one chat becomes a
                    // new group; otherwise the users are added to the open group only when the
                    // broadcast's group id matches it.
                    int groupId = intent.getIntExtra("chat_group_id", 0);
                    String changeFlag = intent.getStringExtra("changeFlag");
                    String[] userCodes = intent.getStringArrayExtra("userCodes");
                    if (null != userCodes && userCodes.length > 0) {
                        ArrayList<String> listUserInfo = new ArrayList<String>();
                        ArrayList<Object> listUserInfoObject = new ArrayList<Object>();

                        for (String userCode : userCodes) {
                            listUserInfo.add(userCode);
                            listUserInfoObject.add(userCode);
                        }

                        // Setting comeFrom to 3 makes later sends and the title button treat the
                        // screen as a group before the group id is known.
                        if (!StringUtil.isEmpty(changeFlag) && changeFlag.equals("single2Group")) {
                            activity.comeFrom = 3;
                            // the one-to-one peer stays in the new group
                            if (!listUserInfo.contains(activity.oppositeUid)) {
                                // Example: userCodes "4002" and "4003" with peer "4001" give
                                // members 4001, 4002 and 4003 and the title "群聊(3)".
                                listUserInfo.add(0, activity.oppositeUid);
                                listUserInfoObject.add(0, activity.oppositeUid);
                            }

                            String groupName = "群聊(" + listUserInfo.size() + ")";
                            activity.headTitle.setText(groupName);
                            activity.mChat.sendCreateGroup(groupName, listUserInfoObject);

                            // The old one-to-one rows are dropped so the new group starts with an
                            // empty list.
                            activity.dataList.clear();
                            activity.mAdapter.notifyDataSetChanged();
                        } else {
                            if (groupId > 0 && activity.mAppContext.groupId == groupId) {
                                Log.d(activity.TAG, "---sendAddPlayerToGroup[groupId:" + groupId + "]--startTime:" + System.currentTimeMillis());
                                activity.mChat.sendAddPlayerToGroup(activity.mAppContext.groupId, listUserInfo);
                            }
                        }
                    }
                } else if (chatFlag.equals("chat_action_flag_group_message_arrived")) {

                    int groupId = intent.getIntExtra("chat_group_id", 0);
                    // Messages for any group other than the open one are ignored.
                    if (groupId > 0 && activity.mAppContext.groupId == groupId) {
                        String client = intent.getStringExtra("client");
                        Log.d(activity.TAG, "--client:" + client);
                        String uuid = intent.getStringExtra("uuid");
                        intent.getStringExtra("uname");
                        String uid = intent.getStringExtra("uid");
                        String msg = intent.getStringExtra("msg");
                        String sendTime = intent.getStringExtra("sendTime");
                        // Live rows get sn 0 and the broadcast's uuid. A later group update-sn
                        // broadcast replaces the sn by matching that uuid.
                        ChatConversation conversation = activity.addMsgToConversation("chat_group", 0, uuid, uid, msg, sendTime);
                        activity.dataList.add(conversation);
                        activity.mAdapter.notifyDataSetChanged();
                        // Each new message scrolls the list to the last row.
                        activity.mChatListView.getRefreshableView().setSelection(activity.dataList.size() - 1);
                    }
                } else if (chatFlag.equals("chat_action_flag_single_message_arrived")) {
                    String uuid = intent.getStringExtra("uuid");
                    String uid = intent.getStringExtra("uid");
                    String msg = intent.getStringExtra("msg");
                    String sendTime = intent.getStringExtra("sendTime");

                    // Only messages from the user or from the open peer are shown, so messages
                    // from other one-to-one chats that reach this receiver are dropped.
                    if (!StringUtil.isEmpty(uid) &&
                            (uid.equals(activity.loginUserCode) || uid.equals(activity.oppositeUid))) {
                        ChatConversation conversation = activity.addMsgToConversation("chat_single", 0, uuid, uid, msg, sendTime);
                        activity.dataList.add(conversation);
                        activity.mAdapter.notifyDataSetChanged();
                        activity.mChatListView.getRefreshableView().setSelection(activity.dataList.size() - 1);
                    }

                } else if (chatFlag.equals("chat_action_flag_group_delete")
                        || chatFlag.equals("chat_action_flag_group_exit")) {
                    int groupId = intent.getIntExtra("chat_group_id", 0);
                    int eventType = intent.getIntExtra("eventType", 0);
                    GroupInfo groupInfo = (GroupInfo) intent.getSerializableExtra("groupInfo");
                    String uid = intent.getStringExtra("uid");

                    // The screen closes for event 11 on the open group when the group's creator
                    // did it or the logged-in user did. The && operators bind before the ||, so
                    // both alternatives need the event and group match.
                    if (eventType == 11 && groupId > 0 && groupId == activity.mAppContext.groupId
                            && (groupInfo != null && groupInfo.getCreatorId() != null
                            && groupInfo.getCreatorId().equals(uid)
                            || uid.equals(activity.loginUserCode))) {
                        activity.finish();
                    }
                } else if (chatFlag.equals("chat_action_flag_single_delete")) {
                    String oppositeUid = intent.getStringExtra("oppositeUid");
                    int eventType = intent.getIntExtra("eventType", 0);

                    // Event 12 for the open peer closes the screen. The peer id is parsed as a
                    // long and compared with singleUid.
                    if (!StringUtil.isEmpty(oppositeUid) && eventType == 12) {
                        long singleUid = Long.valueOf(oppositeUid).longValue();
                        if (singleUid == activity.mAppContext.singleUid) {
                            activity.finish();
                        }
                    }
                } else if (chatFlag.equals("chat_action_flag_single_clear_history")) {
                    String oppositeUid = intent.getStringExtra("oppositeUid");
                    if (!StringUtil.isEmpty(oppositeUid)) {
                        // Clearing is done in memory only, and only for the open peer; it does not
                        // touch lastSn.
                        long singleUid = Long.valueOf(oppositeUid).longValue();
                        if (activity.mAppContext.singleUid == singleUid) {
                            activity.dataList.clear();
                            activity.mAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (chatFlag.equals("chat_action_flag_group_clear_history")) {
                    int groupId = intent.getIntExtra("chat_group_id", 0);
                    // A group id of 0 in the broadcast also matches when no group is open, because
                    // the stored groupId is then 0 as well.
                    if (activity.mAppContext.groupId == groupId) {
                        activity.dataList.clear();
                        activity.mAdapter.notifyDataSetChanged();
                    }
                } else if (chatFlag.equals("chat_action_flag_group_update")) {
                    //更新群聊名称
                    String groupName = intent.getStringExtra("chat_group_name");
                    int groupId = intent.getIntExtra("chat_group_id", 0);
                    if (activity.mAppContext.groupId == groupId) {
                        activity.headTitle.setText(groupName);
                    }
                } else if (chatFlag.equals("chat_action_flag_single_chat_saved")) {
                    //刷新历史记录的名称
                    boolean refresh = false;
                    // Every row whose sender has a cached name gets that name. The adapter is
                    // notified only if at least one row changed.
                    for (ChatConversation conversation : activity.dataList) {
                        String trueName = activity.mAppContext.nameCache.get(conversation.getUid());
                        if (!StringUtil.isEmpty(trueName)) {
                            conversation.setUserName(trueName);
                            refresh = true;
                        }
                    }
                    if (refresh) {
                        activity.mAdapter.notifyDataSetChanged();
                    }
                } else if (chatFlag.equals("chat_action_flag_group_update_sn")) {
                    // The uuid of a row that was sent live is matched to its server sequence
                    // number, and lastSn is recomputed from the first row. With an empty list the
                    // broadcast's sn becomes lastSn directly; a missing extra gives -1.
                    int sn = intent.getIntExtra("sn", -1);
                    int groupId = intent.getIntExtra("chat_group_id", 0);
                    if (activity.mAppContext.groupId == groupId) {
                        String uuid = intent.getStringExtra("uuid");

                        if (activity.dataList.size() != 0) {
                            for (ChatConversation conversation : activity.dataList) {
                                if (!StringUtil.isEmpty(conversation.getUuid()) && conversation.getUuid().equals(uuid)) {
                                    conversation.setSn(sn);
                                }
                            }
                            activity.lastSn = activity.dataList.get(0).getSn();
                        } else {
                            activity.lastSn = sn;
                        }
                    }
                } else if (chatFlag.equals("chat_action_flag_single_update_sn")) {
                    // Same as the group branch but with no conversation check, so the reply for
                    // any one-to-one chat can change lastSn here.
                    int sn = intent.getIntExtra("sn", -1);
                    String uuid = intent.getStringExtra("uuid");
                    if (activity.dataList.size() != 0) {
                        for (ChatConversation conversation : activity.dataList) {
                            if (!StringUtil.isEmpty(conversation.getUuid()) && conversation.getUuid().equals(uuid)) {
                                conversation.setSn(sn);
                            }
                        }
                        activity.lastSn = activity.dataList.get(0).getSn();
                    } else {
                        activity.lastSn = sn;
                    }
                } else if (chatFlag.equals("chat_action_flag_group_file_upload") ||
                        chatFlag.equals("chat_action_flag_single_file_upload")) {
                    // Only redraws the list. Any change to the rows has to come from another
                    // broadcast.
                    activity.mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Keeps the dot indicator in step with the emoji pager, and fills the second emoji grid when
     * that page is selected.
     */
    static class ExpressionPageChangeListener implements ViewPager.OnPageChangeListener {
        final ChatServiceAct activity;

        ExpressionPageChangeListener(ChatServiceAct act) {
            activity = act;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Page 0 and page 1 swap the same two indicator images between page0 and page1.
            switch (arg0) {
            case 0:
                activity.page0.setImageDrawable(activity.getResources().getDrawable(2130837981));
                activity.page1.setImageDrawable(activity.getResources().getDrawable(2130837982));
                break;
            case 1:
                activity.page1.setImageDrawable(activity.getResources().getDrawable(2130837981));
                activity.page0.setImageDrawable(activity.getResources().getDrawable(2130837982));

                // 为第二页表情GridView填充数据
                List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
                // The second page is rebuilt with a new adapter every time it is selected, and it
                // holds all of faceResIdsHigh, not a fixed count.
                for (int i = 0; i < activity.expressionImgs1.length; i++) {
                    Map<String, Object> listItem = new HashMap<String, Object>();
                    listItem.put("image", activity.expressionImgs1[i]);
                    listItems.add(listItem);
                }
                SimpleAdapter simpleAdapter = new SimpleAdapter(activity.mAppContext, listItems, R.layout.singleexpression,
                        new String[] { "image" }, new int[] { R.id.iv_emotion_item }); // 为GridView添加数据源
                activity.faceGridView2.setAdapter(simpleAdapter);
                activity.faceGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Clicks here mirror the first page, but use the second page's ids and
                        // tags. The tag array must be at least as long as the id array.
                        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), activity.expressionImgs1[position % activity.expressionImgs1.length]);
                        ImageSpan imageSpan = new ImageSpan(activity.mAppContext, bitmap);
                        // 编辑框设置数据
                        SpannableString spannableString = new SpannableString(activity.expressionImgNames1[position]);
                        spannableString.setSpan(imageSpan, 0, activity.expressionImgNames1[position].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        activity.mEditTextContent.getText()
                                .insert(activity.mEditTextContent.getSelectionStart(),
                                        spannableString);

                    }
                });
                break;

            default:
                break;
            }

        }
    }
}
