/*
 * Lets a user write a recipe with a title, text and up to nine photos, preview it, and publish it
 * to a server. Photos come from the camera or the gallery, pass through PhotoEditAct, and their
 * local paths collect in imageUrl, which drives the grid. On publish, a background thread uploads
 * each photo in order and gathers the returned paths in uploadPhotoUrl. It then posts message 3 to
 * the handler, which joins those paths and calls syncContacts. The listener's callbacks come back
 * as handler messages 0, 4 and 5, and onLoadSuccess closes the screen or reports failure. The
 * title and content fields set by verifyAndPublishMedia must be filled before syncContacts reads
 * them.
 */
package com.elbevik.app.xxt.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.elbevik.android.common.util.Tools;
import com.elbevik.android.common.widget.CustomGridView;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.android.common.http.HttpUploader;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.UserPhotoAdapter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发布食谱
 */
public class XxtRecipeSendAct extends BaseActivity {
    private ImageButton ib_head_back;
    private TextView tv_head_center_title;
    private Button btn_head_right;
    CustomGridView gvImages;

    RelativeLayout layoutAddPhoto;
    private Button btn_take_photo;
    private Button btn_select_photo;
    private Button btn_cancel_photo;
    /**
     * Toggle for the add-photo panel: 0 means it is hidden and 1 means it is shown. Every path
     * that hides the panel resets it to 0, so the next tap on the add slot opens the panel again.
     */
    int currentIndex = 0;


    /**
     * These codes tell apart the three onActivityResult branches and also select the branch in
     * selectTakePhoto.
     */
    public final int REQUESTCODE_TAKE_PHOTO = 3;
    public final int REQUESTCODE_SELECT_PHOTO = 4;
    public final int REQUESTCODE_EDIT_PHOTO = 5;

    UserPhotoAdapter mAdapter;
    /**
     * Local paths of the edited photos, in the order they were added. The adapter is built on this
     * list, and the upload thread reads it by index.
     */
    List<String> imageUrl;
    /**
     * Server paths returned by the uploads, in the same order as imageUrl. The list is cleared
     * before each publish, so a retry does not repeat earlier results.
     */
    List<String> uploadPhotoUrl;

    EditText act_xxtnoticesend_title;
    EditText act_xxtnoticesend_context;
    private LinearLayout previewLinearLayout;
    private SharedPreferences sharedPreferences;
    String trueName;
    /**
     * Holds the camera's target file between selectTakePhoto and onActivityResult, because the
     * camera result is handled without reading its Intent data.
     */
    private String mImagePath = "";
    private String userCode = "";
    private String schoolCode = "";
    /**
     * Both hold URL-encoded (UTF-8) text set by verifyAndPublishMedia and read later by
     * syncContacts.
     */
    private String title;
    private String context;
    String school;

    @Override
    protected void setContentView() {
        setContentView(R.layout.act_xxtrecipesend);
    }

    @Override
    protected void initView() {
        uploadPhotoUrl = new ArrayList<String>();
        ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
        tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
        btn_head_right = (Button) findViewById(R.id.btn_head_right);
        gvImages = (CustomGridView) findViewById(R.id.gv_publish_media);
        layoutAddPhoto = (RelativeLayout) findViewById(R.id.layout_add_photo);
        btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
        btn_select_photo = (Button) findViewById(R.id.btn_select_photo);
        btn_cancel_photo = (Button) findViewById(R.id.btn_cancel_photo);

        act_xxtnoticesend_context = (EditText) findViewById(R.id.act_xxtnoticesend_context);
        act_xxtnoticesend_title = (EditText) findViewById(R.id.act_xxtnoticesend_title);

        btn_head_right.setText("发布");
        btn_head_right.setVisibility(View.VISIBLE);
        tv_head_center_title.setText("发布食谱");

        imageUrl = new ArrayList<String>();
        mAdapter = new UserPhotoAdapter(XxtRecipeSendAct.this, imageUrl);
        gvImages.setAdapter(mAdapter);

        // User and school codes and the real name are read once here. Later edits to the
        // preferences are not seen until the screen is created again.
        sharedPreferences = getSharedPreferences();
        userCode = UserPrefsHelper.getUserCode(sharedPreferences);
        schoolCode = UserPrefsHelper.getSchoolCode(sharedPreferences);
        trueName = UserPrefsHelper.getTrueName(sharedPreferences);

        previewLinearLayout = (LinearLayout) findViewById(R.id.ll_add_webview_preview);

        school = getIntent().getStringExtra("School");
    }

