/*
 * Lets the user write a weekly plan with a title, body text, up to nine photos and one target
 * class, preview it, and publish it to a server. Photos from the camera or the gallery go through
 * an edit screen before their local paths are added to imageUrl, which the photo grid displays.
 * The class is picked in a popup of grades and classes loaded by a GET request. Publishing first
 * uploads each photo on a worker thread, then posts the form with the joined upload results.
 * Network callbacks and the worker thread send numbered messages to the handler, which drives the
 * progress dialog, the grid and the outcome on the main thread.
 */
package com.elbevik.app.xxt.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.util.EnvironmentUtil;
import com.elbevik.android.common.util.FileUtil;
import com.elbevik.android.common.util.ImageUtil;
import com.elbevik.android.common.util.MediaUtil;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.util.Tools;
import com.elbevik.android.common.widget.CustomGridView;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.ListDeal;
import com.elbevik.app.xxt.model.XxtWinChooseClass;
import com.elbevik.app.xxt.model.XxtWinChooseGrade;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.android.common.http.HttpUploader;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.UserPhotoAdapter;
import com.elbevik.app.xxt.view.adapter.WinChooseClassAdapter;
import com.elbevik.app.xxt.view.adapter.WinChooseGradeAdapter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XxtWeekPlanSendAct extends BaseActivity {

    /**
     * Toggle for the add-photo panel as driven by the grid's add cell: 0 means the next tap shows
     * the panel, 1 means it hides it.
     */
    int currentIndex = 0;
    /**
     * The three request codes and CHOOSE_CLASS (0) are distinct values that onActivityResult uses
     * to tell camera, gallery, edit and class-choice results apart; giving two of them the same
     * value would merge their branches.
     */
    public final int REQUESTCODE_TAKE_PHOTO = 3;
    public final int REQUESTCODE_SELECT_PHOTO = 4;
    public final int REQUESTCODE_EDIT_PHOTO = 5;
    private Button btn_take_photo, btn_select_photo, btn_cancel_photo,
            btn_head_right;
    private ImageButton ib_head_back;
    private TextView tv_head_center_title;
    private LinearLayout classLinearLayout, previewLinearLayout;
    /**
     * ren, title and context hold UTF-8 URL-encoded copies of the form fields, made when
     * publishing starts and read later by syncContacts, which may run on the upload thread.
     */
    private String context;
    private String ren;
    private String title;
    LayoutInflater minflater;
    Intent intent;
    /**
     * Path of the photo being handled: set to the camera's target file before capture, to the
     * resolved gallery path after picking, and to the edited file after editing.
     */
    private String mImagePath = "";
    private SharedPreferences sharedPreferences;

    FrameLayout flCanvers;

    /**
     * User identity read from preferences in initView and sent with the class query and the
     * publish form; trueName and school also go to the preview.
     */
    private String userCode = "";
    String trueName = "";
    private String schoolCode = "";
    private int userType;
    String school = "";


    private LinearLayout act_xxtnoticesend_addname;
    EditText act_xxtnoticesend_context;
    TextView act_xxtnoticesend_ren;
    EditText act_xxtnoticesend_title;


    /**
     * Popup for choosing a class; showWinClass dismisses any earlier one before building a new
     * one, so at most one is open.
     */
    PopupWindow choosePopupWindow;
    public final int CHOOSE_CLASS = 0;
    WinChooseGradeAdapter gradeAdapter;
    WinChooseClassAdapter classAdapter;
    /**
     * gradeDatas is refilled by onloadWinChooseClass; classDatas is replaced with the tapped
     * grade's classes, so class-grid positions index into that grade's list.
     */
    List<XxtWinChooseGrade> gradeDatas = new ArrayList<XxtWinChooseGrade>();
    List<XxtWinChooseClass> classDatas = new ArrayList<XxtWinChooseClass>();
    /**
     * Set by a class tap in the popup or by a code-0 result, and sent as classcodelist and
     * classnamelist; a value from an earlier popup survives, so confirming without a new tap keeps
     * it.
     */
    String classCodeList; // 班级code
    String classNameList; // 班级name

    private View layout_head;
    CustomGridView gvImages;
    RelativeLayout layoutAddPhoto;
    /**
     * imageUrl holds the local paths of added images in order, and the grid adapter, the
     * nine-image limit, the preview and the upload thread all read this same list; uploadPhotoUrl
     * collects the server value returned for each upload in the same order.
     */
    List<String> imageUrl;
    List<String> uploadPhotoUrl;
    UserPhotoAdapter mAdapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.xxt_weekplan_send);
    }

    @Override
    protected void initView() {
        // Created here so that the back button and the publish flow can clear it even if no upload
        // ever happened.
        uploadPhotoUrl = new ArrayList<String>();
        flCanvers = (FrameLayout) findViewById(R.id.fl_canvers);
        layout_head = findViewById(R.id.layout_head);
        ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
        tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
        btn_head_right = (Button) findViewById(R.id.btn_head_right);
        gvImages = (CustomGridView) findViewById(R.id.gv_images);
        layoutAddPhoto = (RelativeLayout) findViewById(R.id.layout_add_photo);
        classLinearLayout = (LinearLayout) findViewById(R.id.act_xxtnoticesetting_class);
        btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
        btn_select_photo = (Button) findViewById(R.id.btn_select_photo);
        btn_cancel_photo = (Button) findViewById(R.id.btn_cancel_photo);
        act_xxtnoticesend_addname = (LinearLayout) findViewById(R.id.act_xxtnoticesend_addname);
        act_xxtnoticesend_context = (EditText) findViewById(R.id.act_xxtnoticesend_context);
        act_xxtnoticesend_ren = (TextView) findViewById(R.id.act_xxtnoticesend_ren);
        act_xxtnoticesend_title = (EditText) findViewById(R.id.act_xxtnoticesend_title);
        intent = getIntent();
        minflater = LayoutInflater.from(this);


        btn_head_right.setText("完成");
        btn_head_right.setVisibility(View.VISIBLE);
        tv_head_center_title.setText("发周计划");
        imageUrl = new ArrayList<String>();
        // The adapter wraps the same list object as imageUrl; new paths show up once handler
        // message 2 rebuilds the adapter.
        mAdapter = new UserPhotoAdapter(this, imageUrl);
        gvImages.setAdapter(mAdapter);


        // Identity values are assigned only here, so they stay the same for the life of the
        // screen.
        sharedPreferences = getSharedPreferences();
        userCode = UserPrefsHelper.getUserCode(sharedPreferences);
        schoolCode = UserPrefsHelper.getSchoolCode(sharedPreferences);
        trueName = UserPrefsHelper.getTrueName(sharedPreferences);
        userType = UserPrefsHelper.getUserType(sharedPreferences);


        previewLinearLayout = (LinearLayout) findViewById(R.id.act_xxtnoticesend_preview);
        // The school name comes from the launching intent rather than preferences and is used only
        // as a preview extra.
        school = getIntent().getStringExtra("School");

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Wires every listener; it dereferences views bound in initView, so initView has to have run
     * first.
     */
    @Override
    protected void initEvent() {

        // Each tap on the class row fetches the grade and class list again, and the popup opens
        // from that response.
        classLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncChooseClass();

            }
        });


        btn_cancel_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                layoutAddPhoto.setVisibility(View.GONE);

            }
        });

        btn_select_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectTakePhoto(XxtWeekPlanSendAct.this, REQUESTCODE_SELECT_PHOTO);

            }
        });

        btn_take_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectTakePhoto(XxtWeekPlanSendAct.this, REQUESTCODE_TAKE_PHOTO);

            }
        });

        gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Once nine images are in the list, every tap only shows the limit toast, so a
                // tenth image cannot be started from the grid.
                if (imageUrl.size() >= 9) {
                    CustomToast.toastMessage(mAppContext, "最多只能上传9张图片", false);
                } else {
                    // Only a tap at the position equal to the image count reacts; with three
                    // images that is position 3, the cell after the last image, and taps on the
                    // images themselves do nothing.
                    if (position == imageUrl.size()) {
                        if (currentIndex == 0) {
                            layoutAddPhoto.setVisibility(View.VISIBLE);
                            currentIndex = 1;
                        } else {
                            layoutAddPhoto.setVisibility(View.GONE);
                            currentIndex = 0;
                        }
                    }
                }
            }
        });


        // Back stores "0" under ListDeal.WEEK_PLAN_SEND with a synchronous commit before
        // finishing, while onLoadSuccess stores "1", so readers of that key can tell whether a
        // plan was published.
        ib_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences resultSp = getSharedPreferences();
                resultSp.edit().putString(ListDeal.WEEK_PLAN_SEND, "0").commit();
                uploadPhotoUrl.clear();
                imageUrl.clear();
                XxtWeekPlanSendAct.this.finish();
            }
        });

        btn_head_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyAndPublishMedia();
            }
        });

        previewLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preview checks the trimmed title, then the trimmed content, and reports only the
                // first one that is missing; it needs no class and uploads nothing.
                if (StringUtil.isEmpty(act_xxtnoticesend_title.getText().toString().trim())) {
                    CustomToast.toastMessage(XxtWeekPlanSendAct.this, "请先添加标题", false);
                } else if (StringUtil.isEmpty(act_xxtnoticesend_context.getText().toString().trim())) {
                    CustomToast.toastMessage(XxtWeekPlanSendAct.this, "请先输入内容", false);
                } else {
                    // The preview gets local file paths joined by Tools.getUrlStr rather than
                    // uploaded values, along with the current time as a display string; FileUrl is
                    // left out when that join is empty.
                    Intent intent = new Intent(XxtWeekPlanSendAct.this, XxtWeekPlanDataAct.class);
                    intent.putExtra("Title", act_xxtnoticesend_title.getText().toString().trim());
                    intent.putExtra("UpdateDateString", StringUtil.getNowTime("yyyy年MM月dd日   HH:mm:ss"));
                    intent.putExtra("WContext", act_xxtnoticesend_context.getText().toString().trim());
                    intent.putExtra("TrueName", trueName);
                    intent.putExtra("School", school);
                    intent.putExtra("type", 2);// 2：周计划
                    if (!StringUtil.isEmpty(Tools.getUrlStr(imageUrl))) {
                        intent.putExtra("FileUrl", Tools.getUrlStr(imageUrl));
                    }
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    protected void processLogic() {

    }




    /**
     * Publishes the plan: encodes the three fields and stops with a toast at the first empty one;
     * otherwise shows the progress dialog and starts a worker thread. With images, the worker
     * uploads them one by one and hands off to handler message 3 after the last; without images it
     * calls syncContacts directly with an empty string.
     */
    final void verifyAndPublishMedia() {
        // Encoding runs before the checks, and an empty field encodes to an empty string, so blank
        // fields are still caught; UTF-8 is a charset every Java platform must support, so the
        // catch is not expected to run.
        try {
            ren = URLEncoder.encode(act_xxtnoticesend_ren.getText()
                    .toString(), "UTF-8");
            title = URLEncoder.encode(act_xxtnoticesend_title.getText()
                    .toString(), "UTF-8");
            context = URLEncoder.encode(act_xxtnoticesend_context.getText()
                    .toString(), "UTF-8");

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Checked in order: class, then title, then content, with a toast only for the first one
        // that is missing.
        if (StringUtil.isEmpty(ren)) {
            EnvironmentUtil.toastMessage(getApplicationContext(), "请正确选择要发送的班级");
        } else if (StringUtil.isEmpty(title)) {
            EnvironmentUtil.toastMessage(getApplicationContext(), "请正确输入标题");
        } else if (StringUtil.isEmpty(context)) {
            EnvironmentUtil.toastMessage(getApplicationContext(), "请正确输入内容");
        } else {
            CustomProgressDialog.showProgressDialog(this, false, "发布中");
            // Cleared before uploading so that results from an earlier failed attempt are not sent
            // again.
            uploadPhotoUrl.clear();
            // Uploads are blocking network calls, so they run off the main thread; UI updates go
            // back through handler.
            new Thread() {
                @Override
                public void run() {
                    if (imageUrl.size() > 0) {
                        // Images are uploaded in list order and their results appended in that
                        // order, so uploadPhotoUrl lines up with imageUrl.
                        for (int i = 0; i < imageUrl.size(); i++) {
                            File imagePath = new File(imageUrl.get(i));
                            if (imagePath != null) {
                                // 上传图片
                                String imageJson = "";
                                try {
                                    imageJson = imageUrl.get(i);
                                    // The upload call replaces the local path with the server's
                                    // reply; any exception resets it to an empty string so it
                                    // fails the image check below.
                                    imageJson = HttpUploader.uploadFileForValue(
                                            imageJson, "http://i.campus-service.example/sms/TranFileSMS");

                                } catch (Exception e) {
                                    imageJson = "";
                                    e.printStackTrace();
                                }
                                // A failed upload (null or "") ends the publish and is reported.
                                if (MediaUtil.isImageFile(imageJson)) {
                                    uploadPhotoUrl.add(imageJson);
                                } else {
                                    // Returning here skips the remaining images and message 3, so
                                    // no form is posted; message 6 hides the dialog and shows the
                                    // failure toast.
                                    handler.sendEmptyMessage(6);
                                    return;
                                }

                                // Message 3 is sent only after the last image succeeds; with three
                                // images it goes out when i is 2, once all three results are in
                                // uploadPhotoUrl.
                                if (i == imageUrl.size() - 1) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 3;
                                    handler.sendMessage(msg);
                                }
                            } else {
                                Message msg = handler.obtainMessage();
                                msg.what = 3;
                                handler.sendMessage(msg);
                            }
                        }
                    } else {
                        // With no images the form is posted straight from this worker thread with
                        // an empty file value; syncContacts reports back only through handler
                        // messages.
                        String fileJson = "";
                        syncContacts(fileJson);
                    }
                }
            }.start();
        }
    }


    /**
     * Routes results by request code: camera and gallery results go on to the edit screen, the
     * edit result adds the image, and code 0 sets the class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                // The camera branch relies on mImagePath set in selectTakePhoto before launch,
                // because the camera writes to that output file instead of returning a path.
                if (!FileUtil.checkSDCARDExists()) {
                    EnvironmentUtil.toastMessage(getApplicationContext(), "SD卡不可用");
                } else {
                    // 成功后进入图片编辑
                    startPhotoEditAct(mImagePath);
                }
            } else {
                EnvironmentUtil.toastMessage(getApplicationContext(), "取消拍照");
            }
        } else if (requestCode == REQUESTCODE_SELECT_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (!FileUtil.checkSDCARDExists()) {
                        EnvironmentUtil.toastMessage(getApplicationContext(), "SD卡不可用");
                    } else {
                        // A gallery result is a content URI; it is resolved to a file path, and
                        // null means it could not be resolved.
                        mImagePath = FileUtil.getRealPathFromURI(
                                getApplicationContext(), data.getData());
                        if (mImagePath == null) {
                            EnvironmentUtil.toastMessage(getApplicationContext(), "图片获取失败");
                        } else {
                            // 成功后进入图片编辑
                            startPhotoEditAct(mImagePath);
                        }
                    }
                } else {
                    EnvironmentUtil.toastMessage(getApplicationContext(), "图片获取失败");
                }
            } else {
                EnvironmentUtil.toastMessage(getApplicationContext(), "取消选图");
            }
        } else if (requestCode == REQUESTCODE_EDIT_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                // The edited file's path comes back in the imageResult extra; an empty value adds
                // nothing.
                Bundle extras = data.getExtras();
                String imageResult = extras.getString("imageResult");
                if (!StringUtil.isEmpty(imageResult)) {
                    Uri.fromFile(new File(imageResult)).toString();
                    mImagePath = imageResult;// 替换成编辑后的图片
                    if (!mImagePath.equals("") && mImagePath != null) {
                        layoutAddPhoto.setVisibility(View.GONE);
                        // Adding the path and sending message 2 rebuilds the grid adapter so the
                        // new thumbnail appears; the add panel is hidden first.
                        imageUrl.add(mImagePath);
                        handler.sendEmptyMessage(2);
                    }
                }
            } else {
                EnvironmentUtil.toastMessage(getApplicationContext(), "取消选图");
            }
        } else if (requestCode == 0) { // 选择班级
            // Code 0 equals CHOOSE_CLASS; the returned code and name replace any popup choice, and
            // the name is shown in the recipient field that the publish check reads.
            if (resultCode == RESULT_OK) {
                classCodeList = data.getStringExtra("classCodeList");
                classNameList = data.getStringExtra("classNameList");

                act_xxtnoticesend_ren.setText(classNameList);
            }
        }
    }

    // 选择相机或者照相
    public void selectTakePhoto(Activity mContext, int action) {
        // Switches on the request code: the camera gets a new file from ImageUtil.setupMediaPath
        // as its output target, and that path is kept in mImagePath; the gallery pick is limited
        // to images. Any other code launches nothing, and results return with the same code
        // through onActivityResult.
        Intent intent = null;
        switch (action) {
            case REQUESTCODE_TAKE_PHOTO: // 拍照
                intent = new Intent("android.media.action.IMAGE_CAPTURE");
                File file = ImageUtil.setupMediaPath(1);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                mImagePath = file.getAbsolutePath();
                mContext.startActivityForResult(intent, REQUESTCODE_TAKE_PHOTO);
                break;
            case REQUESTCODE_SELECT_PHOTO: // 选图
                intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                mContext.startActivityForResult(intent,
                        REQUESTCODE_SELECT_PHOTO);
                break;
            default:
                break;

        }
    }

    /**
     * Every photo, from camera or gallery, goes through this edit screen, which is told which
     * screen launched it and which file to edit; its result arrives as REQUESTCODE_EDIT_PHOTO.
     */
    private void startPhotoEditAct(String selectImageFile) {
        Intent intent = new Intent(XxtWeekPlanSendAct.this, PhotoEditAct.class);
        intent.putExtra("mImagePathFrom", "XxtWeekPlanSendAct");
        intent.putExtra("mCurrentPhotoPath", selectImageFile);
        startActivityForResult(intent, REQUESTCODE_EDIT_PHOTO);
    }

    /**
     * Created on the main thread without a looper argument, so it binds to the main looper and
     * handleMessage runs on the UI thread whichever thread sends. Codes: 0 shows the publishing
     * dialog, 1 and 2 rebuild the grid, 3 posts the form, 4 and 5 carry the publish result, 6 is a
     * generic failure, and 7 to 9 drive class-list loading.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CustomProgressDialog.showProgressDialog(XxtWeekPlanSendAct.this, false, "发布中");
                    break;
                case 1:
                    // A new adapter over imageUrl is set rather than notifying the old one; codes
                    // 1 and 2 do the same thing.
                    mAdapter = new UserPhotoAdapter(XxtWeekPlanSendAct.this, imageUrl);
                    gvImages.setAdapter(mAdapter);
                    break;
                case 2:
                    mAdapter = new UserPhotoAdapter(XxtWeekPlanSendAct.this, imageUrl);
                    gvImages.setAdapter(mAdapter);
                    break;
                case 3:
                    // Joins upload results with "|": results "a.jpg" and "b.jpg" give
                    // "a.jpg|b.jpg", and no results give an empty string, which syncContacts sends
                    // as an empty file value.
                    String fileJson = "";
                    if (uploadPhotoUrl.size() > 0) {
                        for (int i = 0; i < uploadPhotoUrl.size(); i++) {
                            if (fileJson.equals("")) {
                                fileJson = uploadPhotoUrl.get(i);
                            } else {
                                fileJson = fileJson + "|" + uploadPhotoUrl.get(i);
                            }
                        }
                    }
                    syncContacts(fileJson);
                    break;
                // obj holds the parsed response; onLoadSuccess treats null as a failure.
                case 4:
                    CustomProgressDialog.hideProgressDialog();
                    BaseJson publishMediaJson = (BaseJson) msg.obj;
                    onLoadSuccess(publishMediaJson);
                    break;
                // arg1 holds the network error number; NetworkErrorHandler shows its own toast for
                // numbers it knows, and the generic text appears only when it returns false.
                case 5:
                    CustomProgressDialog.hideProgressDialog();
                    int errorNo = msg.arg1;
                    if (!NetworkErrorHandler.showErrorToast(mAppContext, errorNo)) {
                        CustomToast.toastMessage(mAppContext, "发布失败，请稍后再试", false);
                    }
                    break;
                case 6:
                    CustomProgressDialog.hideProgressDialog();
                    CustomToast.toastMessage(mAppContext, "发布失败，请稍后再试", false);
                    break;

                case 7:
                    CustomProgressDialog.showProgressDialog(
                            XxtWeekPlanSendAct.this,
                            false, "数据获取中");
                    break;
                case 8:
                    CustomProgressDialog.hideProgressDialog();
                    CustomToast.toastMessage(XxtWeekPlanSendAct.this,
                            "获取失败,请稍后再试",
                            false);

                    break;
                // The response's value string is parsed into grades, and the popup opens if any
                // are found.
                case 9:
                    CustomProgressDialog.hideProgressDialog();
                    final BaseJson baseJson = (BaseJson) msg.obj;
                    onloadWinChooseClass(baseJson.getValue());
                    break;
            }
        }
    };

    /**
     * Builds and shows the grade and class popup under the given view. Tapping a grade fills the
     * class grid with that grade's classes, tapping a class stores its code and name, and the
     * confirm button copies the name into the recipient field and closes the popup, or shows a
     * toast if no class code is set. flCanvers is shown while the popup is open.
     */
    private void showWinClass(View v) {
        if (choosePopupWindow != null) {
            choosePopupWindow.dismiss();
            choosePopupWindow = null;
        }

        if (choosePopupWindow == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View contentView = layoutInflater.inflate(R.layout.v2_win_choose_class, null);

            CustomGridView gvGrade = (CustomGridView) contentView
                    .findViewById(R.id.gv_grade);
            final CustomGridView gvClass = (CustomGridView) contentView
                    .findViewById(R.id.gv_class);
            TextView btnDeal = (TextView) contentView
                    .findViewById(R.id.btn_deal);
            // The grade adapter reads gradeDatas, which onloadWinChooseClass refilled just before
            // calling here.
            gradeAdapter = new WinChooseGradeAdapter(mAppContext, gradeDatas,
                    false, "",
                    UserPrefsHelper.isClassLeader(mPreferences));
            gvGrade.setAdapter(gradeAdapter);
            gvGrade.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    gradeAdapter.setSeclection(position);
                    gradeAdapter.notifyDataSetChanged();
                    // classDatas is replaced by the tapped grade's list, and each grade tap sets a
                    // fresh class adapter, so class positions below refer to that grade.
                    classDatas = gradeDatas.get(position).getDatas();
                    classAdapter = new WinChooseClassAdapter(mAppContext,
                            classDatas);
                    gvClass.setAdapter(classAdapter);

                }
            });

            gvClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    classAdapter.setSeclection(position);
                    classAdapter.notifyDataSetChanged();
                    // Only one class is kept: each tap overwrites both values with a single code
                    // and name.
                    classCodeList = classDatas.get(position).getCode();
                    classNameList = classDatas.get(position).getName();

                }
            });

            btnDeal.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Only the code is checked, so a code left from an earlier choice or a code-0
                    // result passes without a new tap.
                    if (StringUtil.isEmpty(classCodeList)) {
                        // 弹出提示信息
                        CustomToast.toastMessage(mAppContext, "请选择要查看的班级", false);
                    } else {

                        act_xxtnoticesend_ren.setText(classNameList);
                        if (choosePopupWindow != null) {
                            choosePopupWindow.dismiss();
                            choosePopupWindow = null;
                        }
                    }
                }
            });

            // The popup is focusable and gets a background drawable, and outside touches are
            // enabled below, so touching outside dismisses it and the listener hides flCanvers.
            choosePopupWindow = new PopupWindow(contentView,
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
            ColorDrawable dw = new ColorDrawable(Color.parseColor("#E9E9E9"));
            choosePopupWindow.setBackgroundDrawable(dw);

            // Anchored under the given view with no offset; the caller passes the header layout.
            choosePopupWindow.showAsDropDown(v, 0, 0);
            choosePopupWindow.setAnimationStyle(R.style.AnalogClockStyle);
            choosePopupWindow.setFocusable(true);
            choosePopupWindow.setOutsideTouchable(true);
            choosePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    flCanvers.setVisibility(View.GONE);

                }
            });

            // flCanvers is shown once the popup is up and hidden in onDismiss, which keeps the two
            // in step.
            flCanvers.setVisibility(View.VISIBLE);
            choosePopupWindow.update();

        }

    }

    /**
     * Requests the grade and class list with a GET; the callbacks turn start, error and completion
     * into handler messages 7, 8 and 9, so the dialog and popup are handled on the UI thread.
     */
    final void syncChooseClass() {
        RequestListener requestListener = new RequestListener() {

            @Override
            public void onStart() {
                Message msg = handler.obtainMessage();
                msg.what = 7;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(int errorNo) {
                Message msg = handler.obtainMessage();
                msg.what = 8;
                msg.arg1 = errorNo;
                handler.sendMessage(msg);
            }

            @Override
            public void onComplete(Object t) {
                Message msg = handler.obtainMessage();
                msg.what = 9;
                msg.obj = t;
                handler.sendMessage(msg);
            }

        };
        // The school parameter is the school code from preferences, not the school name from the
        // intent, and usertype is sent as a number.
        String url = "http://i.campus-service.example/sms/ClassSelsFilterGrade" + "?usercode=" + userCode
                + "&school=" + schoolCode + "&usertype=" + userType;
        mAppContext.taskRunner.getJson(requestListener, url);
    }

    /**
     * Posts the plan form. urls is the "|"-joined upload list or empty; a non-empty list is
     * URL-encoded here, so "a.jpg|b.jpg" is sent as "a.jpg%7Cb.jpg". Title and content are the
     * values already encoded in verifyAndPublishMedia, so that method must run first.
     */
    final void syncContacts(String urls) {
        String pathEncoder = "";
        try {
            if (!StringUtil.isEmpty(urls)) {
                pathEncoder = URLEncoder.encode(urls, "UTF-8");
            }
            Map<String, String> params = new HashMap<String, String>();
            // Class code and name may come from the popup or from a code-0 result;
            // verifyAndPublishMedia checked only the displayed name, not these fields.
            params.put("classcodelist", classCodeList);
            params.put("classnamelist", classNameList);
            params.put("usercode", userCode);
            params.put("truename", trueName);
            params.put("title", title);
            params.put("wcontent", context);
            params.put("fileurl", pathEncoder);
            params.put("school", schoolCode);

            // 请求回调
            RequestListener mRequestListener = new RequestListener() {
                @Override
                public void onStart() {
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onError(int errorNo) {
                    Message msg = handler.obtainMessage();
                    msg.what = 5;
                    msg.arg1 = errorNo;
                    handler.sendMessage(msg);
                }

                @Override
                public void onComplete(Object t) {
                    Message msg = handler.obtainMessage();
                    msg.what = 4;
                    msg.obj = t;
                    handler.sendMessage(msg);
                }
            };
            // Callbacks map start, error and completion to messages 0, 5 and 4; message 0 shows
            // the publishing dialog again, though it is already showing from before the uploads.
            mAppContext.taskRunner.postJson(mRequestListener, "http://i.campus-service.example/xq/AddPlan", params);

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Reads the publish response: null or any result code other than 1 leads to message 6 and the
     * failure toast, while 1 records success and closes the screen.
     */
    final void onLoadSuccess(BaseJson baseJson) {
        if (baseJson == null) {
            handler.sendEmptyMessage(6);
        } else {
            CustomProgressDialog.hideProgressDialog();
            int resultCode = baseJson.getResultCode();
            if (resultCode == 1) {
                EnvironmentUtil.toastMessage(getApplicationContext(), "发布成功");
                // Stores "1" under ListDeal.WEEK_PLAN_SEND, the counterpart of the "0" written by
                // back, then clears both lists before finishing.
                SharedPreferences resultSp = getSharedPreferences();
                resultSp.edit().putString(ListDeal.WEEK_PLAN_SEND, "1").commit();
                uploadPhotoUrl.clear();
                imageUrl.clear();
                XxtWeekPlanSendAct.this.finish();
            } else {
                handler.sendEmptyMessage(6);
            }
        }
    }

    /**
     * Both lists are cleared before parsing so a reload never mixes old and new grades, and the
     * dialog from message 7 is hidden whatever the outcome.
     */
    final void onloadWinChooseClass(String json) {
        gradeDatas.clear();
        classDatas.clear();
        CustomProgressDialog.hideProgressDialog();
        if (json == null) {
            CustomToast.toastMessage(mAppContext, "没有取到数据", false);
        } else {
            // The value is parsed as a JSON array of grade objects, each made into an
            // XxtWinChooseGrade; a null or empty array shows the no-data toast instead of the
            // popup.
            JSONArray gradeArray = JSONArray.parseArray(json);
            if (gradeArray != null && gradeArray.size() > 0) {
                for (int i = 0; i < gradeArray.size(); i++) {
                    JSONObject grade = gradeArray.getJSONObject(i);
                    XxtWinChooseGrade xxtWinChooseGrade = new XxtWinChooseGrade(
                            grade);
                    gradeDatas.add(xxtWinChooseGrade);
                }

                // The popup is anchored under the header layout.
                showWinClass(layout_head);
            } else {

                CustomToast.toastMessage(mAppContext, "没有取到数据", false);
            }
        }
    }

}
