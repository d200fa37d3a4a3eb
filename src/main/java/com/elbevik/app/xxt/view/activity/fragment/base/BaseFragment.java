/*
 * Base for the app's fragments: onCreate captures the activity, application context and account
 * preferences, then runs the subclass's processLogic before any view exists; onCreateView then has
 * the subclass inflate its root view and wire it through initView and initEvent. syncGet sends a
 * JSON request through the application's task runner and relays its start, error and completion
 * callbacks to an OnSyncListener through a Handler. showWinAdd opens a popup grid over an overlay
 * frame, and dispatchPopWinItemClick turns the tapped position into an activity launch chosen by
 * account role, preschool flag and class-leader flag. Page start and end are reported to
 * PageTracker on resume and pause under the concrete class name.
 */
package com.elbevik.app.xxt.view.activity.fragment.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.stats.agent.PageTracker;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.app.xxt.AppContext;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.view.activity.ContactParentAct;
import com.elbevik.app.xxt.view.activity.ContactTeacherAct;
import com.elbevik.app.xxt.view.activity.XxtGrowPathRecordAct;
import com.elbevik.app.xxt.view.activity.XxtNoticeSendAct;
import com.elbevik.app.xxt.view.activity.XxtRecipeSendAct;
import com.elbevik.app.xxt.view.activity.XxtVacateAddAct;
import com.elbevik.app.xxt.view.activity.XxtWeekPlanSendAct;
import com.elbevik.app.xxt.view.activity.caisan.XxtFruitfulActivity;
import com.elbevik.app.xxt.view.activity.caisan.XxtOriginalityAct;
import com.elbevik.app.xxt.view.adapter.ActionBarAdapter;

public abstract class BaseFragment extends Fragment {
    /**
     * Codes carried in Message.what between the request callbacks and the handler inside syncGet;
     * they are protected so subclasses can use the same values in their own handlers.
     */
    protected static final int INIT_DATA_START = 16;
    protected static final int INIT_FAILURE = -18;
    protected static final int INIT_DATA_SUCCESS = 17;
    protected static final int INIT_DATA_FAILURE = -17;
    protected static final int REFRESH_NO_MORE = 19;

    /**
     * Must return the fragment's root view; onCreateView passes it straight to initView and then
     * calls initEvent, so views exist before listeners are attached.
     */
    protected abstract View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initView(View fragmentView);

    protected abstract void initEvent();

    /**
     * Called from onCreate after initContext, which is before onCreateView, so views created in
     * initView are not available here yet.
     */
    protected abstract void processLogic();

    public abstract void processResume();

    /**
     * The three fields below are filled by initContext and stay null if it fails partway.
     */
    public Activity mActivity;
    public AppContext mAppContext;
    public SharedPreferences mPreferences;