    @Override
    protected void initEvent() {
        btn_cancel_photo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                layoutAddPhoto.setVisibility(View.GONE);
                currentIndex = 0;

            }
        });

        btn_select_photo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectTakePhoto(XxtRecipeSendAct.this, REQUESTCODE_SELECT_PHOTO);

            }
        });

        btn_take_photo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectTakePhoto(XxtRecipeSendAct.this, REQUESTCODE_TAKE_PHOTO);

            }
        });

        gvImages.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // At nine photos, every tap on the grid only shows the limit toast. Below nine,
                // only the position just past the last photo toggles the panel; for example, with
                // 3 photos that is position 3.
                if (imageUrl.size() >= 9) {
                    CustomToast.toastMessage(mAppContext, "最多只能上传9张图片", false);
                } else {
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

        ib_head_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Stores "0" under recipeSend to record that the screen closed without publishing;
                // a successful publish stores "1" instead.
                getSharedPreferences().edit().putString("recipeSend", "0").commit();
                uploadPhotoUrl.clear();
                imageUrl.clear();
                XxtRecipeSendAct.this.finish();
            }
        });

        btn_head_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                verifyAndPublishMedia();
            }
        });

        previewLinearLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The preview needs a non-empty trimmed title and content, but it does not require
                // photos. It sends the trimmed text, whereas publishing sends the untrimmed text
                // after encoding it.
                if (StringUtil.isEmpty(act_xxtnoticesend_title.getText().toString().trim())) {
                    CustomToast.toastMessage(XxtRecipeSendAct.this, "请先添加标题", false);
                } else if (StringUtil.isEmpty(act_xxtnoticesend_context.getText().toString().trim())) {
                    CustomToast.toastMessage(XxtRecipeSendAct.this, "请先输入内容", false);
                } else {
                    Intent intent = new Intent(XxtRecipeSendAct.this, XxtRecipeDataAct.class);
                    intent.putExtra("Title", act_xxtnoticesend_title.getText().toString().trim());
                    // The preview shows the current time in place of the server's date, since
                    // nothing has been published yet.
                    intent.putExtra("UpdateDateString", StringUtil.getNowTime("yyyy年MM月dd日   HH:mm:ss"));
                    intent.putExtra("WContext", act_xxtnoticesend_context.getText().toString().trim());
                    intent.putExtra("TrueName", trueName);
                    intent.putExtra("School", school);
                    intent.putExtra("type", 2);
                    // The FileUrl extra is added only when Tools.getUrlStr returns a non-empty
                    // value for the local paths, so a preview with no photos has no FileUrl extra.
                    if (!TextUtils.isEmpty(Tools.getUrlStr(imageUrl))) {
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
     * Encodes the inputs, checks that they are not empty, then uploads the photos on a worker
     * thread before submitting the recipe. The progress dialog stays up until a handler message 4,
     * 5 or 6 hides it.
     */
    final void verifyAndPublishMedia() {
        try {
            // UTF-8 is a charset that every Java platform must support, so the catch is not
            // expected to run. The emptiness checks below use the encoded strings, and an empty
            // field encodes to an empty string.
            context = URLEncoder.encode(act_xxtnoticesend_context.getText().toString(), "UTF-8");
            title = URLEncoder.encode(act_xxtnoticesend_title.getText().toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (StringUtil.isEmpty(title)) {
            EnvironmentUtil.toastMessage(getApplicationContext(), "请正确输入标题");
        } else if (StringUtil.isEmpty(context)) {
            EnvironmentUtil.toastMessage(getApplicationContext(), "请正确输入内容");
        } else {
            uploadPhotoUrl.clear();
            CustomProgressDialog.showProgressDialog(this, false, "发布中");
            // Uploads block on the network, so they run off the main thread. Every UI change goes
            // back through the handler instead.
            new Thread() {
                @Override
                public void run() {
                    // With no photos, the upload loop is skipped and syncContacts is called
                    // directly from this worker thread with an empty file URL.
                    if (imageUrl.size() > 0) {
                        for (int i = 0; i < imageUrl.size(); i++) {
                            File file = new File(imageUrl.get(i));
                            if (file != null) {
                                String filePath = "";
                                try {
                                    // A failed upload (null or "") is not an image file: it ends the
                                    // publish with message 6.
                                    filePath = HttpUploader.uploadFileForValue(imageUrl.get(i), "http://i.platform.example/sms/TranFileSMS");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // One failed upload ends the whole publish. Photos uploaded before
                                // it stay only in uploadPhotoUrl, which the next publish clears.
                                if (MediaUtil.isImageFile(filePath)) {
                                    uploadPhotoUrl.add(filePath);
                                } else {
                                    handler.sendEmptyMessage(6);
                                    return;
                                }

                                // Message 3 is sent once, after the last upload succeeds. For
                                // example, with 2 photos, i=0 adds the first path and i=1 adds the
                                // second path and then sends 3.
                                if (i == imageUrl.size() - 1) {
                                    handler.sendEmptyMessage(3);
                                }
                            } else {
                                handler.sendEmptyMessage(3);

                            }

                        }
                    } else {
                        syncContacts("");
                    }

                }
            }.start();
        }
    }

    /**
     * Runs on the thread that created the activity, so the worker thread and the request callbacks
     * use it to reach the views, the dialog and the toasts.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CustomProgressDialog.showProgressDialog(XxtRecipeSendAct.this, false, "发布中");
                    break;
                case 1:
                    // The grid is rebuilt with a new adapter over the same imageUrl list so that a
                    // newly added photo appears.
                    mAdapter = new UserPhotoAdapter(XxtRecipeSendAct.this, imageUrl);
                    gvImages.setAdapter(mAdapter);
                    break;
                case 2:
                    mAdapter = new UserPhotoAdapter(XxtRecipeSendAct.this, imageUrl);
                    gvImages.setAdapter(mAdapter);
                    break;
                // Joins the uploaded paths with "|". For example, a, b and c become "a|b|c", and
                // one path stays as it is. With no uploads the result is empty.
                case 3:
                    String fileUrl = "";
                    if (uploadPhotoUrl.size() > 0) {
                        for (int i = 0; i < uploadPhotoUrl.size(); i++) {
                            if (fileUrl.equals("")) {
                                fileUrl = uploadPhotoUrl.get(i);
                            } else {
                                fileUrl += "|" + uploadPhotoUrl.get(i);
                            }
                        }
                    }
                    syncContacts(fileUrl);
                    break;
                // The dialog is hidden here, and onLoadSuccess hides it again on its success path.
                // Calling hide twice is harmless as long as hideProgressDialog tolerates it.
                case 4:
                    CustomProgressDialog.hideProgressDialog();
                    BaseJson baseJson = (BaseJson) msg.obj;
                    onLoadSuccess(baseJson);
                    break;
                // A toast from NetworkErrorHandler for the error code takes priority. The generic
                // upload-failed toast appears only when showErrorToast returns false.
                case 5:
                    CustomProgressDialog.hideProgressDialog();
                    int errCode = msg.arg1;
                    if (!NetworkErrorHandler.showErrorToast(mAppContext, errCode)) {
                        CustomToast.toastMessage(mAppContext, "上传失败，请稍后再试", false);
                    }
                    break;
                case 6:
                    CustomProgressDialog.hideProgressDialog();
                    CustomToast.toastMessage(mAppContext, "上传失败，请稍后再试", false);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                // After a camera capture, the photo is read back from mImagePath, which
                // selectTakePhoto set. The SD card check comes first because that file is on
                // external storage.
                if (!FileUtil.checkSDCARDExists()) {
                    EnvironmentUtil.toastMessage(getApplicationContext(), "SD卡不可用");
                } else {
                    startPhotoEditAct(mImagePath);
                }
            } else {
                EnvironmentUtil.toastMessage(getApplicationContext(), "取消拍照");
            }
        } else if (requestCode == REQUESTCODE_SELECT_PHOTO) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (!FileUtil.checkSDCARDExists()) {
                        EnvironmentUtil.toastMessage(getApplicationContext(), "SD卡不可用");
                    } else {
                        // The gallery returns a content Uri, which is turned into a file path for
                        // the editor. A null path means it could not be resolved, and the user
                        // sees a toast.
                        mImagePath = FileUtil.getRealPathFromURI(getApplicationContext(), data.getData());
                        if (mImagePath == null) {
                            EnvironmentUtil.toastMessage(getApplicationContext(), "图片获取失败");
                        } else {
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
            if (resultCode == RESULT_OK) {
                // The editor returns the final image path in the imageResult extra. That path, not
                // the original one, is what gets added to the list and uploaded.
                Bundle bundle = data.getExtras();
                String result = bundle.getString("imageResult");
                if (!StringUtil.isEmpty(result)) {
                    Uri uri = Uri.fromFile(new File(result));
                    String filePath = uri.toString();
                    mImagePath = result;

                    // The new photo is added, the panel closes and the toggle resets, so the next
                    // tap on the add slot opens the panel again.
                    if (!mImagePath.equals("") && mImagePath != null) {
                        layoutAddPhoto.setVisibility(View.GONE);
                        currentIndex = 0;
                        imageUrl.add(mImagePath);
                        handler.sendEmptyMessage(2);
                    }
                }
            } else {
                EnvironmentUtil.toastMessage(getApplicationContext(), "取消选图");
            }
        }
    }

    /**
     * Starts the camera or the gallery picker for the given request code. The camera case first
     * creates a target file and passes it as EXTRA_OUTPUT, so the full-size image is written
     * there.
     */
    public void selectTakePhoto(Activity activity, int requestCode) {
        switch (requestCode) {
            case REQUESTCODE_TAKE_PHOTO:
                Intent receiptIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                File file = ImageUtil.setupMediaPath(1);
                Uri uri = Uri.fromFile(file);
                receiptIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                mImagePath = file.getAbsolutePath();
                activity.startActivityForResult(receiptIntent, REQUESTCODE_TAKE_PHOTO);
                break;
            case REQUESTCODE_SELECT_PHOTO:
                // An ACTION_PICK on external image content lets the user choose an existing photo.
                // Its Uri comes back in the result Intent's data.
                Intent photoIntent = new Intent(Intent.ACTION_PICK, null);
                photoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity.startActivityForResult(photoIntent, REQUESTCODE_SELECT_PHOTO);
                break;
        }

    }

    /**
     * Every photo, from the camera or the gallery, passes through PhotoEditAct under
     * REQUESTCODE_EDIT_PHOTO. The extra naming this activity is passed along with the path.
     */
    private void startPhotoEditAct(String mCurrentPhotoPath) {
        Intent intent = new Intent(this, PhotoEditAct.class);
        intent.putExtra("mImagePathFrom", "XxtRecipeSendAct");
        intent.putExtra("mCurrentPhotoPath", mCurrentPhotoPath);
        startActivityForResult(intent, REQUESTCODE_EDIT_PHOTO);
    }

    /**
     * 提交食谱内容及图片地址
     */
    final void syncContacts(String fileUrl) {
        // Each callback only posts a message: 0 reshows the dialog, 4 carries the parsed result
        // and 5 carries the error code. This keeps UI work on the handler's thread whatever thread
        // the task runner calls back on.
        RequestListener listener = new RequestListener() {
            @Override
            public void onStart() {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onError(int errCode) {
                Message msg = handler.obtainMessage();
                msg.what = 5;
                msg.arg1 = errCode;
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

        // The joined file URL is URL-encoded here, so "|" goes out as "%7C". The title and content
        // were already encoded in verifyAndPublishMedia, and the user and school codes are sent as
        // stored.
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            String file = "";
            if (!StringUtil.isEmpty(fileUrl)) {
                file = URLEncoder.encode(fileUrl, "UTF-8");
            }

            map.put("usercode", userCode);
            map.put("truename", trueName);
            map.put("title", title);
            map.put("wcontent", context);
            map.put("fileurl", file);
            map.put("school", schoolCode);

            // Posts the form to the AddFood service. The request starts before this method
            // returns, and the result arrives later through the listener.
            mAppContext.taskRunner.postJson(listener, "http://i.platform.example/xq/AddFood", map);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载成功
     */
    final void onLoadSuccess(BaseJson baseJson) {
        // A null result is treated as a failed publish, and message 6 hides the dialog and shows
        // the failure toast.
        if (baseJson == null) {
            handler.sendEmptyMessage(6);
        } else {
            CustomProgressDialog.hideProgressDialog();
            // Only result code 1 counts as success. Any other code closes the dialog, reports the
            // failure and leaves the screen open with its input.
            if (baseJson.getResultCode() == 1) {
                EnvironmentUtil.toastMessage(getApplicationContext(), "发布成功");
                // Stores "1" under recipeSend and clears both lists before finishing, in contrast
                // to the "0" written when the screen is closed with back.
                getSharedPreferences().edit().putString("recipeSend", "1").commit();
                uploadPhotoUrl.clear();
                imageUrl.clear();
                XxtRecipeSendAct.this.finish();
            } else {
                handler.sendEmptyMessage(6);
            }
        }
    }

}
