/*
 * Shows the parent's class contact list and opens a chat with a tapped contact. initView builds
 * the list over dataList. processLogic reads the school and class codes, creates the member DAO
 * and starts a GET request. Its success callback replaces dataList's contents, refreshes the
 * adapter, then mirrors the contacts into the local member table. initEvent reads dataList by
 * tapped position, so the views and adapter from initView must exist before initEvent runs and
 * before any sync result arrives.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.elbevik.android.error.ActivityTracker;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.OnAdapterSyncListener;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.MemberInfoDao;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.db.MemberInfo;
import com.elbevik.app.xxt.model.json.ParentContacts;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.view.activity.ChatServiceV2Act;
import com.elbevik.app.xxt.view.activity.ContactParentAct;
import com.elbevik.app.xxt.view.activity.ContactsGroupAct;
import com.elbevik.app.xxt.view.activity.fragment.base.BaseFragment;
import com.elbevik.app.xxt.view.adapter.ContactsParentsAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactParentFragment extends BaseFragment {

    // header
    private TextView headTitle;
    /**
     * Found by the ibLeftBackFirst id and hidden, so this screen shows no header button.
     */
    private ImageButton headRight;
    // body
    private ListView lvGroup;
    private DBHelper<MemberInfo> memberInfoDBHelper;
    private MemberInfoDao memberInfoLogic;
    private String schoolCode;
    /**
     * Both come from user preferences in processLogic and are used only to build the request
     * query.
     */
    private String classCode;

    // .....................................data.............................................
    List<ParentContacts> dataList = new ArrayList<>();

    // .....................................adapter...........................................
    ContactsParentsAdapter mAdapter;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacts_parent, container, false);
    }

    @Override
    protected void initView(View rootView) {
        headTitle = (TextView) rootView.findViewById(R.id.tv_action_bar_title);
        headTitle.setText("通讯录");
        headRight = (ImageButton) rootView.findViewById(R.id.ibLeftBackFirst);
        headRight.setVisibility(View.GONE);
        lvGroup = (ListView) rootView.findViewById(R.id.lvGroup);
        // Option actions from a row are passed, with their position and bundle, to the object
        // ContactParentAct.inviter returns for the host activity.
        mAdapter = new ContactsParentsAdapter(mAppContext, mPreferences, dataList, new OnAdapterSyncListener() {
            @Override
            public void onSyncOptions(int position, HashMap<String, String> bundle) {
                ContactParentAct.inviter(mActivity).onSyncOptions(position, bundle);
            }
        });

        lvGroup.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes straight from the ListView, so this assumes rows map one to
                // one onto dataList entries.
                ParentContacts item = dataList.get(position);
                // Version 2 accounts go to ChatServiceV2Act with a rewritten uid; other accounts
                // get the raw user code in a map for ChatUtils.
                if (AccountPrefsHelper.isVersion2(mAppContext)) {
                    chatToUser(item.getUserCode(), item.getTrueName(), item.getAvatar());
                } else {
                    HashMap<String, Serializable> map = new HashMap<String, Serializable>();
                    map.put("oppositeUid", item.getUserCode());
                    map.put("oppositeName", item.getTrueName());
                    map.put("oppositeAvatar", item.getAvatar());

                    // ContactsGroupAct is finished through ActivityTracker before the legacy chat
                    // starts.
                    ActivityTracker.getInstance().finishActivity(ContactsGroupAct.class);
                    ChatUtils.startChatService(mActivity, 1, map);
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        schoolCode = UserPrefsHelper.getSchoolCode(mPreferences);
        classCode = UserPrefsHelper.getClassCode(mPreferences);

        memberInfoDBHelper = new DBHelper<MemberInfo>(mAppContext);
        // Must be set before syncContactsGroup runs, because the success callback ends in
        // syncMemberDB, which uses this DAO.
        memberInfoLogic = MemberInfoDao.getInstance(memberInfoDBHelper);

        syncContactsGroup();
    }

    @Override
    public void processResume() {

    }

    private void syncContactsGroup() {
        OnSyncListener listener = new OnSyncListener() {
            @Override
            public void onSyncStart(int what) {

            }

            @Override
            public void onSyncError(int what) {
                CustomProgressDialog.hideProgressDialog();
            }

            @Override
            public void onSyncSuccess(int what, String result) {
                CustomProgressDialog.hideProgressDialog();
                List<ParentContacts> list = JSONArray.parseArray(result, ParentContacts.class);

                // A null or empty parse result leaves the current list and the database untouched.
                if (list != null && list.size() > 0) {
                    dataList.clear();
                    dataList.addAll(list);
                    mAdapter.notifyDataSetChanged();

                    // The list is already refreshed when this runs, and syncMemberDB logs its
                    // failures rather than throwing them.
                    syncMemberDB();
                }
            }

            @Override
            public boolean isShowErrorMsg() {
                return false;
            }
        };

        // The values are joined as they are; a null code is written into the query as the text
        // null.
        String url = "http://school-api.example/sms/StudentTeacherList?school=" + schoolCode + "&classcode=" + classCode;
        Log.d(TAG, "apiURL:" + url);
        syncGet(listener, 0, url);
    }

    /**
     * Copies the user code, name and avatar of each current contact into a new MemberInfo and
     * hands the batch to insertMembers in one call; any exception is logged and swallowed.
     */
    final void syncMemberDB() {
        try {
            ArrayList<MemberInfo> list = new ArrayList<MemberInfo>();
            MemberInfo memberInfo = null;
            for (ParentContacts bean : dataList) {
                memberInfo = new MemberInfo();
                memberInfo.setUserCode(bean.getUserCode());
                memberInfo.setTrueName(bean.getTrueName());
                memberInfo.setAvatar(bean.getAvatar());
                list.add(memberInfo);
            }
            memberInfoLogic.insertMembers(list);
        } catch (Exception e) {
            Log.e(TAG, "syncMemberDB failed", e);
        }
    }

    final void chatToUser(String oppositeUid, String oppositeName, String oppositeAvatar) {
        Intent intent = new Intent(mActivity, ChatServiceV2Act.class);
        // Only a leading 3 becomes 4, so 31005 turns into 41005 while 23 stays 23; a null uid
        // throws before the activity starts.
        intent.putExtra("oppositeUid", oppositeUid.replaceFirst("^3", "4"));
        intent.putExtra("oppositeName", oppositeName);
        intent.putExtra("oppositeAvatar", oppositeAvatar);
        startActivity(intent);
    }
}
