/*
 * Composes a notice with recipients, a title, a body capped by a weighted character count, a
 * scheduled time and up to nine photos, then either previews it or publishes it. Photos come from
 * the camera or gallery, pass through an edit screen, and come back through onActivityResult into
 * the imageurl list that the grid adapter shows. Recipient choices live in shared preferences:
 * initView clears those keys, onStart turns them into the recipient text, and syncContacts reads
 * them into the request. Publishing runs verifyAndPublishMedia, which uploads the photos on a
 * background thread and then sends handler message 3. syncContacts then builds and posts the
 * request, and the reply returns through handler messages 4 or 5 to onLoadSuccess.
 */
package com.elbevik.app.xxt.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.util.EnvironmentUtil;
import com.elbevik.android.common.util.FileUtil;
import com.elbevik.android.common.util.ImageUtil;
import com.elbevik.android.common.util.MediaUtil;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomGridView;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.common.widget.timeselect.JudgeDate;
import com.elbevik.android.common.widget.timeselect.ScreenInfo;
import com.elbevik.android.common.widget.timeselect.WheelMain;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.android.common.http.HttpUploader;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.UserPhotoAdapter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Fills in BaseActivity's hooks (setContentView, initView, initEvent, processLogic) and keeps all
 * screen state in fields shared by the listeners and the handler.
 */
public class XxtNoticeSendAct extends BaseActivity {
    /** 返回 */
    private ImageButton ib_head_back;
    private TextView tv_head_center_title;
    private Button btn_head_right;

    /**
     * Shows one cell per entry in imageurl; the item click handler treats the cell at position
     * imageurl.size() as the "add photo" cell.
     */
    CustomGridView gvImages;

    /** 选择时间 */
    private LinearLayout act_xxtnoticesend_time_select;
    /** 时间显示 */
    EditText act_xxtnoticesend_time_shezhi;
    /**
     * Replaced each time a time dialog opens, so the dialog's confirm button always reads the
     * picker it was built with.
     */
    WheelMain wheelMain;
    /**
     * Used only to parse the time field's text back into a Calendar that seeds the picker wheels.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Tracks the add-photo panel: 0 while it is hidden and 1 while it is shown, so repeated taps
     * on the add cell toggle it.
     */
    int dangqianzhuantai = 0;

    /**
     * Request codes that onActivityResult uses to tell results apart; they must stay final with
     * constant initializers because selectTakePhoto uses the first two as switch case labels.
     */
    public final int REQUESTCODE_TAKE_PHOTO = 3;
    public final int REQUESTCODE_SELECT_PHOTO = 4;
    public final int REQUESTCODE_EDIT_PHOTO = 5;

    /** 添加照片布局 */
    RelativeLayout layoutAddPhoto;
    /** 拍照 */
    private Button btn_take_photo;
    /** 选择照片 */
    private Button btn_select_photo;
    /** 取消 */
    private Button btn_cancel_photo;

    /** 联系人 */
    private LinearLayout act_xxtnoticesend_addname;
    /** 通知内容 */
    EditText act_xxtnoticesend_context;
    /** 联系人内容 */
    TextView act_xxtnoticesend_ren;
    /**
     * The launching intent, kept so syncContacts can read its "canshu" extra when it builds the
     * request.
     */
    Intent intent;
    /** 布局 */
    LayoutInflater minflater;
    /** 预览 */
    private LinearLayout act_xxtnoticesend_yulan;

    /** 标题 */
    EditText act_xxtnoticesend_title;

    /**
     * These four hold URL-encoded form values; verifyAndPublishMedia sets them and syncContacts
     * pastes them into the query, so they are empty until a publish is attempted.
     */
    private String context;// 正文消息
    private String ren;// 发送人
    private String time;// 时间
    private String title;// 主题

    @Override
    protected void setContentView() {
        setContentView(R.layout.act_xxtnoticesend);
    }

