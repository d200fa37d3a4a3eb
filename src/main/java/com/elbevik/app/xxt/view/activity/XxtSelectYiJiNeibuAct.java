/*
 * Shows the first-level groups of the internal address book as a selectable list and keeps the
 * user's choice in shared preferences. The choice is held as comma-joined strings: group names and
 * codes for the first level, and aligned name, code and mail lists for the second level.
 * Second-level picks are also cached in a database table that the adapter and this screen both
 * read. The group list is fetched over the network, and listener callbacks reach the UI only as
 * messages to mHandler. The adapter and the select-all box report changes back through mHandler
 * and the kaiguan flag.
 */
package com.elbevik.app.xxt.view.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.XxtSelectErjiNeibuZancun;
import com.elbevik.app.xxt.model.XxtSelectYijiNeibu;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.XxtSelectYijiNeibuAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内部通讯录一级联系人
 */
public class XxtSelectYiJiNeibuAct extends BaseActivity {
    
    private ImageButton ib_head_back;
    private TextView tv_head_center_title;
    private Button btn_head_right;
    /**
     * Rebuilt with a new adapter after every load, select-all change or resume rather than
     * notified of changes.
     */
    ListView act_attendance_home_select_list;// listview控件
    /**
     * Starts empty, so onResume skips its recount until the first successful load replaces this
     * list.
     */
    List<XxtSelectYijiNeibu> brands = null;// 列表数据
    CheckBox act_notice_send_home_select_internal_communication_checkbox;// 全选控件
    TextView act_notice_send_home_select_internal_communication_number;// 人数
    /**
     * Sum of every group's user total. onLoadSuccess adds it up only while it is still 0.
     */
    int yigong = 0;// 一级总人数
    /**
     * Either the sum of selected groups' totals plus cached second-level rows of the other groups,
     * or yigong after select-all. It is also overwritten by message 7.
     */
    int yijxuan = 0;// 一级选中人数
    /**
     * Set to 1 just before the code unticks the select-all box itself. The listener then only
     * resets it to 0 instead of clearing the whole selection.
     */
    int kaiguan = 0;// 开关判断
    DBHelper<XxtSelectErjiNeibuZancun> db;// 缓存
    /**
     * Also reassigned by fanhuichuli and by each onResume query, and the last value is what the
     * adapter receives.
     */
    List<XxtSelectErjiNeibuZancun> zancun;
    /**
     * Last response received by the handler, kept after it is passed to onLoadSuccess.
     */
    BaseJson json;

    @Override
    protected void setContentView() {
        setContentView(R.layout.act_notice_send_home_select_internal_communication);
    }

