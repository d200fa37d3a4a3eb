package com.elbevik.app.xxt.view.activity.frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.elbevik.android.common.listener.OnDialogExitListener;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.component.service.ChatService;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.db.GroupInfo;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.view.activity.base.BaseFragmentActivity;
import com.elbevik.app.xxt.view.activity.fragment.ChildhoodTeacherFragment;
import com.elbevik.app.xxt.view.activity.fragment.ContactParentFragment;
import com.elbevik.app.xxt.view.activity.fragment.ContactTeacherFragment;
import com.elbevik.app.xxt.view.activity.fragment.InteractionFragment;
import com.elbevik.app.xxt.view.activity.fragment.MoreFragment;
import com.elbevik.app.xxt.view.activity.fragment.MyTrendsFragment;
import com.elbevik.app.xxt.view.activity.fragment.NewMoreFragment;
import com.elbevik.app.xxt.view.activity.fragment.SstFragment;
import com.elbevik.app.xxt.view.activity.fragment.TrendsFragment;
import com.elbevik.app.xxt.view.activity.fragment.base.BaseFragment;
import com.tencent.android.tpush.XGPushManager;

/**
 * The main frame of version 2 (AccountPrefsHelper.isVersion2): the tabs are fragments, all added
 * to fragment_content at the start and shown one at a time, so each hidden one hears
 * onHiddenChanged and the shown one gets processResume when the frame comes back. Which fragment
 * a tab holds depends on the account:
 * <ul>
 * <li>trends: ChildhoodTeacherFragment for a preschool teacher, TrendsFragment otherwise;</li>
 * <li>my trends: MyTrendsFragment;</li>
 * <li>interaction: InteractionFragment (home events with the EaseMob conversations) when the
 * account is logged in to EaseMob, else SstFragment (home events, with the chat service's
 * broadcasts passed on to it as MainFrameAct does for HomeAct);</li>
 * <li>contacts: ContactParentFragment for a parent, ContactTeacherFragment otherwise;</li>
 * <li>more: NewMoreFragment for a parent, MoreFragment otherwise.</li>
 * </ul>
 * The interaction tab shows the unread count that InteractionFragment broadcasts as tabRedCnt.
 * The "active" extra (from LoginAccountsAct) picks the first tab shown.
 */
public class MainFrameV2Act extends BaseFragmentActivity {

    static final int TAB_TRENDS = 0;
    static final int TAB_MYTRENDS = 1;
    static final int TAB_INTERACTION = 2;
    static final int TAB_CONTACTS = 3;
    static final int TAB_MORE = 4;
    static final int TAB_COUNT = 5;

    static final String ACTION_NOTIFY = "com.elbevik.app.xxt.action.NotifyAction";
    static final String ACTION_PUSH = "com.elbevik.app.xxt.action.PushAction";
    private static final String KEY_CURRENT_TAB = "currentTab";
    private static final String TAG_TAB = "tab";

    final RadioButton[] tabs = new RadioButton[TAB_COUNT];
    final BaseFragment[] fragments = new BaseFragment[TAB_COUNT];
    TextView bvInteraction;
    int currentTab = -1;

    /** Set when the interaction tab holds SstFragment, which lives on the chat service. */
    SstFragment sstFragment;
    private ChatReceiver chatReceiver;
    private NotifyReceiver notifyReceiver;

    @Override
    protected void setContentView() {
        setContentView(R.layout.act_main_frame_v2);
    }

    @Override
    protected void initView() {
        tabs[TAB_TRENDS] = (RadioButton) findViewById(R.id.rb_tab_trends);
        tabs[TAB_MYTRENDS] = (RadioButton) findViewById(R.id.rb_tab_mytrends);
        tabs[TAB_INTERACTION] = (RadioButton) findViewById(R.id.rb_tab_interaction);
        tabs[TAB_CONTACTS] = (RadioButton) findViewById(R.id.rb_tab_contacts);
        tabs[TAB_MORE] = (RadioButton) findViewById(R.id.rb_tab_more);
        bvInteraction = (TextView) findViewById(R.id.bv_interaction);
        // The count saved by InteractionFragment the last time it broadcast one.
        showTabRedCnt(UserPrefsHelper.getInteractionCount(mPreferences));
    }

    @Override
    protected void initEvent() {
        for (int i = 0; i < TAB_COUNT; i++) {
            tabs[i].setOnClickListener(new OnTabClickEvent(this, i));
        }
    }

    @Override
    protected void processLogic() {
        notifyReceiver = new NotifyReceiver(this);
        registerReceiver(notifyReceiver, new IntentFilter(ACTION_NOTIFY));

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAB_COUNT; i++) {
            // After a restart the fragment manager has brought the tabs back already.
            BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(TAG_TAB + i);
            if (fragment == null) {
                fragment = createFragment(i);
                ft.add(R.id.fragment_content, fragment, TAG_TAB + i);
            }
            fragments[i] = fragment;
        }
        ft.commit();
        fm.executePendingTransactions();

        if (fragments[TAB_INTERACTION] instanceof SstFragment) {
            sstFragment = (SstFragment) fragments[TAB_INTERACTION];
            startService(new Intent(this, ChatService.class));
            chatReceiver = new ChatReceiver(this);
            IntentFilter chatFilter = new IntentFilter();
            chatFilter.addAction(ChatUtils.getChatActionName(this));
            chatFilter.addAction(ACTION_PUSH);
            registerReceiver(chatReceiver, chatFilter);
        }

