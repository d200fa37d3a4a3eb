/*
 * Shows a list of class video entries for one school class and opens the chosen entry in a video
 * player. initView reads the class, school and user values from preferences. processLogic then
 * branches. With no class code stored, it fetches the grade and class list (request type 1).
 * Otherwise it shows rows cached in the local table and fetches the video list (type 0).
 * syncContacts builds the URL for either type and routes the reply to onLoadList or
 * onloadWinChooseClass. Confirming a class in the popup replaces classCode and className and
 * fetches the video list again.
 */
package com.elbevik.app.xxt.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.util.EnvironmentUtil;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomGridView;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase.Mode;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.XxtBabyOnline;
import com.elbevik.app.xxt.model.XxtWinChooseClass;
import com.elbevik.app.xxt.model.XxtWinChooseGrade;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.activity.common.CommonVideoPlayerAct;
import com.elbevik.app.xxt.view.adapter.WinChooseClassAdapter;
import com.elbevik.app.xxt.view.adapter.WinChooseGradeAdapter;
import com.elbevik.app.xxt.view.adapter.XxtBabyOnlineAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：宝宝在线.
 */
public class XxtBabyOnlineAct extends BaseActivity {
    XxtBabyOnlineAdapter adapter;
    /**
     * The same list instance is handed to the adapter in initView, so it must be changed in place
     * and followed by notifyDataSetChanged; assigning a new list would disconnect it from the
     * adapter.
     */
    List<XxtBabyOnline> datas = new ArrayList<>();
    PullToRefreshListView listView;
    private DBHelper<XxtBabyOnline> dbHelper;
    private TextView tvDate;
    /**
     * currentPage only moves forward in onLoadList, and only while it is at most totalPage.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    /**
     * In onLoadList, a value above zero picks the "no more" hint for an empty reply; zero picks
     * the "empty" hint.
     */
    private int scrollRefresh = 0;
    //0视频列表  1年级班级列表
    int requestType = 0;
    /**
     * Chooses the branch in syncDataList: true waits 500 ms and fetches, false first loads the
     * local table into datas.
     */
    private boolean hasCached = false;
    private SharedPreferences sharedPreferences;
    private ImageButton ibBack;
    TextView tvTitle;
    private ImageView ivArrow;
    private int userType;
    /**
     * className and classCode start from preferences and are replaced when a class is confirmed in
     * the popup.
     */
    String className = "";
    String classCode = "";
    private String userCode = "";
    private String schoolCode = "";
    private View layout_head;
    PopupWindow choosePopupWindow;
    WinChooseGradeAdapter gradeAdapter;
    WinChooseClassAdapter classAdapter;
    /**
     * gradeDatas is refilled by each grade/class reply; classDatas is reassigned to the selected
     * grade's own list.
     */
    List<XxtWinChooseGrade> gradeDatas = new ArrayList<XxtWinChooseGrade>();
    List<XxtWinChooseClass> classDatas = new ArrayList<XxtWinChooseClass>();
    /**
     * Overlay made visible while the class popup is open and hidden by the popup's dismiss
     * listener.
     */
    FrameLayout flCanvers;

    @Override
    protected void setContentView() {
        setContentView(R.layout.act_baby_online);
    }

    @Override
    protected void initView() {
        dbHelper = new DBHelper<>(this);
        sharedPreferences = getSharedPreferences();
        className = UserPrefsHelper.getClassName(sharedPreferences);
        classCode = UserPrefsHelper.getClassCode(sharedPreferences);
        schoolCode = UserPrefsHelper.getSchoolCode(sharedPreferences);
        // Class and school come from the preferences returned by getSharedPreferences, while user
        // type and code come from mPreferences.
        userType = UserPrefsHelper.getUserType(mPreferences);
        userCode = UserPrefsHelper.getUserCode(mPreferences);
        flCanvers = (FrameLayout) findViewById(R.id.fl_canvers);
        layout_head = findViewById(R.id.layout_head);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setVisibility(View.VISIBLE);
        ivArrow = (ImageView) findViewById(R.id.iv_arrow);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvDate.setText("今天  " + EnvironmentUtil.getCurrentTime());
        adapter = new XxtBabyOnlineAdapter(this, datas);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // Only the pull-down gesture is enabled, so the list refreshes only from the top.
        listView.setMode(Mode.PULL_FROM_START);
        // Only student or teacher accounts get the arrow. They see the stored class name when one
        // exists, otherwise the default heading.
        if (AccountPrefsHelper.isStudentOrTeacher(mAppContext)) {
            ivArrow.setVisibility(View.VISIBLE);
            if (StringUtil.isEmpty(className)) {
                tvTitle.setText("宝宝在线");
            } else {
                tvTitle.setText(className);
                tvTitle.setClickable(true);
            }

        } else {
            tvTitle.setText("宝宝在线");
            ivArrow.setVisibility(View.GONE);
            tvTitle.setClickable(false);

        }
    }