    // 离开页面时，把缓存的二级选择合并进去，再去掉所属一级已选中的二级联系人
    public void fanhuichuli() {
        // 二级的选中的缓存数据
        zancun = db.queryForAll(XxtSelectErjiNeibuZancun.class);
        // The three second-level lists are parallel: entry n of the names, codes and mails belongs
        // to one person.
        String str = getSharedPreferences().getString("erjiselectcount", "");// 名字
        String str2 = getSharedPreferences().getString("erjiselectMailNumber",
                ""); // 编号
        String str3 = getSharedPreferences().getString("erjiselectMail", "");// 邮件
        for (int i = 0; i < zancun.size(); i++) {
            // Wrapping both sides in commas makes this an exact entry match. Code "1" is not found
            // in ",12,3," but is found in ",1,3,".
            if (!("," + str2 + ",").contains("," + zancun.get(i).getErjicode() + ",")) {
                // An empty code list means nothing is stored yet, so the first entry is written
                // without a leading comma.
                if (str2.equals("")) {
                    str = zancun.get(i).getErjiname();
                    str2 = zancun.get(i).getErjicode();
                    str3 = zancun.get(i).getErjimail();
                } else {
                    str = str + "," + zancun.get(i).getErjiname();
                    str2 = str2 + "," + zancun.get(i).getErjicode();
                    str3 = str3 + "," + zancun.get(i).getErjimail();
                }

                // Committed inside the loop, so each appended entry is already stored before the
                // next cache row is checked.
                getSharedPreferences().edit()
                        .putString("erjiselectcount", str).commit();
                getSharedPreferences().edit()
                        .putString("erjiselectMailNumber", str2).commit();
                getSharedPreferences().edit()
                        .putString("erjiselectMail", str3).commit();
            }
        }
        // 更新二级选中数据，所属一级已选中的二级联系人则删除
        str = getSharedPreferences().getString("erjiselectcount", "");// 名字
        // Re-read so this pass works on the lists just merged above.
        str2 = getSharedPreferences().getString("erjiselectMailNumber", "");// 编号
        str3 = getSharedPreferences().getString("erjiselectMail", "");
        for (int i = 0; i < zancun.size(); i++) {
            // Only cached people whose first-level group is itself selected are removed, because
            // choosing the group already covers them.
            if (("," + getSharedPreferences().getString("yijiselectcode", "") + ",").contains(
                    "," + zancun.get(i).getYijicode() + ",")) {
                // The position is found in the code list and reused for names and mails to keep
                // the three lists aligned. For example, with codes "A1,B2", a cached row B2 in
                // selected group G1 gives index 1. A code that is not found gives -1 and nothing
                // is removed.
                int index = Arrays.asList(str2.split(",")).indexOf(zancun.get(i).getErjicode());
                if (index >= 0) {
                    str = StringUtil.removeEntry(str, index);
                    str2 = StringUtil.removeEntry(str2, index);
                    str3 = StringUtil.removeEntry(str3, index);
                }
            }
        }
        // Written back even when nothing was removed, which leaves the lists unchanged.
        getSharedPreferences().edit()
                .putString("erjiselectcount", str).commit();
        getSharedPreferences().edit()
                .putString("erjiselectMailNumber", str2).commit();
        getSharedPreferences().edit()
                .putString("erjiselectMail", str3).commit();
    }
    @Override
    protected void initView() {
        // Looks up the header and list views; the title and right button text are set in code.
        ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
        tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
        btn_head_right = (Button) findViewById(R.id.btn_head_right);
        act_attendance_home_select_list = (ListView) findViewById(R.id.act_attendance_home_select_list);
        act_notice_send_home_select_internal_communication_checkbox = (CheckBox) findViewById(R.id.act_notice_send_home_select_internal_communication_checkbox);
        act_notice_send_home_select_internal_communication_number = (TextView) findViewById(R.id.act_notice_send_home_select_internal_communication_number);
        tv_head_center_title.setText("内部通讯录");
        btn_head_right.setText("确定");
        // 初始化数据
        brands = new ArrayList<XxtSelectYijiNeibu>();
        // Placeholder until fanhuichuli or onResume fills it from the database.
        zancun = new ArrayList<XxtSelectErjiNeibuZancun>();
        db = new DBHelper<XxtSelectErjiNeibuZancun>(this);


        // If either chat flag is passed in the intent, the confirm button is hidden and the screen
        // has no confirm path.
        chatType1 = getIntent().getBooleanExtra("chat_group", false);
        chatType2 = getIntent().getBooleanExtra("chat_group_add", false);
        if (chatType1 || chatType2) {
            btn_head_right.setVisibility(View.GONE);
        } else {
            btn_head_right.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Read from the intent in initView and passed to every adapter built here.
     */
    boolean chatType1 ;
    boolean chatType2 ;
    @Override
    protected void initEvent() {
        // Confirm merges and prunes the second-level selection, then closes. It leaves the
        // first-level codes in preferences for the caller.
        btn_head_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 如果一级没选中，二级也一个没选中
                if (getSharedPreferences().getString("yijiselectcode", "")
                        .equals("")
                        && getSharedPreferences().getString(
                                "erjiselectMailNumber", "").equals("")) {
                    // Shown when both the group code list and the second-level code list are
                    // empty; the screen stays open.
                    CustomToast.toastMessage(mAppContext, "请选择人员", false);
                    return;
                }

                // 如果选中一级联系人，自动加载二级查询的缓存
                // 判断缓存的二级是否在加载的二级中选中

                fanhuichuli();
                finish();
            }

        });
        // Back discards the whole selection: both first-level and second-level preference entries
        // are emptied before closing. The database cache is not touched here.
        ib_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the "dangqianxuanze" preference to "1" along with the reset.
                getSharedPreferences().edit()
                .putString("dangqianxuanze", "1").commit();
                getSharedPreferences().edit()
                        .putBoolean("yijiselectcountquanbu", false).commit();
                getSharedPreferences().edit()
                        .putString("yijiselectcount", "").commit();
                getSharedPreferences().edit()
                        .putString("yijiselectcode", "").commit();

