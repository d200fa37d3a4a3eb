/*
 * Shows the people of one department and lets the user pick them into a selection kept in
 * SharedPreferences. The list is fetched as JSON using the school code stored in preferences and
 * the department code from the intent. The selection is held in comma-separated strings kept in
 * step by position: names, user codes and mails for people, and names and codes for departments. A
 * select-all checkbox adds or removes every listed person and the first row's department, while a
 * background thread mirrors the change into a local table of XxtSelectErjiNeibuZancun rows.
 * Request callbacks, the adapter and the worker threads all report through mHandler, which updates
 * the count label, the checkbox and the list on the UI thread.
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
import com.elbevik.app.xxt.model.XxtSelectErjiNeibu;
import com.elbevik.app.xxt.model.XxtSelectErjiNeibuZancun;
import com.elbevik.app.xxt.model.db.MemberInfo;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.XxtSelectErjiNeibuAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XxtSelectErjiNeibuAct extends BaseActivity {
    private ImageButton ib_head_back;
    private TextView tv_head_center_title;
    private Button btn_head_right;

    /**
     * syncMemberDB uses this helper and DAO pair to store each fetched person as a MemberInfo row.
     */
    private DBHelper<MemberInfo> memberInfoDBHelper;
    private MemberInfoDao memberInfoLogic;

    BaseJson json;
    /**
     * Stays null until the first successful load, and the checkbox listener does nothing while it
     * is null. A load whose value is null or "[]" leaves it as an empty list.
     */
    List<XxtSelectErjiNeibu> brands = null;
    List<XxtSelectErjiNeibuZancun> zancun;
    ListView act_attendance_home_select_data_list;
    SharedPreferences mPreferences;
    CheckBox act_notice_send_home_select_internal_communication_data_checkbox;
    TextView act_notice_send_home_select_internal_communication_data_number;

    /**
     * yigong is the total number of people, shown in the label as "共N已选M人".
     */
    int yigong = 0;
    /**
     * yijxuan is the number of listed people that are selected, the M in that label.
     */
    int yijxuan = 0;
    /**
     * When kaiguan is 1, the next checkbox change is consumed: the listener resets it to 0 and
     * leaves the selection untouched.
     */
    int kaiguan = 0;

    /**
     * Created on each successful load and shared with the adapter and the worker threads; it is
     * null before then.
     */
    DBHelper<XxtSelectErjiNeibuZancun> db;
    /**
     * The handler is created as a field of the activity on the main thread, so every message sent
     * from a request callback or worker thread runs here on the UI thread. Codes 0 and 9 show
     * progress, 1 delivers the result, -1 and -2 report failures, 7 updates the count, 8 and 11
     * drive the checkbox, and 10 rebuilds the list.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CustomProgressDialog.showProgressDialog(
                            XxtSelectErjiNeibuAct.this, false, "列表获取中");
                    break;
                case 1:
                    CustomProgressDialog.hideProgressDialog();
                    json = (BaseJson) msg.obj;
                    onLoadSuccess(json);
                    break;
                case 7:
                    // A sender of code 7 must put an Integer in obj, or this cast throws.
                    yijxuan = (Integer) msg.obj;
                    act_notice_send_home_select_internal_communication_data_number
                            .setText("共" + String.valueOf(yigong) + "已选"
                                    + yijxuan + "人");
                    break;
                case 8:
                    // Sets the flag before unchecking, so the change listener fired by
                    // setChecked(false) only resets kaiguan. The other people in the selection are
                    // then not removed in bulk.
                    kaiguan = 1;
                    act_notice_send_home_select_internal_communication_data_checkbox
                            .setChecked(false);
                    break;
                case 9:
                    CustomProgressDialog.showProgressDialog(
                            XxtSelectErjiNeibuAct.this, false, "");
                    break;
                case 10:
                    CustomProgressDialog.hideProgressDialog();
                    // Worker threads send code 10 after their table writes. Building a new adapter
                    // makes the rows reflect the updated preferences and table.
                    XxtSelectErjiNeibuAdapter adapter = new XxtSelectErjiNeibuAdapter(
                            XxtSelectErjiNeibuAct.this, brands,
                            getSharedPreferences(), mHandler, yijxuan, db);
                    act_attendance_home_select_data_list.setAdapter(adapter);
                    break;
                case 11:
                    // Checking the box fires the change listener, which takes the select-all path
                    // when kaiguan is 0.
                    act_notice_send_home_select_internal_communication_data_checkbox
                            .setChecked(true);
                    break;
                case -2:
                    CustomProgressDialog.hideProgressDialog();
                    CustomToast.toastMessage(mAppContext, "联系人获取失败，请稍后再试!", false);
                    break;
                case -1:
                    CustomProgressDialog.hideProgressDialog();
                    // arg1 holds the code passed to onError. A generic toast is shown only when
                    // NetworkErrorHandler.showErrorToast returns false.
                    int errorCode = msg.arg1;
                    if (!NetworkErrorHandler.showErrorToast(mAppContext,
                            errorCode)) {
                        CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!",
                                false);
                    }
                    break;
            }
        }
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.xxt_select_five);

    }

    @Override
    protected void initView() {
        ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
        tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
        btn_head_right = (Button) findViewById(R.id.btn_head_right);

        act_attendance_home_select_data_list = (ListView) findViewById(R.id.act_attendance_home_select_data_list);
        act_notice_send_home_select_internal_communication_data_checkbox = (CheckBox) findViewById(R.id.act_notice_send_home_select_internal_communication_data_checkbox);
        act_notice_send_home_select_internal_communication_data_number = (TextView) findViewById(R.id.act_notice_send_home_select_internal_communication_data_number);

        tv_head_center_title.setText("内部通讯录");
        btn_head_right.setText("确定");
        btn_head_right.setVisibility(View.VISIBLE);

        // Clears the all-selected flag each time the screen opens. Only checking the box sets it
        // again.
        getSharedPreferences().edit()
                .putBoolean("erjiselectcountquanbu", false).commit();

        memberInfoDBHelper = new DBHelper<MemberInfo>(mAppContext);
        memberInfoLogic = MemberInfoDao.getInstance(memberInfoDBHelper);

    }

    @Override
    protected void initEvent() {
        btn_head_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The intent extras are tested in order: chat_group, then chat_group_add,
                // otherwise plain picking. mPreferences is assigned in processLogic, so this
                // handler relies on processLogic having run.
                if (getIntent().getBooleanExtra("chat_group", false)) {
                    if (!StringUtil.isEmpty(mPreferences.getString(
                            "erjiselectMailNumber", ""))) {
                        // 创建
                        ChatUtils.showGroupNameDialog(mAppContext,
                                XxtSelectErjiNeibuAct.this, mPreferences, null);
                    } else {
                        CustomToast.toastMessage(mAppContext, "请选择人员", false);
                    }
                } else if (getIntent().getBooleanExtra("chat_group_add", false)) {
                    if (!StringUtil.isEmpty(mPreferences.getString(
                            "erjiselectMailNumber", ""))) {
                        // 邀请，创建
                        MemberInfo info = mAppContext.getCurrentMember();
                        if (info != null) {
                            ChatUtils.showGroupNameDialog(mAppContext,
                                    XxtSelectErjiNeibuAct.this, mPreferences,
                                    info);
                            mAppContext.setCurrentMember(null);
                        } else {
                            ActivityTracker.getInstance().finishActivity(
                                    XxtNoticeSendSelectNameAct.class);
                            ActivityTracker.getInstance().finishActivity(
                                    XxtSelectYiJiNeibuAct.class);
                            finish();
                        }
                    } else {
                        CustomToast.toastMessage(mAppContext, "请选择人员", false);
                    }
                } else {
                    // In plain mode the screen closes only when at least one code is selected, and
                    // the selection stays in preferences for whichever screen reads it next.
                    if (mPreferences.getString("erjiselectMailNumber", "")
                            .equals("")) {
                        CustomToast.toastMessage(mAppContext, "请选择人员", false);
                    } else {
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
        act_notice_send_home_select_internal_communication_data_checkbox
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean check) {
                        // 当开关打开的时候把数组 第一位的名当做二级全部全选
                        if (brands != null) {
                            // A change caused by message 8 arrives with kaiguan at 1 and goes to
                            // the else branch at the end.
                            if (kaiguan == 0) {
                                if (check) {
                                    // Marks every listed person as selected, so the label reads
                                    // "共N已选N人".
                                    yijxuan = yigong;
                                    act_notice_send_home_select_internal_communication_data_number
                                            .setText("共" + String.valueOf(yigong)
                                                    + "已选" + yijxuan + "人");
                                    getSharedPreferences().edit()
                                            .putBoolean("erjiselectcountquanbu",
                                                    true).commit();
                                    // Reads the three parallel strings and appends only the people
                                    // not yet selected, adding a name, code and mail together so
                                    // positions stay aligned.
                                    String tempName = getSharedPreferences()
                                            .getString("erjiselectcount", "");
                                    String tempCode = getSharedPreferences()
                                            .getString("erjiselectMailNumber",
                                                    "");
                                    String tempMail = getSharedPreferences()
                                            .getString("erjiselectMail", "");
                                    for (int i = 0; i < brands.size(); i++) {
                                        // Wrapping both sides in commas matches whole codes only.
                                        // For example, with codes "12,34", the text ",12,34," does
                                        // not contain ",2,", so code 2 is still added.
                                        if (("," + tempCode + ",")
                                                .contains("," + brands.get(i).getUserCode() + ",")) {

                                        } else {
                                            // Only tempName is tested, because the three strings
                                            // are empty or non-empty together. The first entry
                                            // gets no leading comma.
                                            if (tempName.equals("")) {

                                                tempName = brands.get(i)
                                                        .getName();
                                                tempCode = brands.get(i)
                                                        .getUserCode();
                                                tempMail = brands.get(i)
                                                        .getMailNumber();

                                            } else {

                                                tempName = tempName + ","
                                                        + brands.get(i).getName();
                                                tempCode = tempCode
                                                        + ","
                                                        + brands.get(i)
                                                        .getUserCode();
                                                tempMail = tempMail
                                                        + ","
                                                        + brands.get(i)
                                                        .getMailNumber();

                                            }
                                        }
                                    }
                                    // Stores each string with its own commit, so the three keys
                                    // are written one after another.
                                    getSharedPreferences()
                                            .edit()
                                            .putString("erjiselectcount",
                                                    tempName).commit();
                                    getSharedPreferences()
                                            .edit()
                                            .putString("erjiselectMailNumber",
                                                    tempCode).commit();
                                    getSharedPreferences()
                                            .edit()
                                            .putString("erjiselectMail",
                                                    tempMail).commit();
                                    // On the department side, the first row's department code and
                                    // name are appended to the yiji lists unless that code is
                                    // already present as a whole token.
                                    String tempyijiName = getSharedPreferences()
                                            .getString("yijiselectcount", "");
                                    String tempyijiCode = getSharedPreferences()
                                            .getString("yijiselectcode", "");
                                    // brands can be empty here when the server value was "[]", so
                                    // get(0) is guarded.
                                    if (brands.size() > 0) {
                                        if (!("," + tempyijiCode + ",").contains("," + brands.get(0)
                                                .getDept() + ",")) {
                                            if (tempyijiCode.equals("")) {

                                                tempyijiName = brands.get(0)
                                                        .getDepatName();
                                                tempyijiCode = brands.get(0)
                                                        .getDept();

                                            } else {

                                                tempyijiName = tempyijiName
                                                        + ","
                                                        + brands.get(0).getDepatName();
                                                tempyijiCode = tempyijiCode
                                                        + ","
                                                        + brands.get(0)
                                                        .getDept();
                                            }
                                            getSharedPreferences()
                                                    .edit()
                                                    .putString("yijiselectcount",
                                                            tempyijiName)
                                                    .commit();
                                            getSharedPreferences()
                                                    .edit()
                                                    .putString("yijiselectcode",
                                                            tempyijiCode)
                                                    .commit();
                                        }
                                    }
                                    // The worker shows progress with 9 and inserts a row for each
                                    // person whose erjicode is not already in the table, so
                                    // repeated select-all adds no duplicates. It then sends 10 to
                                    // rebuild the list.
                                    new Thread() {
                                        public void run() {
                                            mHandler.sendEmptyMessage(9);
                                            for (int i = 0; i < brands.size(); i++) {

                                                if (db.queryForExist(
                                                        XxtSelectErjiNeibuZancun.class,
                                                        "erjicode", brands
                                                                .get(i).getUserCode())) {

                                                } else {
                                                    XxtSelectErjiNeibuZancun hz = new XxtSelectErjiNeibuZancun();
                                                    hz.setErjiname(brands.get(i)
                                                            .getName());
                                                    hz.setErjicode(brands.get(i)
                                                            .getUserCode());
                                                    hz.setYijicode(brands.get(i)
                                                            .getDept());
                                                    hz.setErjimail(brands.get(i)
                                                            .getMailNumber());
                                                    db.create(hz);
                                                }
                                            }
                                            mHandler.sendEmptyMessage(10);
                                        }
                                    }.start();

                                } else {
                                    // Unchecking clears the count and both all-selected flags,
                                    // then removes every listed person while keeping people picked
                                    // elsewhere.
                                    yijxuan = 0;
                                    act_notice_send_home_select_internal_communication_data_number
                                            .setText("共" + String.valueOf(yigong)
                                                    + "已选" + yijxuan + "人");
                                    getSharedPreferences().edit()
                                            .putBoolean("yijiselectcountquanbu",
                                                    false).commit();
                                    getSharedPreferences().edit()
                                            .putBoolean("erjiselectcountquanbu",
                                                    false).commit();
                                    removeBrandsFromSelection();

                                    String tempyijiCode = getSharedPreferences()
                                            .getString("yijiselectcode", "");
                                    // Removes the first row's department from the yiji lists when
                                    // its code appears in the stored codes.
                                    if (brands.size() > 0
                                            && tempyijiCode.contains(brands.get(0)
                                            .getDept())) {
                                        String tempyijiName = getSharedPreferences()
                                                .getString("yijiselectcount",
                                                        "");
                                        tempyijiCode = getSharedPreferences()
                                                .getString("yijiselectcode", "");
                                        // The loop finds the index k of the exact department code,
                                        // then passes that same k for both names and codes, since
                                        // the two strings are kept in step by position. break
                                        // stops after the first match.
                                        String stringsyijixuan[] = tempyijiCode
                                                .split(",");
                                        for (int k = 0; k < stringsyijixuan.length; k++) {
                                            if (stringsyijixuan[k].equals(brands.get(0).getDept())) {
                                                tempyijiName = StringUtil.removeEntry(tempyijiName, k);
                                                tempyijiCode = StringUtil.removeEntry(tempyijiCode, k);
                                                break;
                                            }
                                        }

                                        // Values are trimmed before storing.
                                        getSharedPreferences()
                                                .edit()
                                                .putString("yijiselectcount",
                                                        tempyijiName.trim())
                                                .commit();
                                        getSharedPreferences()
                                                .edit()
                                                .putString("yijiselectcode",
                                                        tempyijiCode.trim())
                                                .commit();
                                    }
                                    // The worker deletes, by erjicode, the table row of each
                                    // listed person that has one. It brackets the work with 9 and
                                    // 10 like the select path.
                                    new Thread() {
                                        public void run() {
                                            mHandler.sendEmptyMessage(9);
                                            for (int i = 0; i < brands.size(); i++) {
                                                if (db.queryForExist(
                                                        XxtSelectErjiNeibuZancun.class,
                                                        "erjicode", brands
                                                                .get(i).getUserCode())) {
                                                    Map<String, Object> delwhere = new HashMap<String, Object>();
                                                    delwhere.put(
                                                            "erjicode",
                                                            brands.get(i)
                                                                    .getUserCode());
                                                    db.deleteForWhere(
                                                            XxtSelectErjiNeibuZancun.class,
                                                            delwhere);
                                                }
                                            }
                                            mHandler.sendEmptyMessage(10);
                                        }
                                    }.start();
                                }
                            } else {
                                // Consumes the single change that follows message 8 and rearms the
                                // listener for user taps.
                                kaiguan = 0;
                            }
                        }
                    }
                });

    }

    @Override
    protected void processLogic() {
        mPreferences = getSharedPreferences();
        syncContacts();

    }

    /**
     * The request callbacks do not touch views directly. Each forwards through mHandler: start
     * sends 0, an error sends -1 with its code in arg1, and completion sends 1 with the result
     * object, which the handler casts to BaseJson.
     */
    private void syncContacts() {
        RequestListener listener = new RequestListener() {
            @Override
            public void onStart() {
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onError(int arg0) {
                Message msg = mHandler.obtainMessage();
                msg.what = -1;
                msg.arg1 = arg0;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onComplete(Object arg0) {
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = arg0;
                mHandler.sendMessage(msg);

            }
        };

        // The query carries the stored school code and the department code passed in the intent
        // extra "Code".
        String tmpUrl = ("http://app.example/sms/DepthXXSels?school="
                + getSharedPreferences().getString(
                "account.SchoolCode", "") + "&deptcode=" + getIntent()
                .getStringExtra("Code"));

        mAppContext.taskRunner.getJson(listener, tmpUrl);

    }

    final void onLoadSuccess(BaseJson json) {
        // A null result is reported through -2, which hides progress and shows a failure toast.
        if (json == null) {
            mHandler.sendEmptyMessage(-2);
        } else {
            // A result code of 1 means success. Any other code shows the server's result message
            // instead.
            if (json.getResultCode() == 1) {
                // The lists and the table helper are recreated on each success. If the value is
                // null or "[]", brands stays empty and the no-people toast is shown.
                brands = new ArrayList<XxtSelectErjiNeibu>();
                zancun = new ArrayList<XxtSelectErjiNeibuZancun>();
                db = new DBHelper<XxtSelectErjiNeibuZancun>(
                        XxtSelectErjiNeibuAct.this);
                if (json.getValue() != null
                        && !json.getValue().equals("[]")) {
                    brands = JSON.parseArray(json.getValue(),
                            XxtSelectErjiNeibu.class);
                    // yigong is set only while it is still 0, so the first non-empty load fixes
                    // the total.
                    if (yigong == 0) {
                        yigong = brands.size();
                    }
                    // Counts the listed people whose code is already selected, using the same
                    // whole-token match as the select-all path. yijxuan is added to, not reset,
                    // before counting.
                    for (int i = 0; i < brands.size(); i++) {
                        if (("," + getSharedPreferences().getString(
                                "erjiselectMailNumber", "") + ",").contains(
                                "," + brands.get(i).getUserCode() + ",")) {
                            yijxuan++;
                        }
                    }
                    act_notice_send_home_select_internal_communication_data_number
                            .setText("共" + String.valueOf(yigong) + "已选"
                                    + yijxuan + "人");
                    // Ticks the box when the first row's department is already in the stored
                    // department codes.
                    if (("," + getSharedPreferences().getString("yijiselectcode",
                            "") + ",").contains("," + brands.get(0).getDept() + ",")) {
                        act_notice_send_home_select_internal_communication_data_checkbox
                                .setChecked(true);

                    }
                    // The adapter receives the list, the preferences, the handler, the current
                    // count and the table helper.
                    XxtSelectErjiNeibuAdapter adapter = new XxtSelectErjiNeibuAdapter(
                            this, brands, getSharedPreferences(), mHandler,
                            yijxuan, db);
                    act_attendance_home_select_data_list
                            .setAdapter(adapter);

                    // Runs after the list is set, so a failure in syncMemberDB cannot keep the
                    // list from showing.
                    syncMemberDB();
                } else {
                    CustomToast.toastMessage(mAppContext,
                            getString(R.string.xxt_notice_send_select_no),
                            false);
                }
            } else {
                CustomToast.toastMessage(mAppContext,
                        json.getResultMessage(), false);
            }
        }
    }

    /**
     * Copies each fetched person into a MemberInfo: code, name, avatar, and tel1 as the mobile
     * number.
     */
    private void syncMemberDB() {
        try {
            ArrayList<MemberInfo> members = new ArrayList<MemberInfo>();
            for (XxtSelectErjiNeibu brand : brands) {
                MemberInfo member = new MemberInfo();
                member.setUserCode(brand.getUserCode());
                member.setTrueName(brand.getName());
                member.setAvatar(brand.getAvatar());
                member.setMobile(brand.getTel1());
                members.add(member);
            }

            // Any exception from building or inserting is caught and ignored, so loading the
            // screen goes on.
            memberInfoLogic.insertMembers(members);
        } catch (Exception e) {

        }
    }

    /**
     * Collects the code of every listed person so removeFromSelection can drop them all at once.
     */
    private void removeBrandsFromSelection() {
        List<String> removed = new ArrayList<String>();
        for (XxtSelectErjiNeibu brand : brands) {
            removed.add(brand.getUserCode());
        }
        removeFromSelection(getSharedPreferences(), removed);
    }

    /**
     * Drops the people with these codes from the selected names, codes and mails (kept in step,
     * comma-separated); the other people stay. The Erji pickers share it.
     */
    static void removeFromSelection(SharedPreferences sp, List<String> removed) {
        // Java's split drops trailing empty strings, so names or mails can come back shorter than
        // codes; the index checks at 538 and 540 then fill in "". An empty preference splits to a
        // single "", which is skipped as an empty code.
        String[] names = sp.getString("erjiselectcount", "").split(",");
        String[] codes = sp.getString("erjiselectMailNumber", "").split(",");
        String[] mails = sp.getString("erjiselectMail", "").split(",");
        StringBuilder name = new StringBuilder();
        StringBuilder code = new StringBuilder();
        StringBuilder mail = new StringBuilder();
        // For example, names "A,B,C", codes "1,2,3", mails "a,b,c" and removed [2] give "A,C",
        // "1,3" and "a,c". Each kept entry keeps its name and mail from the same position.
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equals("") || removed.contains(codes[i])) {
                continue;
            }
            // A comma goes before every kept entry after the first, so results never start or end
            // with a comma.
            if (code.length() > 0) {
                name.append(',');
                code.append(',');
                mail.append(',');
            }
            name.append(i < names.length ? names[i] : "");
            code.append(codes[i]);
            mail.append(i < mails.length ? mails[i] : "");
        }
        // One editor writes all three keys, so they are committed together.
        sp.edit().putString("erjiselectcount", name.toString())
                .putString("erjiselectMailNumber", code.toString())
                .putString("erjiselectMail", mail.toString()).commit();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any progress dialog that a worker message opened, so it does not stay up after the
        // screen is destroyed.
        CustomProgressDialog.hideProgressDialog();
    }

}