    @Override
    protected void initEvent() {
        tvTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                topChooseClick();
            }
        });
        ivArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                topChooseClick();
            }
        });
        ibBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XxtBabyOnlineAct.this.finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(XxtBabyOnlineAct.this, CommonVideoPlayerAct.class);
                // Subtracting one maps the clicked row to datas, for example position 1 opens
                // datas.get(0); the entry's machine address is passed as the video URI.
                intent.putExtra("videoURI", datas.get(position - 1).getMachineAddress());
                startActivity(intent);
            }
        });
        listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always requests the video list (type 0), whatever requestType holds.
                syncContacts(0);
            }
        });
    }

    @Override
    protected void processLogic() {

        // With no class stored there is nothing to list videos for, so after one second
        // requestType is set to 1 and the grade/class list is fetched instead.
        if (StringUtil.isEmpty(classCode)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestType = 1;
                    syncContacts(requestType);
                }
            }, 1000);
        } else {
            syncDataList(hasCached);
        }
    }

    /**
     * When not cached, any stored rows are copied into datas before the network request, so
     * earlier results are available until the reply replaces them.
     */
    private void syncDataList(boolean cached) {
        if (cached) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    syncContacts(requestType);
                }
            }, 500);
        } else {
            List<XxtBabyOnline> list = dbHelper.queryForAll(XxtBabyOnline.class);
            if (list != null && list.size() > 0) {
                datas.clear();
                datas.addAll(list);
            }
            syncContacts(requestType);
        }
    }

    /**
     * 从网络同步数据
     *
     * @param type 0视频列表 1年级班级列表
     */
    final void syncContacts(int type) {
        // The URL stays empty for any type other than 0 or 1.
        String url = "";
        if (type == 0) {
            url = "http://i.school-service.example/sms/GetLitterClassVideo?school=" + schoolCode + "&classcode=" + classCode;
        } else if (type == 1) {
            url = "http://i.school-service.example/sms/ClassSelsFilterGrade?usercode=" + userCode + "&school=" + schoolCode + "&usertype=" + userType;
        }

        // syncGet receives the listener, the request type and the URL; each callback gets the type
        // back and branches on it. Both types show the same non-cancelable progress dialog.
        syncGet(new OnSyncListener() {
            @Override
            public void onSyncStart(int type) {
                if (type == 0)
                    CustomProgressDialog.showProgressDialog(XxtBabyOnlineAct.this, false, "列表获取中");
                if (type == 1)
                    CustomProgressDialog.showProgressDialog(XxtBabyOnlineAct.this, false, "列表获取中");
            }

            @Override
            public void onSyncSuccess(int type, String resultContent) {
                if (type == 0)
                    onLoadList(resultContent);
                else if (type == 1)
                    onloadWinChooseClass(resultContent);

            }

            @Override
            public void onSyncError(int type) {
                // On failure the dialog is hidden for either type. Type 0 clears the list and ends
                // the pull-down indicator; type 1 only shows a toast.
                CustomProgressDialog.hideProgressDialog();
                if (type == 0) {
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                } else if (type == 1) {
                    CustomToast.toastMessage(XxtBabyOnlineAct.this, "获取失败,请稍后再试", false);

                }
            }

        }, type, url);
    }

    /**
     * The dialog and refresh indicator are closed before any parsing, so they end on every reply.
     * A null reply clears both the list and the table. A non-empty parse replaces the list and the
     * table. An empty parse clears both and shows a hint chosen by scrollRefresh.
     */
    final void onLoadList(String jString) {
        CustomProgressDialog.hideProgressDialog();
        listView.onRefreshComplete();
        if (jString == null) {
            datas.clear();
            dbHelper.clearTable(XxtBabyOnline.class);
            adapter.notifyDataSetChanged();
        } else {
            List<XxtBabyOnline> list = JSON.parseArray(jString, XxtBabyOnline.class);
            if (list != null && list.size() > 0) {
                datas.clear();
                dbHelper.clearTable(XxtBabyOnline.class);
                datas.addAll(list);
                adapter.notifyDataSetChanged();
            } else {
                datas.clear();
                dbHelper.clearTable(XxtBabyOnline.class);
                adapter.notifyDataSetChanged();
                if (scrollRefresh > 0) {
                    CustomToast.toastMessage(mAppContext, getString(R.string.hint_list_nomore), false);
                } else {
                    CustomToast.toastMessage(mAppContext, getString(R.string.hint_list_empty), false);
                }
            }
            // Example: with currentPage 1 and totalPage 1 the page becomes 2; on the next reply 2
            // <= 1 fails and it stays 2.
            if (currentPage <= totalPage) {
                currentPage += 1;
            }
            // Each parsed row is written to the table after it was cleared above, so the table
            // mirrors the latest reply; the null check in the condition skips the loop when
            // parsing gave null.
            for (int i = 0; list != null && i < list.size(); i++) {
                dbHelper.create(list.get(i));
            }
        }

    }

    /**
     * Both lists are cleared first, so an empty or null reply leaves no stale grades behind. Each
     * array element becomes one grade model, and the popup opens only when at least one grade
     * arrived; a null reply shows nothing.
     */
    final void onloadWinChooseClass(String jString) {
        gradeDatas.clear();
        classDatas.clear();
        CustomProgressDialog.hideProgressDialog();
        if (jString != null) {
            JSONArray array = JSONArray.parseArray(jString);
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    XxtWinChooseGrade model = new XxtWinChooseGrade(array.getJSONObject(i));
                    gradeDatas.add(model);
                }
                showWinClass(layout_head);

            } else {
                CustomToast.toastMessage(mAppContext, "暂时没有数据", false);
            }
        }
    }

    /**
     * Reuses the grades already loaded; otherwise it fetches them, and onloadWinChooseClass opens
     * the popup when they arrive.
     */
    final void topChooseClick() {
        if (gradeDatas.size() > 0)
            showWinClass(layout_head);
        else
            syncContacts(1);
    }

    /**
     * Any open popup is dismissed and a new one is built on every call, so the creation branch
     * below always runs.
     */
    private void showWinClass(View anchor) {
        if (choosePopupWindow != null) {
            choosePopupWindow.dismiss();
            choosePopupWindow = null;
        }
        if (choosePopupWindow == null) {
            View contentview = LayoutInflater.from(this).inflate(R.layout.window_grade_class, null);
            CustomGridView gv_grade = (CustomGridView) contentview.findViewById(R.id.gv_grade);
            final CustomGridView gv_class = (CustomGridView) contentview.findViewById(R.id.gv_class);
            TextView tv_btn = (TextView) contentview.findViewById(R.id.tv_btn);
            // Holds the class code and name picked but not yet confirmed. An array lets the inner
            // listeners change them. Starting from the current class means confirming without a
            // tap keeps the current class.
            final String[] pending = {classCode, className};
            gradeAdapter = new WinChooseGradeAdapter(mAppContext, gradeDatas, false,
                    "", UserPrefsHelper.isClassLeader(mPreferences));
            gv_grade.setAdapter(gradeAdapter);
            gv_grade.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    gradeAdapter.setSeclection(position);
                    gradeAdapter.notifyDataSetChanged();
                    // classDatas is pointed at the selected grade's classes, so the class grid
                    // listener below reads the list of the grade shown.
                    classDatas = gradeDatas.get(position).getDatas();
                    classAdapter = new WinChooseClassAdapter(mAppContext, classDatas);
                    gv_class.setAdapter(classAdapter);
                }
            });
            gv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    classAdapter.setSeclection(position);
                    classAdapter.notifyDataSetChanged();
                    pending[0] = classDatas.get(position).getCode();
                    pending[1] = classDatas.get(position).getName();
                }
            });
            tv_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without a chosen class code a toast is shown and the popup stays open.
                    if (StringUtil.isEmpty(pending[0])) {
                        CustomToast.toastMessage(mAppContext, "请选择要查看的班级", false);
                        return;
                    } else {
                        // Confirming commits the pending class, updates the title, fetches that
                        // class's videos and closes the popup.
                        classCode = pending[0];
                        className = pending[1];
                        tvTitle.setText(className);
                        syncContacts(0);
                        if (choosePopupWindow != null) {
                            choosePopupWindow.dismiss();
                            choosePopupWindow = null;
                        }
                    }
                }
            });
            // The last argument makes the window focusable. The background drawable set next,
            // together with outside touch, lets a tap outside the window dismiss it.
            choosePopupWindow = new PopupWindow(contentview,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            choosePopupWindow.setBackgroundDrawable(new ColorDrawable(
                    Color.parseColor("#E9E9E9")));
            choosePopupWindow.showAsDropDown(anchor, 0, 0);
            choosePopupWindow.setAnimationStyle(R.style.AnimationFade);
            choosePopupWindow.setFocusable(true);
            choosePopupWindow.setOutsideTouchable(true);
            // Whichever way the popup closes, this hides the overlay that was shown when it
            // opened.
            choosePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    flCanvers.setVisibility(View.GONE);
                }
            });
            flCanvers.setVisibility(View.VISIBLE);
            // Applies the animation, focus and outside-touch settings made after showAsDropDown to
            // the window already on screen.
            choosePopupWindow.update();
        }
    }

    /**
     * A message with what equal to 4 ends the pull-down indicator; any other code is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 4:
                    listView.onRefreshComplete();
                    break;
                default:
                    break;
            }

        }

    };
}