        int active = getIntent().getIntExtra("active", TAB_TRENDS);
        selectTab(active >= 0 && active < TAB_COUNT ? active : TAB_TRENDS);
    }

    /** The fragment of a tab for the logged-in account (see the class comment). */
    BaseFragment createFragment(int tab) {
        switch (tab) {
        case TAB_TRENDS:
            if (AccountPrefsHelper.isTeacher(this) && "\u5e7c".equals(UserPrefsHelper.getSchoolType(mPreferences))) {
                return new ChildhoodTeacherFragment();
            }
            return new TrendsFragment();
        case TAB_MYTRENDS:
            return new MyTrendsFragment();
        case TAB_INTERACTION:
            if (EMChatManager.getInstance().isConnected()) {
                return new InteractionFragment();
            }
            return new SstFragment();
        case TAB_CONTACTS:
            if (AccountPrefsHelper.isParent(this)) {
                return new ContactParentFragment();
            }
            return new ContactTeacherFragment();
        default:
            if (AccountPrefsHelper.isParent(this)) {
                return new NewMoreFragment();
            }
            return new MoreFragment();
        }
    }

    /** Shows the tab's fragment, hides the others, and marks the tab in the tab bar. */
    void selectTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TAB_COUNT; i++) {
            if (i == index) {
                ft.show(fragments[i]);
            } else {
                ft.hide(fragments[i]);
            }
            tabs[i].setChecked(i == index);
            tabs[i].setTextColor(i == index ? Color.parseColor("#4698d2") : Color.parseColor("#666666"));
        }
        ft.commitAllowingStateLoss();
        boolean switched = currentTab >= 0;
        currentTab = index;
        if (switched) {
            resumeCurrentTab();
        }
    }

    /** Lets the shown fragment refresh what may have changed while it was away. */
    void resumeCurrentTab() {
        BaseFragment fragment = fragments[currentTab];
        if (fragment.isAdded() && fragment.getView() != null) {
            fragment.processResume();
        }
    }

    /** The unread count on the interaction tab; none shown for 0. */
    void showTabRedCnt(int count) {
        if (count > 0) {
            bvInteraction.setText(count > 99 ? "99+" : String.valueOf(count));
            bvInteraction.setVisibility(View.VISIBLE);
        } else {
            bvInteraction.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentTab >= 0) {
            resumeCurrentTab();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_TAB, currentTab);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int saved = savedInstanceState.getInt(KEY_CURRENT_TAB, -1);
        if (saved >= 0 && saved < TAB_COUNT) {
            selectTab(saved);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (XGPushManager.onActivityStarted(this) != null) {
            Log.d(TAG, "---------------XGPush");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(notifyReceiver);
        if (chatReceiver != null) {
            unregisterReceiver(chatReceiver);
            stopService(new Intent(this, ChatService.class));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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

    /** InteractionFragment's unread count ("tabRedCnt") for the interaction tab. */
    static class NotifyReceiver extends BroadcastReceiver {
        final MainFrameV2Act activity;

        NotifyReceiver(MainFrameV2Act act) {
            this.activity = act;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            activity.showTabRedCnt(intent.getIntExtra("tabRedCnt", 0));
        }
    }

    /** The chat service's and the push's broadcasts, passed on to SstFragment as MainFrameAct does for HomeAct. */
    static class ChatReceiver extends BroadcastReceiver {
        final MainFrameV2Act activity;

        ChatReceiver(MainFrameV2Act act) {
            this.activity = act;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            SstFragment home = activity.sstFragment;
            if (!home.isAdded() || home.getView() == null) {
                // Its list is built with its view, and loads from the database then.
                return;
            }
            String action = intent.getAction();
            if (action.equals(ChatUtils.getChatActionName(activity))) {
                String mActionFlag = intent.getStringExtra("chat_action_flag"); // 动作标记
                if ("chat_action_flag_home_chat_changed".equals(mActionFlag)) { // 更新首页聊天列表
                    int mEventType = intent.getIntExtra("eventType", 0);
                    int mGroupId = intent.getIntExtra("targetId", 0);
                    boolean mIsShowRed = intent.getBooleanExtra("isShowRed", false);
                    home.syncHomeEventsDB2(mGroupId, mEventType, mIsShowRed);
                } else if ("chat_action_flag_single_clear_history".equals(mActionFlag)) { // 刷新私聊历史
                    home.onFlushChatHistory(12, intent.getIntExtra("targetId", 0));
                } else if ("chat_action_flag_group_clear_history".equals(mActionFlag)) { // 刷新群聊历史
                    home.onFlushChatHistory(11, intent.getIntExtra("chat_group_id", 0));
                } else if ("chat_action_flag_single_delete".equals(mActionFlag)) { // 移除聊天列表
                    home.syncHomeEventsDB(4, intent.getIntExtra("targetId", 0), 12);
                } else if ("chat_action_flag_group_update".equals(mActionFlag)) { // 刷新班级聊天列表
                    GroupInfo groupInfo = new GroupInfo();
                    groupInfo.setGroupId(intent.getIntExtra("chat_group_id", 0));
                    groupInfo.setGroupName(intent.getStringExtra("chat_group_name"));
                    home.onRefreshChatInfo(11, groupInfo, null); // 立即刷新
                } else if ("chat_action_flag_single_chat_saved".equals(mActionFlag)
                        || "chat_action_flag_group_been_joined".equals(mActionFlag)) {
                    home.syncHomeEventsDB(2, null, null);
                }
            } else if (action.equals(ACTION_PUSH)) {
                int targetId = intent.getIntExtra("targetId", -1);
                if (targetId >= 0) {
                    home.addNotifyRed(targetId);
                }
            }
        }
    }

    public static class OnTabClickEvent implements View.OnClickListener {

        final MainFrameV2Act activity;
        private final int index;

        public OnTabClickEvent(MainFrameV2Act act, int index) {
            this.activity = act;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            activity.selectTab(index);
        }
    }
}
