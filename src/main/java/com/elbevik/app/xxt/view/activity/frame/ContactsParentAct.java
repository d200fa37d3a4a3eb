/*
 * Shows the contacts for the user's class and opens a chat when an entry is tapped. The
 * constructor loads preferences, builds the list with its adapter, attaches the click handler,
 * then reads the school and class codes and requests the list. A non-empty response replaces the
 * shared dataList in place and refreshes the adapter. The same entries are then written to the
 * member table through MemberInfoDao.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.elbevik.android.error.ActivityTracker;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.OnAdapterSyncListener;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.MemberInfoDao;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.db.MemberInfo;
import com.elbevik.app.xxt.model.json.ParentContacts;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.view.activity.ContactParentAct;
import com.elbevik.app.xxt.view.activity.ContactsGroupAct;
import com.elbevik.app.xxt.view.activity.base.BaseInflaterView;
import com.elbevik.app.xxt.view.adapter.ContactsParentsAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录 Activity
 * 
 */
public class ContactsParentAct extends BaseInflaterView {
    ContactsParentsAdapter       mAdapter;
    private ListView             lvGroup;

    private SharedPreferences    mPreferences;
    private View                 mContentView;
    /**
     * The adapter is handed this same list instance. The list must therefore be changed in place
     * with clear and addAll, not reassigned, or the adapter would keep showing the old list.
     */
    List<ParentContacts>         dataList = new ArrayList<>();

    private String               schoolCode;
    private String               classCode;

    private DBHelper<MemberInfo> memberInfoDBHelper;
    private MemberInfoDao        memberInfoLogic;

    public ContactsParentAct() {
    }

    public ContactsParentAct(Context context, Activity fragment) {
        initContext(context, fragment);
        // Preferences load before initView because the adapter constructor takes mPreferences.
        // processLogic later reads the school and class codes from them.
        mPreferences = getSharedPreferences(fragment);
        initView();
        initEvent();
        processLogic();
    }

    @Override
    protected void initView() {
        mContentView = mInflater.inflate(R.layout.frame_act_contacts_member, null);
        lvGroup = (ListView) mContentView.findViewById(R.id.lv_group);
        mAdapter = new ContactsParentsAdapter(mAppContext, mPreferences, dataList, onAdapterSyncListener);
        lvGroup.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // position is used directly as an index into dataList, the list the adapter was
                // built on.
                ParentContacts parentContacts = dataList.get(position);
                HashMap<String, Serializable> chatMap = new HashMap<>();
                chatMap.put("oppositeUid", parentContacts.getUserCode());
                chatMap.put("oppositeName", parentContacts.getTrueName());
                chatMap.put("oppositeAvatar", parentContacts.getAvatar());
                // ContactsGroupAct is closed through ActivityTracker before the chat service
                // starts with the three opposite-user fields collected above.
                ActivityTracker.getInstance().finishActivity(ContactsGroupAct.class);
                ChatUtils.startChatService(mActivity, 1, chatMap);
            }
        });
    }

    @Override
    protected void processLogic() {
        schoolCode = UserPrefsHelper.getSchoolCode(mPreferences);
        classCode = UserPrefsHelper.getClassCode(mPreferences);

        memberInfoDBHelper = new DBHelper<>(mAppContext);
        memberInfoLogic = MemberInfoDao.getInstance(memberInfoDBHelper);
        syncContactsGroup();
    }

    private void syncContactsGroup() {
        OnSyncListener onSyncListener = new OnSyncListener() {

            @Override
            public void onSyncStart(int requestCode) {
            }

            @Override
            public void onSyncSuccess(int requestCode, String result) {
                // The progress dialog is hidden on success and on error alike, whether or not
                // parsing yields any entries.
                CustomProgressDialog.hideProgressDialog();
                List<ParentContacts> groups = JSONArray.parseArray(result, ParentContacts.class);
                // If parsing yields null or an empty list, dataList and the database are left as
                // they were, so the previous entries stay visible. For example, a response with
                // three contacts replaces the list with those three, and syncMemberDB then passes
                // three MemberInfo rows to insertMembers.
                if (groups != null && groups.size() > 0) {
                    dataList.clear();
                    dataList.addAll(groups);
                    mAdapter.notifyDataSetChanged();
                    // 同步数据到DB
                    syncMemberDB();
                }
            }

            @Override
            public void onSyncError(int requestCode) {
                CustomProgressDialog.hideProgressDialog();
            }

            @Override
            public boolean isShowErrorMsg() {
                // onSyncError only hides the dialog and shows no message of its own.
                return false;
            }
        };

        // schoolCode and classCode are assigned in processLogic just before this method is called,
        // so they must be read before the request is built.
        String apiURL = "http://api.campus.example/sms/StudentTeacherList?school=" + schoolCode + "&classcode=" + classCode;
        Log.d(TAG, "apiURL:" + apiURL);
        // Request code 0 is passed back as requestCode to each callback, but none of the callbacks
        // above examines it.
        syncGet(onSyncListener, 0, apiURL);
    }

    /**
     * Copies only userCode, trueName and avatar of each entry into new MemberInfo objects, then
     * hands the whole batch to insertMembers in a single call. An exception thrown while building
     * or inserting is caught here, so it does not propagate into onSyncSuccess and the list
     * already shown stays as it is.
     */
    final void syncMemberDB() {
        try {
            ArrayList<MemberInfo> mMemberInfos = new ArrayList<MemberInfo>();
            for (ParentContacts data : dataList) {
                MemberInfo mMemberInfo = new MemberInfo();
                mMemberInfo.setUserCode(data.getUserCode());
                mMemberInfo.setTrueName(data.getTrueName());
                mMemberInfo.setAvatar(data.getAvatar());
                mMemberInfos.add(mMemberInfo);
            }
            memberInfoLogic.insertMembers(mMemberInfos);
        } catch (Exception main) {
        }
    }

    /**
     * Passed to the adapter: its invite link is handed on to ContactParentAct's invitation.
     */
    private OnAdapterSyncListener onAdapterSyncListener = new OnAdapterSyncListener() {

        @Override
        public void onSyncOptions(int requestCode, HashMap<String, String> params) {
            // The inviter is looked up from mActivity on every callback, and the adapter's request
            // code and parameter map are passed through unchanged.
            ContactParentAct.inviter(mActivity).onSyncOptions(requestCode, params);
        }
    };

    @Override
    protected View getView() {
        return mContentView;
    }
}