    /**
     * Uses the runtime class, so logs and PageTracker names identify the concrete subclass rather
     * than BaseFragment.
     */
    public final String TAG = this.getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initContext has to run first because processLogic implementations may read mAppContext
        // or mPreferences.
        initContext();
        processLogic();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "-----" + "onCreateView");
        View rootView = setContentView(inflater, container, savedInstanceState);
        initView(rootView);
        initEvent();
        return rootView;
    }

    protected void initContext() {
        // Any exception is swallowed, so fields assigned before the failure keep their values: if
        // the application context is not an AppContext, mActivity is set while mAppContext and
        // mPreferences remain null.
        try {
            mActivity = getActivity();
            mAppContext = (AppContext) getActivity().getApplicationContext();
            mPreferences = AccountPrefsHelper.getPrefs(getActivity());
        } catch (Exception ex) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same TAG, so each visible period is
        // reported as one page session.
        PageTracker.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        PageTracker.onPageStart(TAG);
    }

    /**
     * @param listener    获取数据后分发
     * @param requestType 请求数据类型
     * @param apiUrl      请求数据url
     */
    @SuppressLint("HandlerLeak")
    public void syncGet(final OnSyncListener listener, final int requestType, String apiUrl) {
        // A Handler built without a Looper binds to the looper of the thread calling syncGet, so
        // handleMessage runs there whatever thread invokes the RequestListener callbacks below.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // When both json and listener are non-null, onSyncDate is called first; a
                    // result code of 1 then yields onSyncSuccess with the value, while any other
                    // code, e.g. 0, shows the server message (if the listener asks for it) and
                    // calls onSyncError. A null json or listener skips every callback.
                    case INIT_DATA_SUCCESS:
                        BaseJson json = (BaseJson) msg.obj;
                        if (json != null && listener != null) {
                            listener.onSyncDate(requestType, json.getSyncDate());
                            if (json.getResultCode() == 1) {
                                listener.onSyncSuccess(requestType, json.getValue());
                            } else {
                                if (listener.isShowErrorMsg()) {
                                    CustomToast.toastMessage(mAppContext, json.getResultMessage(), false);
                                }
                                listener.onSyncError(requestType);

                            }
                        }
                        break;
                    case INIT_DATA_FAILURE:
                        // arg1 holds the error code set in onError; the toast is shown even when
                        // no listener was given.
                        int errorCode = msg.arg1;
                        NetworkErrorHandler.showErrorToast(mAppContext, errorCode);
                        if (listener != null) {
                            listener.onSyncError(requestType);
                        }
                        break;
                    // This case falls through into default, which only breaks, so only onSyncStart
                    // runs.
                    case INIT_DATA_START:
                        if (listener != null) {
                            listener.onSyncStart(requestType);
                        }
                    default:
                        break;
                }
            }
        };
        RequestListener requestListener = new RequestListener() {

            @Override
            public void onStart() {
                Message message = new Message();
                message.what = INIT_DATA_START;
                // arg2 is filled in each message, but handleMessage uses the captured requestType
                // instead.
                message.arg2 = requestType;
                handler.sendMessage(message);
            }

            @Override
            public void onError(int errCode) {
                Message message = new Message();
                message.what = INIT_DATA_FAILURE;
                message.arg1 = errCode;
                message.arg2 = requestType;
                handler.sendMessage(message);
            }

            @Override
            public void onComplete(Object obj) {
                Message message = new Message();
                message.what = INIT_DATA_SUCCESS;
                message.arg2 = requestType;
                message.obj = obj;
                handler.sendMessage(message);
            }
        };
        Log.d("----" + this.getClass().getSimpleName() + "----", "apiURL =" + apiUrl);
        System.out.println("apiURL === " + apiUrl);
        // Requires mAppContext to be set, i.e. initContext must have succeeded; otherwise this
        // call throws.
        mAppContext.taskRunner.getJson(requestListener, apiUrl);
    }

    /**
     * The popup currently shown by showWinAdd, kept so a later call and the item click listener
     * can dismiss it.
     */
    PopupWindow addPopupWindow;

    public void showWinAdd(View parentView, final FrameLayout mFrameLayout) {
        // Any earlier popup is dismissed and dropped, so the null check below always passes and
        // each call builds a fresh window; dismissing the old one fires its listener, which hides
        // the frame passed on that earlier call.
        if (addPopupWindow != null) {
            addPopupWindow.dismiss();
            addPopupWindow = null;
        }
        if (addPopupWindow == null) {
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.xxt_activity_index_popwindow, null);
            GridView gridView = (GridView) contentView.findViewById(R.id.popGridView);
            // The adapter is built from the preschool and class-leader flags, and
            // dispatchPopWinItemClick interprets positions from the same flags, so the grid's item
            // order and the switch cases there must stay aligned.
            gridView.setAdapter(new ActionBarAdapter(mActivity, UserPrefsHelper.isPreschool(mPreferences), UserPrefsHelper.isClassLeader(mPreferences)));

            // The window is created focusable and given a background drawable, which lets a touch
            // outside it or the back key dismiss it.
            addPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            addPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E9E9E9")));
            addPopupWindow.showAsDropDown(parentView, 0, 0);
            // Set after showAsDropDown, so it is applied to the already showing window through the
            // update() call at the end.
            addPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            addPopupWindow.setFocusable(true);
            addPopupWindow.setOutsideTouchable(true);
            addPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Runs on every dismissal, whether from an item tap, an outside touch or the
                    // next showWinAdd call, so the overlay frame never stays visible without its
                    // popup.
                    mFrameLayout.setVisibility(View.GONE);
                }

            });
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The target activity is started before the popup closes, and the dismissal
                    // then hides the overlay frame.
                    dispatchPopWinItemClick(position);
                    if (addPopupWindow != null) {
                        addPopupWindow.dismiss();
                    }
                }
            });
            // The overlay frame is shown only after the popup is built and displayed, and is
            // hidden again by the dismiss listener above.
            mFrameLayout.setVisibility(View.VISIBLE);
            addPopupWindow.update();
        }
    }

    /**
     * The position table is chosen by role (parent checked before teacher), then preschool flag,
     * then, for teachers, class-leader flag. Positions without a case and accounts that are
     * neither parent nor teacher start nothing. Example: a non-preschool teacher who leads a class
     * tapping position 2 opens XxtNoticeSendAct with canshu set to notice.
     */
    protected void dispatchPopWinItemClick(int position) {
        if (AccountPrefsHelper.isParent(mActivity)) {
            // Preschool parents get three entries: a class record post, a leave request and the
            // contact list.
            if (UserPrefsHelper.isPreschool(mPreferences)) {
                switch (position) {
                    case 0:
                        Intent intent = new Intent(mActivity, XxtGrowPathRecordAct.class);
                        intent.putExtra("isWeiBo", false);
                        intent.putExtra("isPersonal", false);
                        intent.putExtra("title", "发布成长足迹");
                        mActivity.startActivity(intent);
                        break;
                    case 1:
                        Intent intent1 = new Intent(mActivity, XxtVacateAddAct.class);
                        mActivity.startActivity(intent1);
                        break;
                    case 2:
                        Intent intent4 = new Intent(mActivity, ContactParentAct.class);
                        mActivity.startActivity(intent4);
                        break;
                    default:
                        break;
                }
            }
            //如果没有空间权限:动态改为发送心情
            else {
                // Five entries here; position 0 opens the same record activity as for preschool
                // parents but with isPersonal set to true.
                switch (position) {
                    case 0:
                        Intent intent = new Intent(mActivity, XxtGrowPathRecordAct.class);
                        intent.putExtra("isWeiBo", false);
                        intent.putExtra("isPersonal", true);
                        intent.putExtra("title", "发布心情");
                        mActivity.startActivity(intent);
                        break;
                    case 1:
                        // Both this screen and the next one receive the user code and name from
                        // preferences with comeFrom set to head; only this one also gets
                        // CAISANSHOW set to 1.
                        Intent intent_caisan_1 = new Intent(mActivity, XxtOriginalityAct.class);//"我的原创";
                        intent_caisan_1.putExtra("userCode", UserPrefsHelper.getUserCode(mPreferences));
                        intent_caisan_1.putExtra("userName", UserPrefsHelper.getUserName(mPreferences));
                        intent_caisan_1.putExtra("comeFrom", "head");
                        intent_caisan_1.putExtra("CAISANSHOW", "1");
                        mActivity.startActivity(intent_caisan_1);
                        break;
                    case 2:
                        Intent intent_caisan_2 = new Intent(mActivity, XxtFruitfulActivity.class);//"获奖记录";
                        intent_caisan_2.putExtra("userCode", UserPrefsHelper.getUserCode(mPreferences));
                        intent_caisan_2.putExtra("userName", UserPrefsHelper.getUserName(mPreferences));
                        intent_caisan_2.putExtra("comeFrom", "head");
                        mActivity.startActivity(intent_caisan_2);
                        break;
                    case 3:
                        Intent intent1 = new Intent(mActivity, XxtVacateAddAct.class);
                        mActivity.startActivity(intent1);
                        break;
                    case 4:
                        Intent intent4 = new Intent(mActivity, ContactParentAct.class);
                        mActivity.startActivity(intent4);
                        break;

                    default:
                        break;
                }
            }
        } else if (AccountPrefsHelper.isTeacher(mActivity)) {
            if (UserPrefsHelper.isPreschool(mPreferences)) {
                if (UserPrefsHelper.isClassLeader(mPreferences)) {
                    // Preschool class leaders get six entries; non-leaders lack the class post at
                    // position 0, so every later entry moves down one, e.g. the notice screen is
                    // position 2 here and position 1 below.
                    switch (position) {
                        case 0:
                            Intent intent = new Intent(mActivity, XxtGrowPathRecordAct.class);
                            intent.putExtra("isWeiBo", false);
                            intent.putExtra("isPersonal", false);
                            intent.putExtra("title", "发布班级动态");
                            mActivity.startActivity(intent);
                            break;
                        case 1:
                            Intent intent9 = new Intent(mActivity, XxtGrowPathRecordAct.class);
                            intent9.putExtra("isWeiBo", true);
                            intent9.putExtra("isPersonal", true);
                            intent9.putExtra("title", "发布空间");
                            mActivity.startActivity(intent9);
                            break;
                        case 2:
                            Intent intent2 = new Intent(mActivity, XxtNoticeSendAct.class);
                            intent2.putExtra("canshu", "notice");
                            mActivity.startActivity(intent2);
                            break;
                        case 3:
                            Intent intent10 = new Intent(mActivity, XxtWeekPlanSendAct.class);
                            mActivity.startActivity(intent10);
                            break;
                        case 4:
                            Intent intent3 = new Intent(mActivity, XxtRecipeSendAct.class);
                            mActivity.startActivity(intent3);
                            break;
                        case 5:
                            Intent intent6 = new Intent(mActivity, ContactTeacherAct.class);
                            mActivity.startActivity(intent6);
                            break;
                        default:
                            break;
                    }
                } else {
                    // Preschool teachers who do not lead a class get five entries, starting with a
                    // personal space post.
                    switch (position) {
                        case 0:
                            Intent intent = new Intent(mActivity, XxtGrowPathRecordAct.class);
                            intent.putExtra("isWeiBo", true);
                            intent.putExtra("isPersonal", true);
                            intent.putExtra("title", "发布空间");
                            mActivity.startActivity(intent);
                            break;
                        case 1:
                            Intent intent2 = new Intent(mActivity, XxtNoticeSendAct.class);
                            intent2.putExtra("canshu", "notice");
                            mActivity.startActivity(intent2);
                            break;
                        case 2:
                            Intent intent10 = new Intent(mActivity, XxtWeekPlanSendAct.class);
                            mActivity.startActivity(intent10);
                            break;
                        case 3:
                            Intent intent3 = new Intent(mActivity, XxtRecipeSendAct.class);
                            mActivity.startActivity(intent3);
                            break;
                        case 4:
                            Intent intent6 = new Intent(mActivity, ContactTeacherAct.class);
                            mActivity.startActivity(intent6);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // Non-preschool teachers have no week plan or recipe entries: class leaders get
                // four positions, other teachers three.
                if (UserPrefsHelper.isClassLeader(mPreferences)) {
                    switch (position) {
                        case 0:
                            Intent intent = new Intent(mActivity, XxtGrowPathRecordAct.class);
                            intent.putExtra("isWeiBo", false);
                            intent.putExtra("isPersonal", false);
                            intent.putExtra("title", "发班级动态");
                            mActivity.startActivity(intent);
                            break;
                        case 1:
                            Intent intent2 = new Intent(mActivity, XxtGrowPathRecordAct.class);
                            intent2.putExtra("isWeiBo", true);
                            intent2.putExtra("isPersonal", true);
                            intent2.putExtra("title", "发布空间");
                            mActivity.startActivity(intent2);
                            break;
                        case 2:
                            Intent intent3 = new Intent(mActivity, XxtNoticeSendAct.class);
                            intent3.putExtra("canshu", "notice");
                            mActivity.startActivity(intent3);
                            break;
                        case 3:
                            Intent intent10 = new Intent(mActivity, ContactTeacherAct.class);
                            mActivity.startActivity(intent10);
                            break;
                        default:
                            break;
                    }
                } else {
                    // Non-leaders lose the class post, so the notice screen sits at position 1 and
                    // the contact list at position 2.
                    switch (position) {
                        case 0:
                            Intent intent = new Intent(mActivity, XxtGrowPathRecordAct.class);
                            intent.putExtra("isWeiBo", true);
                            intent.putExtra("isPersonal", true);
                            intent.putExtra("title", "发布空间");
                            mActivity.startActivity(intent);
                            break;
                        case 1:
                            Intent intent2 = new Intent(mActivity, XxtNoticeSendAct.class);
                            intent2.putExtra("canshu", "notice");
                            mActivity.startActivity(intent2);
                            break;
                        case 2:
                            Intent intent10 = new Intent(mActivity, ContactTeacherAct.class);
                            mActivity.startActivity(intent10);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