                getSharedPreferences().edit()
                        .putBoolean("erjiselectcountquanbu", false).commit();
                getSharedPreferences().edit()
                        .putString("erjiselectcount", "").commit();
                getSharedPreferences().edit()
                        .putString("erjiselectMailNumber", "").commit();
                getSharedPreferences().edit()
                        .putString("erjiselectMail", "").commit();
                
                finish();
            }
        });
        act_notice_send_home_select_internal_communication_checkbox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // Ticks and unticks made by the user run the body. A change made by the
                        // code with kaiguan set to 1 only clears the flag again.
                        if (kaiguan == 0) {
                            // 点击全选
                            if (isChecked) {
                                // Select-all counts every user of every group, so the shown number
                                // equals the total.
                                yijxuan = yigong;
                                act_notice_send_home_select_internal_communication_number
                                        .setText("共"
                                                + String.valueOf(yigong)
                                                + "已选" + yijxuan + "人");
                                // 增加全部选择
                                getSharedPreferences().edit()
                                        .putBoolean("yijiselectcountquanbu", true)
                                        .commit();
                                // 增加一级选择
                                String str = getSharedPreferences().getString(
                                        "yijiselectcount", "");// 名字
                                String str2 = getSharedPreferences().getString(
                                        "yijiselectcode", "");// 编号
                                for (int i = 0; i < brands.size(); i++) {
                                    // Groups already stored are skipped, so repeated select-all
                                    // does not duplicate codes.
                                    if (!("," + str2 + ",").contains("," + brands.get(i).getCode() + ",")) {
                                        // Tests the name list for emptiness while the check above
                                        // uses the code list, relying on the two being filled
                                        // together.
                                        if (str.equals("")) {
                                            str = brands.get(i).getName();
                                            str2 = brands.get(i).getCode();
                                        } else {
                                            str = str + ","
                                                    + brands.get(i).getName();
                                            str2 = str2 + ","
                                                    + brands.get(i).getCode();
                                        }
                                    }
                                }

                                getSharedPreferences().edit()
                                        .putString("yijiselectcount", str)
                                        .commit();
                                getSharedPreferences().edit()
                                        .putString("yijiselectcode", str2)
                                        .commit();
                                // 清空二级选中联系人
                                getSharedPreferences()
                                .edit()
                                .putBoolean("yijiselectcountquanbu", true)
                                .commit();
                                // With every group selected, individual second-level picks are
                                // redundant and are dropped along with the cache.
                                getSharedPreferences()
                                        .edit()
                                        .putString("erjiselectcount", "")
                                        .commit();
                                getSharedPreferences()
                                        .edit()
                                        .putString("erjiselectMailNumber", "")
                                        .commit();
                                getSharedPreferences()
                                        .edit()
                                        .putString("erjiselectMail", "")
                                        .commit();
                                //刪除本地所有二级缓存
                                Shanchu();
                            } else {
                                // 没有点击全选
                                // 声明全部选择为假
                                // 刪除一级选中的
                                // 刪除一级编号
                                getSharedPreferences().edit()
                                        .putBoolean("yijiselectcountquanbu", false)
                                        .commit();
                                // Unticking clears the first-level and second-level selection
                                // entirely, not just the groups added by select-all.
                                getSharedPreferences()
                                        .edit()
                                        .putString("yijiselectcount", "")
                                        .commit();
                                getSharedPreferences()
                                        .edit()
                                        .putString("yijiselectcode", "")
                                        .commit();
                                // 將二级选中联系人刪除清空
                                getSharedPreferences()
                                        .edit()
                                        .putString("erjiselectcount", "")
                                        .commit();
                                getSharedPreferences()
                                        .edit()
                                        .putString("erjiselectMailNumber", "")
                                        .commit();
                                getSharedPreferences()
                                        .edit()
                                        .putString("erjiselectMail", "")
                                        .commit();
                                // The count drops to zero because the second-level cache is
                                // cleared below as well.
                                yijxuan = 0;
                                Shanchu();
                                act_notice_send_home_select_internal_communication_number
                                        .setText("共"
                                                + String.valueOf(yigong)
                                                + "已选" + yijxuan + "人");
                            }
                            // A new adapter is built so rows pick up the new preferences and
                            // count.
                            XxtSelectYijiNeibuAdapter adapter = new XxtSelectYijiNeibuAdapter(
                                    XxtSelectYiJiNeibuAct.this, brands, getSharedPreferences(),chatType1, chatType2, mHandler,
                                    yijxuan, zancun, db);
                            act_attendance_home_select_list.setAdapter(adapter);
                        } else {
                            // The code changed the box itself (message 8 or onResume), so the
                            // stored selection is kept.
                            kaiguan = 0;
                        }
                    }
                });
    }

    @Override
    protected void processLogic() {
        // The only data load; it runs once through the base class's setup order.
        syncContacts();
    }

    private void syncContacts() {
        /**
         * 获取一级群组
         */
        RequestListener listener = new RequestListener() {
            @Override
            public void onStart() {
                // Every listener callback becomes a handler message, so dialogs, toasts and list
                // updates run on the handler's thread.
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onError(int errorCode) {
                Message msg = mHandler.obtainMessage();
                // What -1 means and the error code travel in the message, and the handler turns
                // them into a toast.
                msg.what = -1;
                msg.arg1 = errorCode;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onComplete(Object result) {
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                // The raw result is passed on and cast to BaseJson in the handler.
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // Query uses the school code, mail number and user type from preferences. A missing key is
        // sent as an empty string.
        String url = "http://i.contacts.example/sms/DepthSels?"
                + "school=" + getSharedPreferences().getString("account.SchoolCode", "")
                + "&mail=" + getSharedPreferences().getString("account.MailNum", "")
                + "&usertype=" + UserPrefsHelper.getUserType(getSharedPreferences());
        // Asynchronous request; results arrive only through the listener above.
        mAppContext.taskRunner.getJson(listener, url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared so a stale flag from an earlier pass cannot swallow a real user change.
        kaiguan = 0;

        // Recounts on every return, for example from a second-level screen, because choices made
        // there live in the database cache.
        if (brands.size() >= 1) {
            yijxuan = 0;
            // 判断已选人数
            for (int i = 0; i < brands.size(); i++) {
                // A selected group counts all its users. Otherwise the cached second-level rows
                // for that group are counted. For example, G1 selected with 30 users plus G2
                // unselected with 2 cached rows gives 32.
                if (("," + getSharedPreferences().getString("yijiselectcode", "") + ",")
                        .contains("," + brands.get(i).getCode() + ",")) {
                    yijxuan = yijxuan
                            + Integer.valueOf(brands.get(i).getUserTotalCount());
                } else {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("yijicode", brands.get(i).getCode());
                    // Query by the yijicode column. Each pass replaces zancun, so after the loop
                    // it holds the rows of the last unselected group.
                    zancun = db.queryForFieldValues(
                            XxtSelectErjiNeibuZancun.class, map);
                    if (zancun.size() > 0) {
                        yijxuan += zancun.size();
                    }
                }
            }

            // 判断选中全选
            if (getSharedPreferences().getBoolean("yijiselectcountquanbu",
                    false) == false) {
                // If select-all is no longer stored but the box is still ticked, it is unticked
                // quietly with kaiguan set to 1. This stops the listener from clearing the
                // selection.
                if (act_notice_send_home_select_internal_communication_checkbox
                        .isChecked() == true) {
                    kaiguan = 1;
                    act_notice_send_home_select_internal_communication_checkbox
                            .setChecked(false);
                }
            }
            act_notice_send_home_select_internal_communication_number
                    .setText("共" + String.valueOf(yigong) + "已选" + yijxuan
                            + "人");
            // Message 11 ticks the box without setting kaiguan, so the listener runs the full
            // select-all branch. The test compares the group count with the number of stored codes
            // minus one.
            if (brands.size() == getSharedPreferences()
                    .getString("yijiselectcode", "").split(",").length - 1)
                mHandler.sendEmptyMessage(11);
            // Built with the recounted yijxuan so rows and total agree.
            XxtSelectYijiNeibuAdapter adapter = new XxtSelectYijiNeibuAdapter(this,
                    brands, getSharedPreferences(),chatType1, chatType2, mHandler, yijxuan, zancun, db);
            act_attendance_home_select_list.setAdapter(adapter);
        }
    }


    public void Shanchu() {
        // Database work runs on a new thread, and the caller does not wait for it to finish.
        new Thread() {
            @Override
            public void run() {
                // 删除本地二级缓存
                db.deleteAll(XxtSelectErjiNeibuZancun.class);
                // Rows still present after deleteAll are removed one by one by their erjicode
                // value.
                List<XxtSelectErjiNeibuZancun> list = db.queryForAll(XxtSelectErjiNeibuZancun.class);
                for (int i = 0; i < list.size(); i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("erjicode", list.get(i).getErjicode());
                    db.deleteForWhere(XxtSelectErjiNeibuZancun.class, map);
                }
            }
        }.start();
    }

    /**
     * Created as a field, so it is tied to the looper of the thread that builds the activity. All
     * listener and adapter updates come through this switch.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // Non-cancellable progress dialog while the list loads.
                CustomProgressDialog.showProgressDialog(
                        XxtSelectYiJiNeibuAct.this, false, "列表获取中");
                break;
            case 1:
                CustomProgressDialog.hideProgressDialog();
                // 获取到json之后首先把它赋值
                json = (BaseJson) msg.obj;
                // Hides the dialog before parsing, so a parse or result error never leaves it
                // showing.
                onLoadSuccess(json);
                break;
            case -1:
                CustomProgressDialog.hideProgressDialog();
                int errorCode = msg.arg1;
                // A toast is shown by NetworkErrorHandler when it handles the error code;
                // otherwise the generic message is shown.
                if (!NetworkErrorHandler.showErrorToast(mAppContext, errorCode)) {
                    CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
                }
                break;
            case -2:
                // Sent by onLoadSuccess when the result is null.
                CustomProgressDialog.hideProgressDialog();
                CustomToast.toastMessage(mAppContext, "联系人获取失败，请稍后再试!", false);
                break;
            case 7:
                // obj must be an Integer; the cast fails for any other type.
                yijxuan = (Integer) msg.obj;
                act_notice_send_home_select_internal_communication_number
                        .setText("共" + String.valueOf(yigong) + "已选" + yijxuan
                                + "人");
                break;
            case 8:
                // Sets kaiguan first so the uncheck below does not clear the selection.
                kaiguan = 1;
                act_notice_send_home_select_internal_communication_checkbox
                        .setChecked(false);
                break;
            case 9:
                // Shows a progress dialog with no text; message 10 hides it.
                CustomProgressDialog.showProgressDialog(
                        XxtSelectYiJiNeibuAct.this, false, "");
                break;
            case 10:
                CustomProgressDialog.hideProgressDialog();
                break;
            case 11:
                // kaiguan is left at 0 here, so the listener runs the full select-all branch.
                act_notice_send_home_select_internal_communication_checkbox
                        .setChecked(true);
                break;
            }

        }
    };

    /**
     * Runs on the handler's thread. It replaces brands with the parsed groups and rebuilds the
     * list. It does not recount yijxuan, so the count shown is the current one until onResume or
     * message 7 updates it.
     */
    final void onLoadSuccess(BaseJson json) {
        if (json == null) {
            mHandler.sendEmptyMessage(-2);
        } else {
            // Result code 1 is the only one treated as success; any other code shows the server's
            // message.
            if (json.getResultCode() == 1) {
                if (json.getValue() != null) {
                    brands = JSON.parseArray(json.getValue(),
                            XxtSelectYijiNeibu.class);
                    // The total is summed only while it is 0, so a later successful load does not
                    // add the groups a second time.
                    if (yigong == 0) {
                        for (int i = 0; i < brands.size(); i++) {
                            // 获取所有班级的总人数
                            yigong = yigong
                                    + Integer.valueOf(brands.get(i).getUserTotalCount());
                        }
                    }
                    act_notice_send_home_select_internal_communication_number
                            .setText("共" + String.valueOf(yigong) + "已选"
                                    + yijxuan + "人");
                    // 更新适配器
                    XxtSelectYijiNeibuAdapter adapter = new XxtSelectYijiNeibuAdapter(
                            XxtSelectYiJiNeibuAct.this, brands, getSharedPreferences(),chatType1, chatType2,
                            mHandler, yijxuan, zancun, db);
                    act_attendance_home_select_list.setAdapter(adapter);
                } else {
                    // Success with no value shows the "no group record" string and leaves the list
                    // as it was.
                    CustomToast.toastMessage(mAppContext,
                            getString(R.string.no_group_record_yet), false);
                }
            } else {
                CustomToast.toastMessage(mAppContext, json.getResultMessage(),
                        false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides a dialog that may still be open if the activity closes mid-request.
        CustomProgressDialog.hideProgressDialog();
    }
}