    @Override
    protected void initView() {
        ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
        tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
        btn_head_right = (Button) findViewById(R.id.btn_head_right);

        gvImages = (CustomGridView) findViewById(R.id.gv_images);
        act_xxtnoticesend_time_select = (LinearLayout) findViewById(R.id.act_xxtnoticesend_time_select);
        act_xxtnoticesend_time_shezhi = (EditText) findViewById(R.id.act_xxtnoticesend_time_shezhi);
        layoutAddPhoto = (RelativeLayout) findViewById(R.id.mdetails_addphoto_layout);
        btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
        btn_select_photo = (Button) findViewById(R.id.btn_select_photo);
        btn_cancel_photo = (Button) findViewById(R.id.btn_cancel_photo);
        act_xxtnoticesend_addname = (LinearLayout) findViewById(R.id.act_xxtnoticesend_addname);
        act_xxtnoticesend_context = (EditText) findViewById(R.id.act_xxtnoticesend_context);
        act_xxtnoticesend_ren = (TextView) findViewById(R.id.act_xxtnoticesend_ren);
        act_xxtnoticesend_title = (EditText) findViewById(R.id.act_xxtnoticesend_title);
        act_xxtnoticesend_yulan = (LinearLayout) findViewById(R.id.act_xxtnoticesend_yulan);

        // Label that mTextWatcher updates with the number of weighted units left.
        act_xxtnoticesend_context_count = (TextView) findViewById(R.id.act_xxtnoticesend_context_count);

        intent = getIntent();
        minflater = LayoutInflater.from(this);

        btn_head_right.setText("发布");
        btn_head_right.setVisibility(View.VISIBLE);
        tv_head_center_title.setText("发布通知");

        // Starts with an empty photo list that the adapter shares; later adds and removes change
        // this list and then ask the handler to rebuild the adapter.
        imageurl = new ArrayList<String>();
        mAdapter = new UserPhotoAdapter(XxtNoticeSendAct.this, imageurl);
        gvImages.setAdapter(mAdapter);

        // 默认时间为当前时间
        String sss = StringUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
        // The time field starts at the current time, including seconds; the pickers replace it
        // with their own getTime text.
        act_xxtnoticesend_time_shezhi.setText(sss);


        //全部不选中
        getSharedPreferences().edit().putBoolean("yijiselectcountquanbu", false).commit();
        getSharedPreferences().edit().putString("yijiselectcount", "").commit();
        getSharedPreferences().edit().putString("yijiselectcode", "").commit();

        getSharedPreferences().edit().putBoolean("erjiselectcountquanbu", false).commit();
        getSharedPreferences().edit().putString("erjiselectcount", "").commit();
        getSharedPreferences().edit().putString("erjiselectMailNumber", "").commit();
        getSharedPreferences().edit().putString("erjiselectMail", "").commit();

        //光标移动
        act_xxtnoticesend_context.requestFocus();
        // The watcher enforces the length limit and keeps the remaining-count label in step with
        // the body text.
        act_xxtnoticesend_context.addTextChangedListener(mTextWatcher);

    }

