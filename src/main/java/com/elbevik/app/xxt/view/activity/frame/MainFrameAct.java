/*
 * Builds the app's main screen as a three-page ViewPager with a tab label per page, and relays
 * chat and push broadcasts to the home page. initViewPager picks the first and third pages from
 * the account role: teacher, parent or neither. The middle page is always HomeAct. Tab clicks move
 * the pager, and the page-change listener recolours the labels to match. processLogic starts
 * ChatService and registers ChatReceiver, and onDestroy unregisters it and stops the service. The
 * receiver and onResume both rely on the page objects that initViewPager created.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elbevik.android.common.listener.OnDialogExitListener;
import com.elbevik.android.common.util.ColorsUtil;
import com.elbevik.android.common.widget.BadgeView;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.component.service.ChatService;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.db.GroupInfo;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.MainFramePagerAdapter;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

public class MainFrameAct extends BaseActivity {


    /**
     * The receiver calls into homeAct on every handled broadcast, so this must be built in
     * initViewPager before such broadcasts arrive.
     */
    HomeAct homeAct;
    TextView tvTabCZZJ;
    TextView tvTabXXT;
    TextView tvTabTXL;
    ViewPager mPager;

    /**
     * Only the page objects matching the account role are created; the rest stay null, so onResume
     * must call only the one initViewPager built.
     */
    private ContactsAct contactsAct; // 教职人员
    private ContactsParentAct cParentAct; // 家长联系人
    private FootMarkParentsSchoolAct fmParentsSchoolAct; // 学校学程(家长)
    private FootMarkParentsChildAct fmParentsChildAct; // 子女学程(家长)
    private FootMarkNewAct fmNewAct; // 学程(教师)
    /**
     * List position doubles as pager position and tab index, so it always holds exactly three
     * views in tab order 0, 1, 2.
     */
    private List<View> tabViews = new ArrayList<View>();

    ColorsUtil mycolors;

    /**
     * Badges start hidden with empty text, and nothing in this class shows them.
     */
    private BadgeView badgeTabXXKJ;
    private BadgeView badgeTabXXT;
    private BadgeView badgeTabTXL;

    /**
     * Kept as a field so onDestroy can unregister the same instance that processLogic registered.
     */
    private ChatReceiver chatReceiver;


    @Override
    protected void setContentView() {
        setContentView(R.layout.act_main_frame);
        // The page-change listener reads these colours, so this has to exist before any page is
        // selected.
        mycolors = new ColorsUtil(mAppContext);
    }

    @Override
    protected void initView() {
        initTabTextView();
        initViewPager();
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void processLogic() {
        // The receiver listens for two actions: a chat action whose name ChatUtils derives from
        // the context, and a fixed push action.
        startService(new Intent(mAppContext, ChatService.class));
        IntentFilter chatFilter = new IntentFilter();
        chatReceiver = new ChatReceiver(this);
        chatFilter.addAction(ChatUtils.getChatActionName(mAppContext));
        chatFilter.addAction("com.elbevik.app.xxt.action.PushAction");
        registerReceiver(chatReceiver, chatFilter);
    }

    private void initTabTextView() {
        tvTabCZZJ = (TextView) findViewById(R.id.tvTab1);
        // Anti-aliasing smooths the label text.
        tvTabCZZJ.getPaint().setAntiAlias(true);
        tvTabXXT = (TextView) findViewById(R.id.tvTab2);
        tvTabXXT.getPaint().setAntiAlias(true);
        tvTabTXL = (TextView) findViewById(R.id.tvTab3);
        tvTabTXL.getPaint().setAntiAlias(true);

        // Each badge is anchored to its tab label with the same background and position 6, then
        // emptied and hidden.
        badgeTabXXKJ = new BadgeView(this, tvTabCZZJ);
        badgeTabXXKJ.setBackgroundResource(2130838084);
        badgeTabXXKJ.setBadgePosition(6);
        badgeTabXXKJ.setText("");
        badgeTabXXKJ.hide();

        badgeTabXXT = new BadgeView(this, tvTabXXT);
        badgeTabXXT.setBackgroundResource(2130838084);
        badgeTabXXT.setBadgePosition(6);
        badgeTabXXT.setText("");
        badgeTabXXT.hide();

        badgeTabTXL = new BadgeView(this, tvTabTXL);
        badgeTabTXL.setBackgroundResource(2130838084);
        badgeTabTXL.setBadgePosition(6);
        badgeTabTXL.setText("");
        badgeTabTXL.hide();


        // The index given to each listener must match the label's page position in tabViews.
        tvTabCZZJ.setOnClickListener(new OnTabClickEvent(this, 0));
        tvTabXXT.setOnClickListener(new OnTabClickEvent(this, 1));
        tvTabTXL.setOnClickListener(new OnTabClickEvent(this, 2));
    }

    private void initViewPager() {
        mPager = (ViewPager) findViewById(R.id.vPager);

        // Clearing first stops a repeated call from growing the list past three pages.
        tabViews.clear();

        // Page 0 by role: a teacher gets FootMarkNewAct; a parent gets the child page if a school
        // type is stored and it is preschool, otherwise the school page; any other account gets a
        // blank View so the pager still has three pages. For example, a parent with no stored
        // school type gets fmParentsSchoolAct.
        if (AccountPrefsHelper.isTeacher(mAppContext)) {
            fmNewAct = new FootMarkNewAct(mAppContext, this);
            tabViews.add(fmNewAct.getView());
        } else if (AccountPrefsHelper.isParent(mAppContext)) {
            if (null != UserPrefsHelper.getSchoolType(AccountPrefsHelper.getPrefs(mAppContext))) {
                if (UserPrefsHelper.isPreschool(mPreferences)) {
                    fmParentsChildAct = new FootMarkParentsChildAct(mAppContext, this);
                    tabViews.add(fmParentsChildAct.getView());
                } else {
                    fmParentsSchoolAct = new FootMarkParentsSchoolAct(mAppContext, this);
                    tabViews.add(fmParentsSchoolAct.getView());
                }
            } else {
                fmParentsSchoolAct = new FootMarkParentsSchoolAct(mAppContext, this);
                tabViews.add(fmParentsSchoolAct.getView());
            }
        } else {
            tabViews.add(new View(mAppContext));
        }
        // The home page always sits at index 1.
        homeAct = new HomeAct(mAppContext, this);
        tabViews.add(homeAct.getView());

        // Page 2 follows the same role test as page 0, with a blank View when the account is
        // neither teacher nor parent.
        if (AccountPrefsHelper.isTeacher(mAppContext)) {
            contactsAct = new ContactsAct(mAppContext, this);
            tabViews.add(contactsAct.getView());
        } else if (AccountPrefsHelper.isParent(mAppContext)) {
            cParentAct = new ContactsParentAct(mAppContext, this);
            tabViews.add(cParentAct.getView());
        } else {
            tabViews.add(new View(mAppContext));
        }

        MainFramePagerAdapter mpAdapter = new MainFramePagerAdapter(tabViews);
        mPager.setAdapter(mpAdapter);
        // The listener recolours the tab labels whenever the selected page changes.
        mPager.setOnPageChangeListener(new OnPageChangeEvent(this));
        mPager.setCurrentItem(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page to refresh is chosen by comparing the stored school type with two literals;
        // anything else falls back to the school page. A parent with no stored school type
        // refreshes nothing, and a teacher refreshes fmNewAct.
        if (AccountPrefsHelper.isTeacher(mAppContext)) {
            fmNewAct.onPublishCallback();
        } else if (AccountPrefsHelper.isParent(mAppContext)) {
            if (null != UserPrefsHelper.getSchoolType(AccountPrefsHelper.getPrefs(mAppContext))) {
                if (UserPrefsHelper.getSchoolType(AccountPrefsHelper.getPrefs(mAppContext)).equals("\u5c0f")) {
                    fmParentsSchoolAct.onPublishCallback();
                } else if (UserPrefsHelper.getSchoolType(AccountPrefsHelper.getPrefs(mAppContext)).equals("\u5e7c")) {
                    fmParentsChildAct.onPublishCallback();
                } else {
                    fmParentsSchoolAct.onPublishCallback();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the instance registered in processLogic, then stops the service that
        // processLogic started.
        unregisterReceiver(chatReceiver);
        stopService(new Intent(mAppContext, ChatService.class));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs only when the push call returns a non-null result.
        if (XGPushManager.onActivityStarted(this) != null) {
            Log.d(TAG, "---------------XGPush");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so this screen is not closed by it; a dialog opens
        // instead, and its confirm callback does nothing here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ChatUtils.showClearDialog(this, new OnDialogExitListener() {

                @Override
                public void onSureExit() {
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static nested class holding an explicit reference to the activity rather than an implicit
     * outer one.
     */
    static class ChatReceiver extends BroadcastReceiver {
        final MainFrameAct activity;

        ChatReceiver(MainFrameAct act) {
            this.activity = act;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Chat broadcasts are dispatched by their flag extra; push broadcasts only carry a
            // target id.
            String action = intent.getAction();
            if (action.equals(ChatUtils.getChatActionName(activity.mAppContext))) {
                String mActionFlag = intent.getStringExtra("chat_action_flag"); // 动作标记
                if (mActionFlag.equals("chat_action_flag_home_chat_changed")) { // 更新首页聊天列表
                    // Missing extras default to 0, 0 and false.
                    int mEventType = intent.getIntExtra("eventType", 0);
                    int mGroupId = intent.getIntExtra("targetId", 0);
                    boolean mIsShowRed = intent.getBooleanExtra("isShowRed", false);
                    activity.homeAct.syncHomeEventsDB2(mGroupId, mEventType, mIsShowRed);
                } else if (mActionFlag.equals("chat_action_flag_single_clear_history")) { // 刷新私聊历史
                    int mTargetID = intent.getIntExtra("targetId", 0);
                    // A private-chat clear passes 12 with a target id, and a group clear below
                    // passes 11 with a group id.
                    activity.homeAct.onFlushChatHistory(12, mTargetID);
                } else if (mActionFlag.equals("chat_action_flag_group_clear_history")) { // 刷新群聊历史
                    int mGroupId = intent.getIntExtra("chat_group_id", 0);
                    activity.homeAct.onFlushChatHistory(11, mGroupId);
                } else if (mActionFlag.equals("chat_action_flag_single_delete")) { // 移除聊天列表
                    int mTargetID = intent.getIntExtra("targetId", 0);
                    // The first argument 4 goes with the target id and 12; other flags below pass
                    // 2 with nulls.
                    activity.homeAct.syncHomeEventsDB(4, mTargetID, 12);
                } else if (mActionFlag.equals("chat_action_flag_group_update")) { // 刷新班级聊天列表
                    int mGroupId = intent.getIntExtra("chat_group_id", 0);
                    String mGroupName = intent.getStringExtra("chat_group_name");
                    // Only id and name are set on the GroupInfo, and it is passed with a null
                    // third argument.
                    GroupInfo groupInfo = new GroupInfo();
                    groupInfo.setGroupId(mGroupId);
                    groupInfo.setGroupName(mGroupName);
                    activity.homeAct.onRefreshChatInfo(11, groupInfo, null); // 立即刷新
                } else if (mActionFlag.equals("chat_action_flag_single_chat_saved")) {
                    // This flag and the one after it trigger the same call.
                    activity.homeAct.syncHomeEventsDB(2, null, null);
                } else if (mActionFlag.equals("chat_action_flag_group_been_joined")) {
                    activity.homeAct.syncHomeEventsDB(2, null, null);
                }
            } else if (action.equals("com.elbevik.app.xxt.action.PushAction")) {
                // Defaulting to -1 skips broadcasts without a target id; 0 still counts as valid.
                int targetId = intent.getIntExtra("targetId", -1);
                if (targetId >= 0) {
                    activity.homeAct.addNotifyRed(targetId);
                }
            }
        }

    }

    /**
     * Only onPageSelected does work; the other two callbacks are empty.
     */
    public static class OnPageChangeEvent implements ViewPager.OnPageChangeListener {

        final MainFrameAct activity;

        public OnPageChangeEvent(MainFrameAct act) {
            this.activity = act;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // For positions 0 to 2, the selected tab gets tab_selected colour and its own top
            // icon, and the other two get tab_normal. Any other position changes nothing.
            switch (position) {
            case 0:
                activity.tvTabXXT.setTextColor(activity.mycolors.getColor(R.color.tab_normal));
                activity.tvTabCZZJ.setTextColor(activity.mycolors.getColor(R.color.tab_selected));
                activity.tvTabTXL.setTextColor(activity.mycolors.getColor(R.color.tab_normal));

                // Icons go in the top compound-drawable slot with intrinsic bounds; each tab
                // switches between its own pair of resources.
                activity.tvTabXXT.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(2130837931), null, null);
                activity.tvTabCZZJ.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(2130837928), null, null);
                activity.tvTabTXL.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(2130837929), null, null);
                break;
            case 1:
                activity.tvTabXXT.setTextColor(activity.mycolors.getColor(R.color.tab_selected));
                activity.tvTabCZZJ.setTextColor(activity.mycolors.getColor(R.color.tab_normal));
                activity.tvTabTXL.setTextColor(activity.mycolors.getColor(R.color.tab_normal));

                activity.tvTabXXT.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(2130837932), null, null);
                activity.tvTabCZZJ.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(2130837927), null, null);
                activity.tvTabTXL.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(2130837929), null, null);
                break;
            case 2:
                activity.tvTabXXT.setTextColor(activity.mycolors.getColor(R.color.tab_normal));
                activity.tvTabCZZJ.setTextColor(activity.mycolors.getColor(R.color.tab_normal));
                activity.tvTabTXL.setTextColor(activity.mycolors.getColor(R.color.tab_selected));

                activity.tvTabXXT.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(2130837931), null, null);
                activity.tvTabCZZJ.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(2130837927), null, null);
                activity.tvTabTXL.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(2130837930), null, null);
                break;
            }
        }

    }

    /**
     * Each label gets its own listener with a fixed page index set at construction.
     */
    public static class OnTabClickEvent implements View.OnClickListener {

        final MainFrameAct activity;
        private int index = 0;

        public OnTabClickEvent(MainFrameAct act, int index) {
            this.activity = act;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // When the item changes, the pager's page-change listener recolours the tabs, so
            // clicks need no colour code of their own.
            activity.mPager.setCurrentItem(index);
        }
    }

}
