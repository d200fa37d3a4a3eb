/*
 * Shows the members of one department as a list and opens a chat with the tapped member.
 * processLogic reads the signed-in user's school, code and name from preferences and the
 * department code and title from the launching Intent. syncContactsGroup then fetches the member
 * list, refills dataList in place for the adapter, and copies the members into the local member
 * table through syncMemberDB. Taps go either to chatToUser or to ChatUtils depending on
 * AccountPrefsHelper.isVersion2, and both paths close ContactsGroupAct and this screen.
 * Invitations started from the adapter come back through onAdapterSyncListener, which posts them
 * and records the invited code in preferences.
 */
package com.elbevik.app.xxt.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.OnAdapterSyncListener;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.error.ActivityTracker;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.MemberInfoDao;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.XxtSelectErjiZijian;
import com.elbevik.app.xxt.model.db.MemberInfo;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.ContactsUserCustomAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactsUserCustomAct extends BaseActivity {

    private ImageButton headBack;
    private TextView headTitle;
    private ListView lvGroup;
    ContactsUserCustomAdapter mAdapter;
    /**
     * Backing list handed to the adapter in initView; syncContactsGroup clears and refills this
     * same object rather than replacing it, so the adapter and the item click handler both read
     * the current rows.
     */
    List<XxtSelectErjiZijian> dataList = new ArrayList<XxtSelectErjiZijian>();
    private DBHelper<MemberInfo> memberInfoDBHelper;
    /**
     * Created in processLogic, so syncMemberDB only works after processLogic has run.
     */
    private MemberInfoDao memberInfoLogic;

    String schoolCode;
    String userCode;
    String trueName;
    /**
     * Department code from the "deptCode" Intent extra, sent as the deptcode query parameter.
     */
    private String deptCode;

    @Override
    protected void setContentView() {
        setContentView(R.layout.xxt_contacts_user_grade_act);
    }

    @Override
    protected void initView() {
        headBack = (ImageButton) findViewById(R.id.head_back);
        headTitle = (TextView) findViewById(R.id.head_title);
        lvGroup = (ListView) findViewById(R.id.lv_group);
        // The adapter gets onAdapterSyncListener so its rows can send invitation requests through
        // this activity.
        mAdapter = new ContactsUserCustomAdapter(mAppContext, mPreferences, dataList, onAdapterSyncListener);
        lvGroup.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes dataList directly, which lines up with the adapter because both
                // use the same list.
                final XxtSelectErjiZijian obj = dataList.get(position);
                // There are two chat paths: one opens ChatServiceV2Act with a rewritten user code,
                // and the other passes the raw code to ChatUtils with mode 1.
                if (AccountPrefsHelper.isVersion2(mAppContext)) {
                    chatToUser(obj.getCode(), obj.getTrueName(), obj.getAvatar());
                } else {
                    HashMap<String, Serializable> mapParam = new HashMap<>();
                    mapParam.put("oppositeUid", obj.getCode());
                    mapParam.put("oppositeName", obj.getTrueName());
                    mapParam.put("oppositeAvatar", obj.getAvatar());
                    // Closes the department list screen as well, so leaving the chat does not
                    // return through it.
                    ActivityTracker.getInstance().finishActivity(ContactsGroupAct.class);
                    ChatUtils.startChatService(ContactsUserCustomAct.this, 1, mapParam);
                    finish();
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        // Preferences are re-read here before the user's school, code and name are taken from
        // them; these three values are reused by the request URL, the self-chat check and the
        // invitation headers.
        mPreferences = getSharedPreferences();
        schoolCode = UserPrefsHelper.getSchoolCode(mPreferences);
        userCode = UserPrefsHelper.getUserCode(mPreferences);
        trueName = UserPrefsHelper.getRealName(mPreferences);

        deptCode = getIntent().getStringExtra("deptCode");
        String deptName = getIntent().getStringExtra("deptName");
        headTitle.setText(deptName);

        this.memberInfoDBHelper = new DBHelper<>(mAppContext);
        this.memberInfoLogic = MemberInfoDao.getInstance(this.memberInfoDBHelper);
        // Runs last, after the department code and the DAO are set, because the request URL and
        // the database copy depend on both.
        syncContactsGroup();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * GET with mode 0; the progress dialog is shown on start and hidden on both success and error.
     */
    private void syncContactsGroup() {
        String url = "http://i.contacts.example/sms/UserCustomXXSels?school=" + schoolCode + "&deptcode=" + deptCode;
        syncGet(new OnSyncListener() {

            @Override
            public void onSyncStart(int mode) {
                CustomProgressDialog.showProgressDialog(ContactsUserCustomAct.this, false, "加载中");
            }

            @Override
            public void onSyncSuccess(int mode, String result) {
                CustomProgressDialog.hideProgressDialog();
                List<XxtSelectErjiZijian> list = JSONArray.parseArray(result, XxtSelectErjiZijian.class);
                // A null or empty response leaves the previous rows and the member table
                // untouched, so an empty reply never blanks the list.
                if (list != null && list.size() > 0) {
                    dataList.clear();
                    dataList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    // Runs only after dataList holds the new rows, since it copies from dataList.
                    syncMemberDB();
                }
            }

            @Override
            public void onSyncError(int mode) {
                CustomProgressDialog.hideProgressDialog();
            }

        }, 0, url);
    }

    /**
     * Copies each row's code, name, avatar and phone into a MemberInfo and inserts the batch at
     * once; any exception from mapping or inserting is caught here and the list on screen is
     * unaffected.
     */
    final void syncMemberDB() {
        try {
            ArrayList<MemberInfo> list = new ArrayList<>();
            for (XxtSelectErjiZijian erjiZijian : dataList) {
                MemberInfo info = new MemberInfo();
                info.setUserCode(erjiZijian.getCode());
                info.setTrueName(erjiZijian.getTrueName());
                info.setAvatar(erjiZijian.getAvatar());
                info.setMobile(erjiZijian.getUserTel());
                list.add(info);
            }
            memberInfoLogic.insertMembers(list);
        } catch (Exception e) {

        }
    }

    final void chatToUser(String userCode, String userName, String userAvatar) {
        // The parameter shadows the field, so this.userCode is the signed-in user; tapping one's
        // own row shows a toast and opens nothing.
        if (this.userCode.equals(userCode)) {
            CustomToast.toastMessage(mAppContext, "不能和自己聊天", false);
            return;
        }
        Intent intent = new Intent(ContactsUserCustomAct.this, ChatServiceV2Act.class);
        // Only a leading "3" is swapped for "4": for example "31005" becomes "41005", while
        // "13005" is passed unchanged.
        intent.putExtra("oppositeUid", userCode.replaceFirst("^3", "4"));
        intent.putExtra("oppositeName", userName);
        intent.putExtra("oppositeAvatar", userAvatar);
        startActivity(intent);
        ActivityTracker.getInstance().finishActivity(ContactsGroupAct.class);
        finish();
    }

    /**
     * Handles adapter requests by mode; only mode 1, an invitation, does anything.
     */
    private OnAdapterSyncListener onAdapterSyncListener = new OnAdapterSyncListener() {
        @Override
        public void onSyncOptions(int mode, HashMap<String, String> headersMap) {
            switch (mode) {
                case 1:
                    headersMap.put("user", userCode);
                    headersMap.put("truename", trueName);
                    headersMap.put("bschool", schoolCode);
                    // Reads the invited user's code from the "buser" entry the caller put into the
                    // map; it is kept final so the success callback can store it.
                    final String s = headersMap.get("buser");
                    syncPost(new OnSyncListener() {

                        @Override
                        public void onSyncStart(int mode) {
                            CustomProgressDialog.showProgressDialog(ContactsUserCustomAct.this, true, "邀请发送中");
                        }

                        @Override
                        public void onSyncSuccess(int mode, BaseJson baseJson) {
                            CustomProgressDialog.hideProgressDialog();
                            CustomToast.toastMessage(mAppContext, baseJson.getResultMessage(), false);
                            // Records the invitee only after the server replies with success, so
                            // an error leaves the invited list unchanged.
                            UserPrefsHelper.addInvitedUserCode(mPreferences, s);
                        }

                        @Override
                        public void onSyncSuccess(int mode, String result) {
                        }

                        @Override
                        public void onSyncError(int mode) {
                            CustomProgressDialog.hideProgressDialog();
                        }

                    }, mode, "http://i.contacts.example/sms/SendYaoQing", headersMap);
                    break;
                default:
                    break;
            }
        }
    };
}