    /**
     * 记录剩下的字数
     */
    TextView act_xxtnoticesend_context_count;
    /**
     * 创建一个Handler的子类对象，目的是重写Handler的处理消息的方法
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other code, including the 7 sent by the request's onStart callback, reaches
            // default and does nothing.
            switch (msg.what) {
                case 1:
                    // Builds a fresh adapter over the same imageurl list instead of notifying the
                    // old one; cases 1 and 2 do the same thing.
                    mAdapter = new UserPhotoAdapter(XxtNoticeSendAct.this, imageurl);
                    gvImages.setAdapter(mAdapter);
                    break;
                case 2:
                    mAdapter = new UserPhotoAdapter(XxtNoticeSendAct.this, imageurl);
                    gvImages.setAdapter(mAdapter);
                    break;
                case 3:
                    // Joins the uploaded server paths with "|". For example, ["a.jpg","b.jpg"]
                    // gives "a.jpg|b.jpg", and an empty list gives "".
                    String urlsurl = "";
                    if (servertupURL1.size() > 0) {
                        for (int i = 0; i < servertupURL1.size(); i++) {
                            if (urlsurl.equals("")) {
                                urlsurl = servertupURL1.get(i);
                            } else {
                                urlsurl = urlsurl + "|"
                                        + servertupURL1.get(i);
                            }
                        }
                    }
                    syncContacts(urlsurl);
                    break;
                case 4:
                    // Closes the progress dialog that verifyAndPublishMedia opened before showing
                    // the outcome.
                    CustomProgressDialog.hideProgressDialog();
                    BaseJson baseJson = (BaseJson) msg.obj;
                    onLoadSuccess(baseJson);
                    break;
                case 5: {
                    CustomProgressDialog.hideProgressDialog();
                    int errorCode = msg.arg1;
                    // When showErrorToast returns false for this code, a generic failure toast is
                    // shown instead.
                    if (!NetworkErrorHandler.showErrorToast(mAppContext, errorCode)) {
                        CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
                    }
                }
                break;
                case 6: {
                    CustomProgressDialog.hideProgressDialog();
                    CustomToast.toastMessage(mAppContext, "联系人获取失败，请稍后再试!", false);
                }
                break;
                case 8: {
                    CustomProgressDialog.hideProgressDialog();
                    CustomToast.toastMessage(mAppContext, "图片上传失败，请稍后再试!", false);
                }
                break;
                default:
                    break;
            }
        }

    };


    @Override
    protected void onStart() {
        super.onStart();
        // Joins the two stored selection summaries and adds a comma only when both are non-empty.
        // For example, "A" and "" give "A", and "A" and "B" give "A,B". This runs every time the
        // screen becomes visible, including after returning from the selection screen.
        if (getSharedPreferences().getString("yijiselectcount", "").equals("")) {
            act_xxtnoticesend_ren.setText(getSharedPreferences().getString("yijiselectcount", "") + getSharedPreferences().getString("erjiselectcount", ""));
        } else if (getSharedPreferences().getString("erjiselectcount", "").equals("")) {
            act_xxtnoticesend_ren.setText(getSharedPreferences().getString("yijiselectcount", "") + getSharedPreferences().getString("erjiselectcount", ""));
        } else {
            act_xxtnoticesend_ren.setText(getSharedPreferences().getString("yijiselectcount", "") + "," + getSharedPreferences().getString("erjiselectcount", ""));
        }
    }

    /**
     * 判断当前文字字数和剩余字数
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        // The caret positions after the edit; the trim loop below walks them back one character at
        // a time.
        private int selectionStart;//改变后的文本光标开始
        private int selectionEnd; //改变后的文本光标结束
        // Limit in weighted units as counted by calculateLength, not in chars.
        int num = 150;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) //文字输入后执行
        {
            selectionStart = act_xxtnoticesend_context.getSelectionStart(); //输入后光标开始
            selectionEnd = act_xxtnoticesend_context.getSelectionEnd();//输入后光标结束

            // The listener is detached while s is changed, because each delete would otherwise
            // call afterTextChanged again; it is reattached at the end.
            act_xxtnoticesend_context.removeTextChangedListener(mTextWatcher);
            if (calculateLength(s) > num) {
                CustomToast.toastMessage(mAppContext, "长度达到最大值了!", false);
            }
            // Each pass removes the char just before the caret, which is the most recently typed
            // text, until the weighted length fits within num.
            while (calculateLength(s.toString()) > num) //输入后文本的长度（值）
            {
                s.delete(selectionStart - 1, selectionEnd);
                selectionStart--;
                selectionEnd--;
            }
            act_xxtnoticesend_context.setSelection(selectionStart);
            // For example, ten ASCII letters weigh 5, so the label shows 145.
            int remainderNum = (int) (num - calculateLength(s));
            act_xxtnoticesend_context_count.setText(remainderNum + "");
            act_xxtnoticesend_context.addTextChangedListener(mTextWatcher);
        }
    };

    /**
     * 得到实际字数
     */
    final long calculateLength(CharSequence c) {
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = (int) c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    @Override
    protected void initEvent() {
        // Checks recipients, then the title, then the content, and stops at the first one that is
        // empty; only when all three are filled does it open the preview screen.
        act_xxtnoticesend_yulan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (act_xxtnoticesend_ren.getText().toString().equals("")) {
                    CustomToast.toastMessage(XxtNoticeSendAct.this, "请先选择人员", false);
                } else if (act_xxtnoticesend_title.getText().toString().equals("")) {
                    CustomToast.toastMessage(XxtNoticeSendAct.this, "请先添加标题", false);
                } else if (act_xxtnoticesend_context.getText().toString().equals("")) {
                    CustomToast.toastMessage(XxtNoticeSendAct.this, "请先输入内容", false);
                } else {

                    //进入预览页面
                    Intent intent = new Intent(XxtNoticeSendAct.this, XxtNoticeHomeDataAct.class);
                    // The extra "yulan"="yes" tells XxtNoticeHomeDataAct that it is showing unsent
                    // data. The sender name comes from the stored account name.
                    intent.putExtra("yulan", "yes");
                    intent.putExtra("title", act_xxtnoticesend_title.getText().toString().trim());
                    if (getSharedPreferences().getString("account.TrueName", "") != null) {
                        intent.putExtra("SendNames", getSharedPreferences().getString("account.TrueName", ""));
                    }
                    // The preview is stamped with the current time, not with the scheduled time in
                    // the field.
                    intent.putExtra("SendDateString", StringUtil.getNowTime("yyyy-MM-dd HH:mm:ss"));
                    intent.putExtra("Context", act_xxtnoticesend_context.getText().toString().trim());


                    if (imageurl != null && imageurl.size() > 0) {
                        String zhan = "" ;
                        for (int j = 0; j < imageurl.size(); j++) {

                            if (zhan.equals("")) {
                                zhan = "file://"+imageurl.get(j);
                            } else {
                                zhan = zhan + "|" + "file://"+imageurl.get(j);
                            }
                        }
                        intent.putExtra("FileUrl", zhan);
                    }

                    startActivity(intent);
                }

            }
        });

        // Uses startActivity rather than startActivityForResult; the choices come back through
        // shared preferences, which onStart reads again when this screen reappears.
        act_xxtnoticesend_addname.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 添加联系人
                Intent intent = new Intent(XxtNoticeSendAct.this, XxtNoticeSendSelectNameAct.class);
                startActivity(intent);

            }
        });


        // Hiding the panel also resets dangqianzhuantai, so the next tap on the add cell shows the
        // panel again.
        btn_cancel_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                layoutAddPhoto.setVisibility(View.GONE);
                dangqianzhuantai = 0;
            }
        });

        btn_select_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both photo buttons refuse to add more once imageurl holds nine entries.
                if (imageurl.size() < 9) {
                    //选择照片
                    selectTakePhoto(XxtNoticeSendAct.this, REQUESTCODE_SELECT_PHOTO);
                } else {
                    CustomToast.toastMessage(mAppContext, "添加图片已达上限", false);
                }
            }
        });

        btn_take_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (imageurl.size() < 9) {

                    // 拍照
                    selectTakePhoto(XxtNoticeSendAct.this, REQUESTCODE_TAKE_PHOTO);
                } else {
                    CustomToast.toastMessage(mAppContext, "添加图片已达上线", false);
                }


            }
        });


        // Only the trailing add cell reacts to a tap; taps on photo cells do nothing here.
        gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (position == imageurl.size()) {
                    if (dangqianzhuantai == 0) {
                        layoutAddPhoto.setVisibility(View.VISIBLE);
                        dangqianzhuantai = 1;
                    } else {
                        layoutAddPhoto.setVisibility(View.GONE);
                        dangqianzhuantai = 0;
                    }
                }
            }
        });

        ib_head_back.setOnClickListener(new View.OnClickListener() { //返回
            @Override
            public void onClick(View v) {
                // Stores "jieguo" as "0" before closing; the publish path does not write this key.
                getSharedPreferences().edit().putString("jieguo", "0").commit();
                finish();
            }
        });

        // Opens a wheel picker that starts at the field's current value when that value matches
        // "yyyy-MM-dd HH:mm", and at the current time otherwise.
        act_xxtnoticesend_time_shezhi.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                final View timepickerview = minflater.inflate(R.layout.timepicker, null);
                ScreenInfo screenInfo = new ScreenInfo(XxtNoticeSendAct.this);
                wheelMain = new WheelMain(timepickerview, true);
                wheelMain.screenheight = screenInfo.getHeight();
                String time = act_xxtnoticesend_time_shezhi.getText().toString();
                Calendar calendar = Calendar.getInstance();
                if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
                    try {
                        calendar.setTime(dateFormat.parse(time));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based and is passed to initDateTimePicker unchanged.
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int hours = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                wheelMain.initDateTimePicker(year, month, day, hours, minute);
                new AlertDialog.Builder(XxtNoticeSendAct.this)
                        .setTitle("选择时间")
                        .setView(timepickerview)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String timesss = wheelMain.getTime();

                                String ss =  StringUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
                                // A compareDate result of -1 rejects the chosen time with a toast
                                // and leaves the field as it was; any other result writes the
                                // picked time into the field.
                                int res = StringUtil.compareDate(timesss + ":00", ss + ":00");
                                if (res == -1) {
                                    CustomToast.toastMessage(mAppContext, "时间不能小于当前", false);
                                    return;
                                } else {
                                    act_xxtnoticesend_time_shezhi.setText(wheelMain.getTime());
                                }

                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        });

        // Tapping the surrounding row opens the same picker as tapping the field itself.
        act_xxtnoticesend_time_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                final View timepickerview = minflater.inflate(R.layout.timepicker, null);
                ScreenInfo screenInfo = new ScreenInfo(XxtNoticeSendAct.this);
                wheelMain = new WheelMain(timepickerview, true);
                wheelMain.screenheight = screenInfo.getHeight();
                String time = act_xxtnoticesend_time_shezhi.getText().toString();
                Calendar calendar = Calendar.getInstance();
                if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
                    try {
                        calendar.setTime(dateFormat.parse(time));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int hours = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                wheelMain.initDateTimePicker(year, month, day, hours, minute);
                new AlertDialog.Builder(XxtNoticeSendAct.this)
                        .setTitle("选择时间")
                        .setView(timepickerview)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String timesss = wheelMain.getTime();

                                // Here "now" is taken to the minute and padded with ":00", so it
                                // has the same shape as the picked time.
                                String ss =  StringUtil.getNowTime("yyyy-MM-dd HH:mm");
                                int res = StringUtil.compareDate(timesss + ":00", ss + ":00");
                                if (res == -1) {
                                    CustomToast.toastMessage(mAppContext, "时间不能小于当前", false);
                                    return;
                                } else {
                                    act_xxtnoticesend_time_shezhi.setText(wheelMain.getTime());
                                }

                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        });

        btn_head_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the network before anything else, so no progress dialog or upload starts
                // while offline.
                if (!hasNetwork()) {
                    CustomToast.toastMessage(mAppContext, "网络异常,请稍候再试", false);
                    return;
                }
                //发布信息
                verifyAndPublishMedia();

            }
        });

        /**长按事件,删除*/
        gvImages.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(
                    AdapterView<?> parent, View view,
                    final int position, long id) {

                AlertDialog.Builder builder = new AlertDialog.Builder(XxtNoticeSendAct.this);
                builder.setMessage("确认删除吗？");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog, int which) {
                        if (position < imageurl.size()) {
                            imageurl.remove(position);
                        }
                        handler.sendEmptyMessage(1);
                    }
                });
                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });
                builder.create().show();
                return false;
            }
        });

    }

    /**
     * 发送前判断内容输入是否正确
     */
    final void verifyAndPublishMedia() {
        try {
            context = URLEncoder.encode(act_xxtnoticesend_context.getText().toString(), "UTF-8");
            ren = URLEncoder.encode(act_xxtnoticesend_ren.getText().toString(), "UTF-8");
            time = URLEncoder.encode(act_xxtnoticesend_time_shezhi.getText().toString(), "UTF-8");
            title = URLEncoder.encode(act_xxtnoticesend_title.getText().toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (StringUtil.isEmpty(ren)) {
            // 发送人
            EnvironmentUtil.toastMessage(getApplicationContext(), "你没有选择发送人");
        } else if (StringUtil.isEmpty(title)) {
            EnvironmentUtil.toastMessage(getApplicationContext(), "你没有输入标题");
        } else if (StringUtil.isEmpty(context)) {
            EnvironmentUtil.toastMessage(getApplicationContext(), "你没有输入内容");
        } else if (StringUtil.isEmpty(time)) {
            EnvironmentUtil.toastMessage(getApplicationContext(), "你没有选择时间");
        } else {
            // Stays open until a handler message (4, 5 or 8) hides it.
            CustomProgressDialog.showProgressDialog(this, false, "发送中");
            // A fresh list on each publish, so server paths from an earlier attempt are not sent
            // again.
            servertupURL1 = new ArrayList<String>();

            if (servertupURL1.size() == 0) {
                // Uploads run on a worker thread in list order. Message 3 is sent either after the
                // last upload succeeds or right away when there are no photos. The handler reads
                // servertupURL1 only after that message, so every add has already happened.
                new Thread() {
                    public void run() {
                        if (imageurl.size() > 0) {
                            for (int i = 0; i < imageurl.size(); i++) {
                                File f = new File(imageurl.get(i));
                                if (f != null) {
                                    String xxyurl = "";
                                    try {
                                        // If the upload throws, xxyurl stays empty and goes
                                        // through the same image check as a normal reply.
                                        xxyurl = HttpUploader.uploadFileForValue(
                                                imageurl.get(i), "http://server.example/sms/TranFileSMS");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Any upload whose returned value fails isImageFile sends
                                    // message 8 and ends the thread, so the rest are not uploaded
                                    // and no request is sent.
                                    if (MediaUtil.isImageFile(xxyurl)) {
                                        //图片
                                        servertupURL1.add(xxyurl);
                                    } else {
                                        handler.sendEmptyMessage(8);
                                        return;
                                    }
                                    if (i == imageurl.size() - 1) {
                                        //最后一张完成之后，发送信息
                                        handler.sendEmptyMessage(3);
                                    }
                                } else {
                                    //发送信息
                                    handler.sendEmptyMessage(3);
                                }
                            }
                        } else {
                            //发送信息
                            handler.sendEmptyMessage(3);
                        }

                    }
                }.start();
            } else {
                syncContacts("");
            }
        }
    }


    @Override
    protected void processLogic() {
    }


    /**
     * 所有选中的图片路径
     */
    List<String> imageurl;

    UserPhotoAdapter mAdapter;
    private String mImagePath = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Camera and gallery results both lead to the edit screen, and only the edit screen's
        // result adds a photo to the grid.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                if (!FileUtil.checkSDCARDExists()) {
                    EnvironmentUtil.toastMessage(getApplicationContext(), "SD卡不可用");
                    return;
                }
                //启动编辑图片页
                startPhotoEditAct(mImagePath);
            } else {
                EnvironmentUtil.toastMessage(getApplicationContext(), "取消拍照");
            }
        } else if (requestCode == REQUESTCODE_SELECT_PHOTO) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (!FileUtil.checkSDCARDExists()) {
                        EnvironmentUtil.toastMessage(getApplicationContext(), "SD卡不可用");
                        return;
                    }
                    // Turns the picked content URI into a file path; a null path aborts with a
                    // toast.
                    mImagePath = FileUtil.getRealPathFromURI(getApplicationContext(), data.getData());
                    if (mImagePath == null) {
                        EnvironmentUtil.toastMessage(getApplicationContext(), "图片获取失败");
                        return;
                    }
                    //启动编辑图片页
                    startPhotoEditAct(mImagePath);
                } else {
                    EnvironmentUtil.toastMessage(getApplicationContext(), "图片获取失败");
                }
            } else {
                EnvironmentUtil.toastMessage(getApplicationContext(), "取消选图");
            }
        } else if (requestCode == REQUESTCODE_EDIT_PHOTO) {
            if (resultCode == RESULT_OK) {
                // The edit screen returns the final path in the "imageResult" extra; an empty
                // value adds nothing.
                Bundle datas = data.getExtras();
                String imageResult = datas.getString("imageResult");
                if (StringUtil.isEmpty(imageResult)) {
                    return;
                }
                // Shows the resulting path as a toast before adding it.
                EnvironmentUtil.toastMessage(getApplicationContext(), imageResult);
                Uri imageUri = Uri.fromFile(new File(imageResult));
                String uriStr = imageUri.toString();

                mImagePath = imageResult;
                if (mImagePath.equals("") || mImagePath == null) {
                    return;
                } else {
                    // Appends the edited photo and sends message 2 so the grid is rebuilt with one
                    // more cell.
                    imageurl.add(mImagePath);
                    handler.sendEmptyMessage(2);
                }
            } else {
                EnvironmentUtil.toastMessage(getApplicationContext(), "取消选图");
            }
        }
    }

    /**
     * 选择拍照,和图片
     */
    public void selectTakePhoto(Activity activity, int startForResult) {
        switch (startForResult) {
            case REQUESTCODE_TAKE_PHOTO:
                Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File fileUri = ImageUtil.setupMediaPath(1);
                intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileUri));
                mImagePath = fileUri.getAbsolutePath();

                activity.startActivityForResult(intentPhoto, REQUESTCODE_TAKE_PHOTO);
                break;
            case REQUESTCODE_SELECT_PHOTO:
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity.startActivityForResult(intent, REQUESTCODE_SELECT_PHOTO);
                break;
            default:
                break;
        }
    }

    /**
     * 启动编辑图片页
     */
    private void startPhotoEditAct(String imagePath) {
        Intent intent = new Intent(this,PhotoEditAct.class);
        intent.putExtra("mImagePathFrom", "XxtNoticeSendAct");
        intent.putExtra("mCurrentPhotoPath", imagePath);
        startActivityForResult(intent, REQUESTCODE_EDIT_PHOTO);
    }

    //服务器返回的图片路径
    List<String> servertupURL1;


    /**
     * 通知发送
     *
     * @param servertupURL1 上传图片路径
     */
    final void syncContacts(String servertupURL1) {
        RequestListener requestListener = new RequestListener() {
            @Override
            public void onStart() {
                handler.sendEmptyMessage(7);
            }

            @Override
            public void onError(int errorCode) {
                Message msg = handler.obtainMessage();
                msg.what = 5;
                msg.arg1 = errorCode;
                handler.sendMessage(msg);
            }

            @Override
            public void onComplete(Object result) {
                Message msg = handler.obtainMessage();
                msg.what = 4;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        //发送人名字
        String busername = "";
        try {
            // The sender's stored name is encoded separately, because it is read from preferences
            // rather than from the form.
            busername = URLEncoder.encode(getSharedPreferences().getString("account.TrueName", ""), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HashMap<String, String> par = new HashMap<String, String>();
        String URL = "";
        // A URL is built only when the launch extra "canshu" is "notice". In every other case URL
        // stays empty, and that empty string is what postJson receives.
        if (intent.getStringExtra("canshu") != null) {
            if (intent.getStringExtra("canshu").equals("notice")) {
                String encodedServertupURL = "";
                try {
                    // Encoding turns each "|" separator into %7C, so the joined list travels as a
                    // single query value.
                    encodedServertupURL = URLEncoder.encode(servertupURL1, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // "dangqianxuanze" picks the request type: "1" sends type=1, "2" sends type=14 or
                // type=4, and "3" sends type=2. Form fields were encoded earlier, but the
                // preference values are inserted as stored.
                if (getSharedPreferences().getString("dangqianxuanze", "").equals("1")){
                    URL = "http://server.example/sms/SendNote?" +
                            "type=1" +
                            "&title=" + title +
                            "&content=" + context +
                            "&worktime=" + time +
                            "&mail=" + getSharedPreferences().getString("account.MailNum", "") +
                            "&school=" + getSharedPreferences().getString("account.SchoolCode", "") +
                            "&usercode=" + getSharedPreferences().getString("account.UserCode", "") +
                            "&truename=" + busername +
                            "&codewsel=" + getSharedPreferences().getString("yijiselectcode", "") + //选中的组编码
                            "&seluserlist=" + getSharedPreferences().getString("erjiselectMail", "")+ //选中的成员邮编
                            "&fileurl=" +encodedServertupURL
                    ;
                } else if (getSharedPreferences().getString("dangqianxuanze", "").equals("2")) {
                    // The condition reduces to "yijiselectcount is non-empty", whatever
                    // erjiselectcount holds. For example, "A" with "" gives type=14, and "" with
                    // "B" takes the branch below and gives type=4. When both are empty, neither
                    // branch runs and URL stays empty.
                    if (!getSharedPreferences().getString("yijiselectcount", "").equals("")&&getSharedPreferences().getString("erjiselectcount", "").equals("")
                            ||(!getSharedPreferences().getString("yijiselectcount", "").equals("")&&!getSharedPreferences().getString("erjiselectcount", "").equals(""))) {
                        //选中了一级
                        URL = "http://server.example/sms/SendNote?" +
                                "type=14" +
                                "&title=" + title +
                                "&content=" + context +
                                "&worktime=" + time +
                                "&mail=" + getSharedPreferences().getString("account.MailNum", "") +
                                "&school=" + getSharedPreferences().getString("account.SchoolCode", "") +
                                "&usercode=" + getSharedPreferences().getString("account.UserCode", "") +
                                "&truename=" + busername +
                                "&codewsel=" + getSharedPreferences().getString("yijiselectcode", "") + //选中的组编码
                                "&fileurl=" +encodedServertupURL
                        ;
                    }else if (getSharedPreferences().getString("yijiselectcount", "").equals("") && !getSharedPreferences().getString("erjiselectcount", "").equals("")) {
                        //只选中了二级
                        URL = "http://server.example/sms/SendNote?" +
                                "type=4" +
                                "&title=" + title +
                                "&content=" + context +
                                "&worktime=" + time +
                                "&mail=" + getSharedPreferences().getString("account.MailNum", "") +
                                "&school=" + getSharedPreferences().getString("account.SchoolCode", "") +
                                "&usercode=" + getSharedPreferences().getString("account.UserCode", "") +
                                "&truename=" + busername +
                                "&codewsel=" + getSharedPreferences().getString("yijiselectcode", "") + //选中的组编码
                                "&seluserlist=" + getSharedPreferences().getString("erjiselectMail", "")+ //选中的成员邮编
                                "&fileurl=" +encodedServertupURL
                         ;
                    }
                } else if (getSharedPreferences().getString("dangqianxuanze", "").equals("3")) {
                    URL = "http://server.example/sms/SendNote?" +
                            "type=2" +
                            "&title=" + title +
                            "&content=" + context +
                            "&worktime=" + time +
                            "&mail=" + getSharedPreferences().getString("account.MailNum", "") +
                            "&school=" + getSharedPreferences().getString("account.SchoolCode", "") +
                            "&usercode=" + getSharedPreferences().getString("account.UserCode", "") +
                            "&truename=" + busername +
                            "&codewsel=" + getSharedPreferences().getString("yijiselectcode", "") + //选中的组编码
                            "&seluserlist=" + getSharedPreferences().getString("erjiselectMail", "")+ //选中的成员邮编
                            "&fileurl=" +encodedServertupURL
                    ;
                }
            } else if (intent.getStringExtra("canshu").equals("weekPlan")) {

            } else if (intent.getStringExtra("canshu").equals("recipe")) {

            }
        }
        // The reply comes back through the listener, and handler case 4 casts it to BaseJson
        // before calling onLoadSuccess.
        mAppContext.taskRunner.postJson(requestListener, URL, null);
    }

    /**
     * 通知返回
     */
    final void onLoadSuccess(BaseJson baseJson) {
        // A null reply is sent on as message 6, which shows a toast about the contact request
        // failing.
        if (baseJson == null) {
            handler.sendEmptyMessage(6);
            return;
        }
        // Only result code 1 counts as success. It sets "tongzhishuaxin" to "1" and closes the
        // screen; any other code keeps the form open so the user can try again.
        if (baseJson.getResultCode() == 1) {
            EnvironmentUtil.toastMessage(getApplicationContext(), "发布成功");
            getSharedPreferences().edit().putString("tongzhishuaxin", "1").commit();
            finish();
        } else {
            EnvironmentUtil.toastMessage(getApplicationContext(), "发布失败，请稍后再试");
        }

    }

}
