/*
 * Hosts a profile screen for the user named by the "userCode" intent extra, with two page views
 * stacked in one frame and switched by a radio-tab group. The pages call back into this activity:
 * toggleEditBtn sets returnFlag, which drives the header edit and save buttons and the back
 * behaviour, and toggleAddPhoto opens a photo sheet and records which page asked. A photo then
 * goes through the camera (request 33) or the gallery (34), then PhotoEditAct (35). The result is
 * uploaded as a file, and the URL that comes back is registered in a second request whose reply
 * refreshes the page that asked. mImagePath and imageFrom carry the state between these
 * asynchronous steps.
 */
package com.elbevik.app.xxt.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.util.FileUtil;
import com.elbevik.android.common.util.ImageUtil;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.UserPhoto;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalProfileAct extends BaseActivity {

    /**
     * Both pages are built once in initFrameView and stay attached to layoutFrame; switching tabs
     * only changes their visibility, so each page keeps its own state.
     */
    MyismyView mMyismy;
    HappyOneView mHappyone;

    private ImageButton headBack;
    Button headSave;
    ImageButton headEdit;
    private TextView centerTitle;
    RelativeLayout layoutAddPhoto;
    private FrameLayout layoutFrame;
    private RadioGroup rgTab;

    private Button btnTakePhoto;
    private Button btnSelectPhoto;
    private Button btnCancelPhoto;

    /**
     * userCode comes from the intent; comparing it with the logged-in code sets isMine, which
     * gates the edit button and is passed to both pages.
     */
    private String userCode = "";
    private String userName = "";
    private String loginUserCode;
    private boolean isMine;
    /**
     * Holds the image path across activity round trips: set before launching the camera, resolved
     * from the gallery result, replaced by the edit result, uploaded, then cleared after a
     * successful registration.
     */
    String mImagePath;

    /**
     * Tracks only the selected tab; backCtrl reads it to decide whether back leaves the screen.
     */
    int currentView; // 当前页面:0.我家 1.我的幸福说
    /**
     * Written by toggleAddPhoto and read after the upload to choose the photo category and which
     * page to refresh.
     */
    int imageFrom; // 选择图片来源:1.我家 2.幸福说 3.头像
    /**
     * Set only through toggleEditBtn; values 1 and 2 both let the edit button show, but only 2
     * makes save send the update.
     */
    public int returnFlag = 0; // 0.不能编辑 1.可以编辑 2.正在编辑

    @Override
    protected void setContentView() {
        setContentView(R.layout.av_personal_profile);
    }

    @Override
    protected void initView() {
        headBack = (ImageButton) findViewById(R.id.header_back);
        headSave = (Button) findViewById(R.id.header_right);
        headEdit = (ImageButton) findViewById(R.id.header_search);
        centerTitle = (TextView) findViewById(R.id.header_title);
        centerTitle.setVisibility(View.VISIBLE);
        layoutAddPhoto = (RelativeLayout) findViewById(R.id.add_photo);
        layoutFrame = (FrameLayout) findViewById(R.id.frame);
        rgTab = (RadioGroup) findViewById(R.id.rgTab);

        btnTakePhoto = (Button) findViewById(R.id.btn_take_photo);
        btnSelectPhoto = (Button) findViewById(R.id.btn_select_photo);
        btnCancelPhoto = (Button) findViewById(R.id.btn_cancel_photo);

        loginUserCode = UserPrefsHelper.getUserCode(mPreferences);
        userCode = getIntent().getStringExtra("userCode");
        userName = getIntent().getStringExtra("userName");
        // The caller must supply the "userCode" extra, since equals is called on it; a match means
        // the viewer owns this profile.
        isMine = userCode.equals(loginUserCode);
        if (isMine) {
            centerTitle.setText("我的个人档案");
        } else {
            centerTitle.setText(userName + "的个人档案");
        }
        // Needs layoutFrame and layoutAddPhoto bound above, because ctrlFrameView(0) touches both.
        initFrameView();
    }

    @Override
    protected void initEvent() {
        headBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backCtrl();
            }
        });

        // Ignored unless a page has enabled editing; it puts the first page into edit mode and
        // swaps the edit icon for the save button.
        headEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (returnFlag == 1 || returnFlag == 2) {
                    mMyismy.clickEdit();
                    headEdit.setVisibility(View.GONE);
                    headSave.setVisibility(View.VISIBLE);
                }
            }
        });

        headSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only returnFlag 2 leads to syncUpdateUserInfo(0); any other value leaves the
                // click without effect.
                if (returnFlag == 1) {
                } else if (returnFlag == 2) {
                    mMyismy.syncUpdateUserInfo(0);
                }
            }
        });
        rgTab.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any unexpected id falls back to page 0, so currentView is always 0 or 1.
                switch (checkedId) {
                    case R.id.rbMy:
                        currentView = 0;
                        ctrlFrameView(currentView);
                        break;
                    case R.id.rbOne:
                        currentView = 1;
                        ctrlFrameView(currentView);
                        break;
                    default:
                        currentView = 0;
                        ctrlFrameView(currentView);
                        break;
                }
            }
        });
        btnTakePhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 33 selects the camera branch both here and in onActivityResult; 34
                // selects the gallery.
                selectTakePhoto(PersonalProfileAct.this, 33);
            }
        });
        btnSelectPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTakePhoto(PersonalProfileAct.this, 34);
            }
        });
        btnCancelPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling hides the sheet but leaves imageFrom as it was; the next
                // toggleAddPhoto overwrites it.
                layoutAddPhoto.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onBackPressed() {
        backCtrl();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not consumed by child views close the photo sheet; returning true marks the
        // event as handled.
        layoutAddPhoto.setVisibility(View.GONE);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 拍照
            case 33:
                // The camera result carries no path; the image was written to mImagePath, which
                // selectTakePhoto prepared before launching.
                if (resultCode == RESULT_OK) {
                    Log.d("REQUESTCODE_TAKE_PHOTO", "-----true");
                    if (!FileUtil.checkSDCARDExists()) {
                        CustomToast.toastMessage(mAppContext, "SD卡不可用", false);
                        break;
                    }
                    startPhotoEditAct(mImagePath);
                } else {
                    CustomToast.toastMessage(mAppContext, "取消拍照", false);
                }
                break;
            // 选择照片
            case 34:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        if (!FileUtil.checkSDCARDExists()) {
                            CustomToast.toastMessage(mAppContext, "SD卡不可用", false);
                            break;
                        }
                        // The picked content URI is converted to a file path; a null path is
                        // reported instead of opening the editor.
                        mImagePath = FileUtil.getRealPathFromURI(mAppContext, data.getData());
                        if (null == mImagePath) {
                            CustomToast.toastMessage(mAppContext, "图片获取失败", false);
                        } else {
                            startPhotoEditAct(mImagePath);
                        }
                    } else {
                        CustomToast.toastMessage(mAppContext, "图片获取失败", false);
                    }
                } else {
                    CustomToast.toastMessage(mAppContext, "取消选图", false);
                }
                break;
            // 图片编辑
            case 35:
                if (resultCode == RESULT_OK) {
                    // On RESULT_OK the editor is expected to return a non-null intent with the
                    // final path in the "imageResult" extra.
                    String imageResult = data.getExtras().getString("imageResult");
                    if (imageResult == null || imageResult.length() == 0) {
                        CustomToast.toastMessage(mAppContext, "图片获取失败", false);
                        break;
                    }
                    // When isEmail returns false the result is shown and becomes mImagePath;
                    // otherwise mImagePath keeps the path sent to the editor.
                    if (!StringUtil.isEmail(imageResult)) {
                        CustomToast.toastMessage(mAppContext, imageResult, false);
                        mImagePath = imageResult;
                    }
                    // Flips the sheet's visibility (closing it when it is open) and stores the
                    // same imageFrom again before the upload starts.
                    toggleAddPhoto(imageFrom);
                    dispatchPhotoCallback();
                } else {
                    CustomToast.toastMessage(mAppContext, "取消选图", false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化页面
     */
    private void initFrameView() {
        // Each page gets this activity so it can call toggleAddPhoto and toggleEditBtn back.
        mMyismy = new MyismyView(mAppContext, this, isMine, userCode);
        mHappyone = new HappyOneView(mAppContext, this, isMine, userCode);
        // Both start hidden; ctrlFrameView(0) then reveals the first page.
        mMyismy.getView().setVisibility(View.GONE);
        mHappyone.getView().setVisibility(View.GONE);

        layoutFrame.addView(mMyismy.getView());
        layoutFrame.addView(mHappyone.getView());

        ctrlFrameView(0);
    }

    /**
     * view 0 shows the first page and, if editing is enabled and isMine, shows the edit button and
     * resets the page's edit state. view 1 shows the second page with no header buttons. Any other
     * value shows the first page with no header buttons.
     */
    final void ctrlFrameView(int view) {
        layoutAddPhoto.setVisibility(View.GONE);
        if (view == 0) {
            if (returnFlag == 1 || returnFlag == 2) {
                if (isMine) {
                    headEdit.setVisibility(View.VISIBLE);
                    headSave.setVisibility(View.GONE);
                    mMyismy.resetEdit();
                } else {
                    headEdit.setVisibility(View.GONE);
                    headSave.setVisibility(View.GONE);
                }
            } else {
                headEdit.setVisibility(View.GONE);
                headSave.setVisibility(View.GONE);
            }
            mMyismy.getView().setVisibility(View.VISIBLE);
            mHappyone.getView().setVisibility(View.GONE);
        } else if (view == 1) {
            headEdit.setVisibility(View.GONE);
            headSave.setVisibility(View.GONE);
            mMyismy.getView().setVisibility(View.GONE);
            mHappyone.getView().setVisibility(View.VISIBLE);
        } else {
            headEdit.setVisibility(View.GONE);
            headSave.setVisibility(View.GONE);
            mMyismy.getView().setVisibility(View.VISIBLE);
            mHappyone.getView().setVisibility(View.GONE);
        }
    }

    /**
     * 控制添加图片框
     *
     * @param imageFrom 图片来源:1.我家 2.幸福说 3.头像
     */
    public void toggleAddPhoto(int imageFrom) {
        // imageFrom is stored whichever way the sheet toggles, so closing it also records a
        // source.
        if (layoutAddPhoto.getVisibility() == View.VISIBLE) {
            layoutAddPhoto.setVisibility(View.GONE);
        } else {
            layoutAddPhoto.setVisibility(View.VISIBLE);
        }
        this.imageFrom = imageFrom;
    }

    /**
     * With enable 1, currentView 1 or 2 becomes returnFlag 1 or 2, while any other currentView
     * leaves returnFlag unchanged but still shows edit for the owner. Any other enable resets to
     * 0: backCtrl's call (0, 2) takes that branch, hiding both buttons.
     */
    public void toggleEditBtn(int currentView, int enable) {
        if (enable == 1) {
            if (currentView == 1) {
                returnFlag = 1;
            } else if (currentView == 2) {
                returnFlag = 2;
            }
            if (isMine) {
                headEdit.setVisibility(View.VISIBLE);
                headSave.setVisibility(View.GONE);
            }
        } else {
            returnFlag = 0;
            headEdit.setVisibility(View.GONE);
            headSave.setVisibility(View.GONE);
        }
    }

    private void dispatchPhotoCallback() {
        // Checks that the file at mImagePath still exists, so a path lost after the editor returns
        // ends with a toast rather than an upload.
        File file = new File(mImagePath);
        if (!file.exists()) {
            CustomToast.toastMessage(mAppContext, "文件丢失或不存在!", false);
            return;
        }
        Map<String, File> files = new HashMap<String, File>();
        // The file is sent under the part name "mImage".
        files.put("mImage", file);

        // The progress dialog opened in onSyncStart stays up on success, because onUploadSuccess
        // closes it after the second request; only onSyncError here closes it.
        syncPost(new OnSyncListener() {
                    @Override
                    public void onSyncSuccess(int what, String result) {
                        onUploadSuccess(result);
                    }

                    @Override
                    public void onSyncStart(int what) {
                        CustomProgressDialog.showProgressDialog(PersonalProfileAct.this, false, "发表中...");
                    }

                    @Override
                    public void onSyncError(int what) {
                        CustomProgressDialog.hideProgressDialog();
                    }
                }, 1, "http://i.edu-portal.example/sms/TranFileSMS",
                null, files);
    }

    /**
     * The first request's result string is used as the photo URL; photoname is the current time in
     * milliseconds as text, e.g. 1234 becomes "1234".
     */
    final void onUploadSuccess(String image) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("usercode", userCode);
        params.put("photourl", image);
        params.put("photoname", System.currentTimeMillis() + "");

        // category copies imageFrom for 1 and 2; any other source, including 3, closes the dialog
        // and stops without registering the photo.
        if (imageFrom == 1) {
            params.put("category", "1");
        } else if (imageFrom == 2) {
            params.put("category", "2");
        } else {
            CustomProgressDialog.hideProgressDialog();
            return;
        }
        syncPost(new OnSyncListener() {
                    @Override
                    public void onSyncSuccess(int what, String result) {
                        CustomProgressDialog.hideProgressDialog();
                        // 清空地址记录
                        mImagePath = "";
                        if (imageFrom == 1) {
                            CustomToast.toastMessage(mAppContext, "发表成功", false);
                            // The reply is parsed as a JSON array of photos; only a non-empty list
                            // is passed to the page that asked.
                            List<UserPhoto> list = UserPhoto.parseArray(JSONArray.parseArray(result));
                            if (null != list && list.size() > 0) {
                                mMyismy.refreshPhotoList(list);
                            }
                        } else if (imageFrom == 2) {
                            CustomToast.toastMessage(mAppContext, "发表成功", false);
                            List<UserPhoto> list = UserPhoto.parseArray(JSONArray.parseArray(result));
                            if (null != list && list.size() > 0) {
                                mHappyone.refreshPhotoList(list);
                            }
                        }
                    }

                    @Override
                    public void onSyncStart(int what) {

                    }

                    @Override
                    public boolean isShowErrorMsg() {
                        // Returns false so the library's own error message is not shown;
                        // onSyncError shows its own toast instead.
                        return false;
                    }

                    @Override
                    public void onSyncError(int what) {
                        CustomProgressDialog.hideProgressDialog();
                        if (imageFrom == 1 || imageFrom == 2) {
                            CustomToast.toastMessage(mAppContext, "发布失败，请稍后再试", false);
                        } else if (imageFrom == 3) {
                            CustomToast.toastMessage(mAppContext, "头像修改失败，请稍候再试", false);
                        }
                    }
                }, 0, "http://i.edu-portal.example/MUser/AddUserFamilyPhoto",
                params);
    }

    // 选择照片
    public void selectTakePhoto(Activity context, int requestcode) {
        // Results go to the given activity's onActivityResult, so callers pass this screen for the
        // 33/34 branches to run.
        switch (requestcode) {
            case 33: // 拍照
                // 点击相机图标
                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                // 创建图片文件名称及路径
                File file = ImageUtil.setupMediaPath(1);
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                mImagePath = file.getAbsolutePath();
                context.startActivityForResult(getImageByCamera, 33);
                break;

            case 34: // 选择图片
                // ACTION_PICK over external image media returns a content URI that
                // onActivityResult turns into a path.
                Intent getImageByGallery = new Intent(Intent.ACTION_PICK, null);
                getImageByGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                context.startActivityForResult(getImageByGallery, 34);
                break;
            default:
                break;
        }
    }

    private void startPhotoEditAct(String mCurrentPhotoPath) {
        Intent intent = new Intent(this, PhotoEditAct.class);
        // The editor receives the path under "mCurrentPhotoPath" and answers with request code 35.
        intent.putExtra("mCurrentPhotoPath", mCurrentPhotoPath);
        startActivityForResult(intent, 35);
    }

    /**
     * 返回上一个界面
     */
    final void backCtrl() {
        // When editing is enabled on the first tab, back returns the page to its first view and
        // disables editing instead of leaving. Example: returnFlag 2 leads to ctrlFrameView(0),
        // then toggleEditBtn(0, 2), which sets returnFlag to 0, so the next back press calls
        // finish.
        mMyismy.resetEdit();
        layoutAddPhoto.setVisibility(View.GONE);
        if (currentView == 0) {
            if (returnFlag == 1) {
                mMyismy.ctrlFrameView(0);
                toggleEditBtn(0, 2);
            } else if (returnFlag == 2) {
                mMyismy.ctrlFrameView(0);
                toggleEditBtn(0, 2);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

}
