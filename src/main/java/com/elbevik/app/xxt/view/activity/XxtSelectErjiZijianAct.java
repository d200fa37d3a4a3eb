/*
 * Shows the members of one self-built contact group fetched from the server and lets the user pick
 * them. The picks are kept in shared preferences as comma-joined name, code and mail strings, plus
 * group-level type name and code strings. processLogic starts the request, and its listener posts
 * to mHandler, whose result case runs onLoadSuccess. That method parses the members, counts those
 * already picked, builds the list adapter and copies the members into the local member table. The
 * select-all checkbox adds or removes the whole list in those strings on the UI thread, then
 * mirrors the change into a staging table on a worker thread bracketed by handler messages 9 and
 * 10.
 */
package com.elbevik.app.xxt.view.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.error.ActivityTracker;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.MemberInfoDao;
import com.elbevik.app.xxt.model.XxtSelectErjiNeibuZancun;
import com.elbevik.app.xxt.model.XxtSelectErjiZijian;
import com.elbevik.app.xxt.model.db.MemberInfo;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.XxtSelectErjiZijianAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XxtSelectErjiZijianAct extends BaseActivity {

    /**
     * Null until the first successful load, which is why the checkbox listener does nothing before
     * then; the code treats the first entry's type code as the group code for the whole list.
     */
    List<XxtSelectErjiZijian> brands = null;

    BaseJson json;
    SharedPreferences mPreferences;
    private ImageButton ib_head_back;
    private TextView tv_head_center_title;
    private Button btn_head_right;

    ListView act_attendance_home_select_data_list;
    CheckBox act_notice_send_home_select_internal_communication_data_checkbox;// 部门复选框
    TextView act_notice_send_home_select_internal_communication_data_number;// 部门当前选中人数
    /**
     * Total shown after 共; set from the loaded list only while it is still 0, so a later load
     * keeps the first total.
     */
    int yigong = 0;
    /**
     * Count shown after 已选; onLoadSuccess adds one for each listed member already in the saved
     * codes, the checkbox sets it to the total or 0, and message 7 replaces it.
     */
    int yijxuan = 0;
    /**
     * When 1, the next checkbox change callback only resets it to 0 and leaves the selection
     * alone; message 8 sets it so that clearing the box from code does not remove every member.
     */
    int kaiguan = 0;
    /**
     * Staging table of picked member codes with their type code; created in onLoadSuccess, so the
     * checkbox worker threads and the adapter get it only after a load.
     */
    DBHelper<XxtSelectErjiNeibuZancun> db;
    List<XxtSelectErjiNeibuZancun> zancun;
    private MemberInfoDao memberInfoLogic;
    private DBHelper<MemberInfo> memberInfoDBHelper;

    @Override
    protected void setContentView() {
        setContentView(R.layout.xxt_select_yiji_neibu_act);
    }

    @Override
    protected void initView() {
        ib_head_back = (ImageButton) findViewById(R.id.headerbar_ib_back);
        tv_head_center_title = (TextView) findViewById(R.id.headerbar_tv_title);
        btn_head_right = (Button) findViewById(R.id.headerbar_btn_right);
        act_attendance_home_select_data_list = (ListView) findViewById(R.id.act_attendance_home_select_data_list);
        act_notice_send_home_select_internal_communication_data_checkbox = (CheckBox) findViewById(R.id.act_notice_send_home_select_internal_communication_data_checkbox);
        act_notice_send_home_select_internal_communication_data_number = (TextView) findViewById(R.id.act_notice_send_home_select_internal_communication_data_number);

        // 初始化页面标题
        tv_head_center_title.setText("自建通讯录");
        btn_head_right.setText("确定");
        btn_head_right.setVisibility(View.VISIBLE);
        // Cleared on every entry so a select-all flag written during an earlier visit does not
        // carry into this one.
        getSharedPreferences().edit().putBoolean("erjiselectcountquanbu", false).commit();
        memberInfoDBHelper = new DBHelper<MemberInfo>(mAppContext);
        // Used by syncMemberDB to store the loaded members locally.
        memberInfoLogic = MemberInfoDao.getInstance(memberInfoDBHelper);

    }

    @Override
    protected void initEvent() {
        // 点击确定
        btn_head_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Three modes chosen by intent extras; chat_group is tested first, so it wins if
                // both are set. In every mode an empty saved code string means nothing is picked,
                // and only a toast appears.
                if (getIntent().getBooleanExtra("chat_group", false)) {
                    if (!StringUtil.isEmpty(mPreferences.getString("erjiselectMailNumber", ""))) {
                        // A new group gets the dialog with no member, while the add mode below
                        // passes the current member.
                        ChatUtils.showGroupNameDialog(mAppContext, XxtSelectErjiZijianAct.this, mPreferences, null);
                    } else {
                        CustomToast.toastMessage(mAppContext, "请选择人员", false);
                    }
                } else if (getIntent().getBooleanExtra("chat_group_add", false)) {
                    if (!StringUtil.isEmpty(mPreferences.getString("erjiselectMailNumber", ""))) {
                        MemberInfo mMemberInfo = mAppContext.getCurrentMember();
                        if (mMemberInfo != null) {
                            ChatUtils.showGroupNameDialog(mAppContext, XxtSelectErjiZijianAct.this, mPreferences, mMemberInfo);
                            // Clears the current member once the dialog is opened, so a later
                            // confirm with no current member takes the closing path below.
                            mAppContext.setCurrentMember((MemberInfo) null);
                        } else {
                            // Without a current member the picks stay in preferences, and this
                            // screen and the two selection screens held by the tracker are closed.
                            ActivityTracker.getInstance().finishActivity(XxtNoticeSendSelectNameAct.class);
                            ActivityTracker.getInstance().finishActivity(XxtSelectYiJiZijianAct.class);
                            finish();
                        }
                    } else {
                        CustomToast.toastMessage(mAppContext, "请选择人员", false);
                    }
                } else {
                    if (mPreferences.getString("erjiselectMailNumber", "").equals("")) {
                        CustomToast.toastMessage(mAppContext, "请选择人员", false);
                    } else {
                        // Plain mode just closes, leaving the saved strings in preferences.
                        finish();
                    }
                }

            }
        });

        ib_head_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 复选框点击全部选择
        act_notice_send_home_select_internal_communication_data_checkbox
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Ignores changes that arrive before the first load has set brands.
                        if (brands != null) {
                            if (kaiguan == 0) {
                                if (isChecked) {
                                    yijxuan = yigong; // 和所有共计人数相等
                                    act_notice_send_home_select_internal_communication_data_number.setText("共"
                                            + String.valueOf(yigong) + "已选" + yijxuan + "人");// 已选人数
                                    getSharedPreferences().edit().putBoolean("erjiselectcountquanbu", true)
                                            .commit();
                                    // Example: members A and B, saved codes "B" and names "Bob".
                                    // The loop appends A only, giving codes "B,A" and names
                                    // "Bob,Alice", with mails likewise; B is not doubled. All
                                    // three strings are built locally and written together after
                                    // the loop.
                                    String count = getSharedPreferences().getString("erjiselectcount", "");
                                    String number = getSharedPreferences().getString("erjiselectMailNumber", "");
                                    String mail = getSharedPreferences().getString("erjiselectMail", "");
                                    for (int i = 0; i < brands.size(); i++) {
                                        // Membership is an exact match against the entries of the
                                        // comma-joined code string. Only codes not found are
                                        // appended.
                                        if (!containsCode(number, brands.get(i).getCode())) {
                                            // Only the name string is tested for emptiness, but
                                            // all three are written, so the code relies on them
                                            // being empty or filled together.
                                            if (count.equals("")) {
                                                count = brands.get(i).getTrueName();
                                                number = brands.get(i).getCode();
                                                mail = brands.get(i).getMail();
                                            } else {
                                                count = count + "," + brands.get(i).getTrueName();
                                                number = number + "," + brands.get(i).getCode();
                                                mail = mail + "," + brands.get(i).getMail();
                                            }
                                        }
                                    }
                                    // Adds the group's type name and code once to the group-level
                                    // strings; the exact-match test still adds a code that is a
                                    // prefix of one already saved.
                                    if (brands.size() > 0) {
                                        String yijicount = getSharedPreferences().getString("yijiselectcount", "");
                                        String yijicode = getSharedPreferences().getString("yijiselectcode", "");
                                        if (!containsCode(yijicode, brands.get(0).getTypeCode())) {
                                            if (yijicode.equals("")) {
                                                yijicount = brands.get(0).getTypeName();
                                                yijicode = brands.get(0).getTypeCode();
                                            } else {
                                                yijicount = yijicount + "," + brands.get(0).getTypeName();
                                                yijicode = yijicode + "," + brands.get(0).getTypeCode();
                                            }
                                            getSharedPreferences().edit().putString("yijiselectcount", yijicount)
                                                    .commit();
                                            getSharedPreferences().edit().putString("yijiselectcode", yijicode)
                                                    .commit();
                                        }
                                    }

                                    getSharedPreferences().edit().putString("erjiselectcount", count).commit();
                                    getSharedPreferences().edit().putString("erjiselectMailNumber", number).commit();
                                    getSharedPreferences().edit().putString("erjiselectMail", mail).commit();
                                    // Staging writes run off the UI thread. Message 9 shows a
                                    // dialog first, and message 10 hides it and rebuilds the
                                    // adapter so the rows show the new state. Only codes not yet
                                    // staged are inserted, so repeating select-all leaves one row
                                    // per code.
                                    new Thread() {
                                        public void run() {
                                            mHandler.sendEmptyMessage(9);

                                            for (int i = 0; i < brands.size(); i++) {
                                                if (!db.queryForExist(XxtSelectErjiNeibuZancun.class, "erjicode",
                                                        brands.get(i).getCode())) {
                                                    XxtSelectErjiNeibuZancun mXxtSelectErjiNeibuZancun = new XxtSelectErjiNeibuZancun();
                                                    mXxtSelectErjiNeibuZancun.setErjiname(brands.get(i).getTrueName());
                                                    mXxtSelectErjiNeibuZancun.setErjicode(brands.get(i).getCode());
                                                    mXxtSelectErjiNeibuZancun.setYijicode(brands.get(i).getTypeCode());
                                                    db.create(mXxtSelectErjiNeibuZancun);
                                                }
                                            }
                                            mHandler.sendEmptyMessage(10);
                                        }
                                    }.start();
                                } else {
                                    yijxuan = 0;// 都不选则已选是0
                                    act_notice_send_home_select_internal_communication_data_number.setText("共"
                                            + String.valueOf(yigong) + "已选" + yijxuan + "人");

                                    // Unchecking removes this list's members from the selected
                                    // names, codes and mails; other groups' picks stay.
                                    getSharedPreferences().edit().putBoolean("yijiselectcountquanbu", false).commit();
                                    getSharedPreferences().edit().putBoolean("erjiselectcountquanbu", false).commit();
                                    removeBrandsFromSelection();
                                    // The gate is a substring test, and the loop then looks for
                                    // the exact entry. Its index k is removed from both group
                                    // strings, which were appended in pairs and so share
                                    // positions. With no exact entry, both strings are written
                                    // back trimmed but otherwise unchanged.
                                    if (brands.size() > 0 && getSharedPreferences().getString("yijiselectcode", "").contains(
                                            brands.get(0).getTypeCode())) {
                                        String yijicount = getSharedPreferences().getString("yijiselectcount", "");
                                        String yijicode = getSharedPreferences().getString("yijiselectcode", "");
                                        String yijicounts[] = yijicode.split(",");
                                        for (int k = 0; k < yijicounts.length; k++) {
                                            if (yijicounts[k].equals(brands.get(0).getTypeCode())) {
                                                yijicount = StringUtil.removeEntry(yijicount, k);
                                                yijicode = StringUtil.removeEntry(yijicode, k);
                                                break;
                                            }
                                        }
                                        getSharedPreferences().edit().putString("yijiselectcount", yijicount.trim())
                                                .commit();
                                        getSharedPreferences().edit().putString("yijiselectcode", yijicode.trim())
                                                .commit();
                                    }
                                    // Deletes the staged row of each listed code that exists, with
                                    // the same 9 and 10 dialog and adapter rebuild around it.
                                    new Thread() {
                                        public void run() {
                                            mHandler.sendEmptyMessage(9);
                                            for (int i = 0; i < brands.size(); i++) {
                                                if (db.queryForExist(XxtSelectErjiNeibuZancun.class, "erjicode",
                                                        brands.get(i).getCode())) {
                                                    Map<String, Object> map = new HashMap<String, Object>();
                                                    map.put("erjicode", brands.get(i).getCode());
                                                    db.deleteForWhere(XxtSelectErjiNeibuZancun.class, map);
                                                }
                                            }

                                            mHandler.sendEmptyMessage(10);
                                        }
                                    }.start();
                                }
                            } else {
                                // Consumes the one callback that message 8 asked to skip.
                                kaiguan = 0;
                            }
                        }
                    }
                });
    }

    @Override
    protected void processLogic() {
        // mPreferences is assigned here, and the confirm handler reads it.
        mPreferences = getSharedPreferences();

        syncContacts();
    }

    private void syncContacts() {
        // Each callback only posts a message, so all dialog, toast and view work happens in
        // mHandler rather than on the request's thread.
        RequestListener listener = new RequestListener() {

            @Override
            public void onStart() {
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onError(int messageId) {
                Message msg = mHandler.obtainMessage();
                msg.what = -1;
                msg.arg1 = messageId;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onComplete(Object result) {
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        String BASE_URL = "http://api.example/sms/UserCustomXXSels";
        // The query carries the saved school code and the group code passed in the intent's Code
        // extra.
        String requestUrl = BASE_URL + "?school=" + getSharedPreferences().getString("account.SchoolCode", "")
                + "&deptcode=" + getIntent().getStringExtra("Code");
        mAppContext.taskRunner.getJson(listener, requestUrl);
    }

    /**
     * Built in a field initializer with no Looper argument, so it is bound to the thread that
     * constructs the activity. Messages from network callbacks and worker threads are handled
     * there.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // 获取数据中
                CustomProgressDialog.showProgressDialog(XxtSelectErjiZijianAct.this, false, "列表获取中");
                break;

            case 1:
                CustomProgressDialog.hideProgressDialog();

                // The result is cast to BaseJson, and onLoadSuccess turns a null into message -2.
                json = (BaseJson) msg.obj;
                onLoadSuccess(json);
                break;
            case -1:
                CustomProgressDialog.hideProgressDialog();
                int error = msg.arg1;
                // The generic toast shows only when showErrorToast returns false.
                if (!NetworkErrorHandler.showErrorToast(mAppContext, error)) {
                    CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
                }
                break;

            case -2:
                CustomProgressDialog.hideProgressDialog();
                CustomToast.toastMessage(mAppContext, "联系人获取失败，请稍后再试!", false);
                break;
            case 7:// 更新已选人数
                // Message 7 carries the new count as an Integer in obj.
                yijxuan = (Integer) msg.obj;
                act_notice_send_home_select_internal_communication_data_number.setText("共" + String.valueOf(yigong)
                        + "已选" + yijxuan + "人");// 已选人数
                break;
            case 8:// 全选取消
                // kaiguan is set before unchecking, so the resulting callback leaves the saved
                // selection intact.
                kaiguan = 1;
                act_notice_send_home_select_internal_communication_data_checkbox.setChecked(false);
                break;
            case 9:// 加载dialog
                CustomProgressDialog.showProgressDialog(XxtSelectErjiZijianAct.this, false, "");
                break;
            case 10:
                CustomProgressDialog.hideProgressDialog();
                // A new adapter is built each time, carrying the current yijxuan and db.
                XxtSelectErjiZijianAdapter XxtSelectErjiZijianAdapter = new XxtSelectErjiZijianAdapter(
                        XxtSelectErjiZijianAct.this, brands, getSharedPreferences(), mHandler, yijxuan, db);
                act_attendance_home_select_data_list.setAdapter(XxtSelectErjiZijianAdapter);
                break;
            case 11:// 全选开
                // kaiguan is not set here, so if the box was unchecked and kaiguan is 0, the
                // listener runs the full select-all path.
                act_notice_send_home_select_internal_communication_data_checkbox.setChecked(true);
                break;

            default:
                break;
            }
        }
    };

    /**
     * Only result code 1 loads data; any other code shows the server's message.
     */
    final void onLoadSuccess(BaseJson json) {
        if (json == null) {
            mHandler.sendEmptyMessage(-2);
            return;
        }

        switch (json.getResultCode()) {
        case 1:
            brands = new ArrayList<XxtSelectErjiZijian>();
            zancun = new ArrayList<XxtSelectErjiNeibuZancun>();
            // A fresh staging helper is made on every successful response, even one that turns out
            // to hold no members.
            db = new DBHelper<XxtSelectErjiNeibuZancun>(XxtSelectErjiZijianAct.this);
            if (json.getValue() != null) {
                // A null value or the literal "[]" shows the no-data tip and returns before the
                // count, checkbox or adapter are touched.
                if (!json.getValue().equals("[]")) {
                    brands = JSON.parseArray(json.getValue(), XxtSelectErjiZijian.class);
                } else {
                    CustomToast.toastMessage(mAppContext, getString(R.string.no_data_tip), false);
                    return;
                }
            } else {
                CustomToast.toastMessage(mAppContext, getString(R.string.no_data_tip), false);
                return;
            }
            if (yigong == 0) {
                yigong = brands.size();
            }
            // Counts members already saved from an earlier visit, using the same membership test as
            // select-all.
            for (int i = 0; i < brands.size(); i++) {
                if (containsCode(getSharedPreferences().getString("erjiselectMailNumber", ""), brands.get(i).getCode())) {
                    // Example: saved codes "A,C" and members A, B and C add 2 to yijxuan.
                    yijxuan++;
                }
            }
            act_notice_send_home_select_internal_communication_data_number.setText("共" + String.valueOf(yigong)
                    + "已选" + yijxuan + "人");// 已选人数
            // The box starts checked when the group's type code is already saved. Checking it from
            // code fires the listener, and with kaiguan at 0 it runs select-all, which appends any
            // members still missing.
            if (containsCode(getSharedPreferences().getString("yijiselectcode", ""), brands.get(0).getTypeCode())) {
                act_notice_send_home_select_internal_communication_data_checkbox.setChecked(true);
            }
            XxtSelectErjiZijianAdapter XxtSelectErjiZijianAdapter = new XxtSelectErjiZijianAdapter(
                    XxtSelectErjiZijianAct.this, brands, getSharedPreferences(), mHandler, yijxuan, db);
            act_attendance_home_select_data_list.setAdapter(XxtSelectErjiZijianAdapter);
            // Runs after the adapter is set, so the list shows even if the local copy fails.
            syncMemberDB();
            break;

        default:
            CustomToast.toastMessage(mAppContext, json.getResultMessage(), false);
            break;
        }
    }

    /**
     * 加载最新的用户信息到本地数据库
     * */
    private void syncMemberDB() {
        try {
            // Copies each listed member's code, name, avatar and phone into a new record, and all
            // records are inserted in one call.
            ArrayList<MemberInfo> insetMember = new ArrayList<MemberInfo>();
            for (XxtSelectErjiZijian m : brands) {
                MemberInfo mMemberInfo = new MemberInfo();
                mMemberInfo.setUserCode(m.getCode());
                mMemberInfo.setTrueName(m.getTrueName());
                mMemberInfo.setAvatar(m.getAvatar());
                mMemberInfo.setMobile(m.getUserTel());
                insetMember.add(mMemberInfo);
            }
            memberInfoLogic.insertMembers(insetMember);
        } catch (Exception e) {
        }
    }

    /**
     * Collects every listed code and leaves their removal from the saved strings to
     * XxtSelectErjiNeibuAct.removeFromSelection.
     */
    private void removeBrandsFromSelection() {
        List<String> removed = new ArrayList<String>();
        for (XxtSelectErjiZijian brand : brands) {
            removed.add(brand.getCode());
        }
        XxtSelectErjiNeibuAct.removeFromSelection(getSharedPreferences(), removed);
    }

    /**
     * Splits on commas and compares whole entries, so code "A1" is not found in "A12,B" although a
     * substring test would find it.
     */
    private static boolean containsCode(String joined, String code) {
        for (String part : joined.split(",")) {
            if (part.equals(code)) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any progress dialog left by a pending request or staging pass when the screen is
        // destroyed.
        CustomProgressDialog.hideProgressDialog();
    }
}
