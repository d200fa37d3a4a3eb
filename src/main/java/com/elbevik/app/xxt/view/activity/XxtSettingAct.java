/*
 * Settings screen that shows the signed-in user's profile, message-alert toggles, an avatar
 * changer, logout, change-password and account-switch entries. Toggle states are saved through
 * SettingsPrefs and the same chatOptions object is handed back to EMChatManager after each change.
 * An avatar change goes from the popup to the camera or album picker, then either straight to a
 * background upload or through PhotoEditAct first, with results routed by request code in
 * onActivityResult. Uploads run on a plain Thread and report success or failure to the main thread
 * through the handler by message code. processLogic reads userCode and schoolCode, which both
 * upload URLs need, and uses chatOptions from initView.
 */
package com.elbevik.app.xxt.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONArray;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.elbevik.android.common.listener.OnDialogExitListener;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.util.EnvironmentUtil;
import com.elbevik.android.common.util.FileUtil;
import com.elbevik.android.common.util.ImageUtil;
import com.elbevik.android.common.util.MediaUtil;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomRoundImageView;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.component.service.ChatService;
import com.elbevik.app.xxt.db.SettingsPrefs;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.Account;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.android.common.http.HttpUploader;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.activity.common.ImageAlbumSelectorAct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @description 功能介绍：设置
 */
public class XxtSettingAct extends BaseActivity {
    TextView tvTitle;
    private ImageButton ibBack;
    private ToggleButton tbMsg;
    private TextView tvService;
    private TextView tvVersion;
    private TextView tvLogOut;
    ToggleButton tbVoice;
    ToggleButton tbVibration;
    RelativeLayout layoutVoice;
    RelativeLayout layoutVibration;
    /**
     * Chat alert options fetched once in initView; every toggle changes this one object and then
     * passes it back to EMChatManager.
     */
    EMChatOptions chatOptions;
    private RelativeLayout layoutPwd, layoutChangeAccount;
    /**
     * Each constant marks one kind of returned activity result, and onActivityResult switches on
     * them.
     */
    private static final int REQUESTCODE_CAMERA = 33;
    private static final int REQUESTCODE_GALLERY = 34;
    private static final int REQUESTCODE_ACCOUNT_AVATAR = 35;// 头像编辑
    private static final int REQUETCODE_SELECT_PICTURE = 36;// 选择图片
    /**
     * Created on first use by initPhotoMediaPopWin and reused after that, so its listeners are
     * attached only once.
     */
    PopupWindow mediaPopWin;
    private View mediaPopView;
    private LinearLayout mediaLinearLayout;
    private Button btnTakePhoto, btnSelectPhoto, btnCancelPhoto;
    /**
     * Filled only by the gallery result branch, from the content URI turned into a file path.
     */
    private String headPath; // 本机头像地址
    String avatar; // 头像地址
    String userCode;
    String schoolCode;
    CustomRoundImageView ivHead;
    /**
     * Built in initView with memory and disk caching off, so the stored avatar is reloaded on each
     * display.
     */
    private DisplayImageOptions displayImageOptions;// ImagLoader

    private TextView tvName, tvAccount, tvPhoneNum;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 0 means the upload returned a non-empty value.
                case 0:
                    CustomProgressDialog.hideProgressDialog();
                    CustomToast.toastMessage(mAppContext, "修改头像成功, 下次使用时即可看到新头像", false);
                    // Shows the local file URI kept in avatar, not a server address, using the
                    // loader's default options.
                    ImageLoader.getInstance().displayImage(avatar, ivHead);
                    UserPrefsHelper.saveAvatar(mPreferences, avatar);
                    break;
                // Code 1 means the upload returned an empty or null value.
                case 1:
                    CustomProgressDialog.hideProgressDialog();
                    CustomToast.toastMessage(mAppContext, "修改头像失败，请稍后再试", false);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.act_setting);
    }

    @Override
    protected void initView() {

        // resetViewBeforeLoading(false) keeps the current image in place while the new one loads.
        displayImageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .build();

        chatOptions = EMChatManager.getInstance().getChatOptions();
        // An empty stored value makes the screen fall back to the role-based default picture
        // below.
        avatar = UserPrefsHelper.getAvatar(mPreferences);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("设置");
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ivHead = (CustomRoundImageView) findViewById(R.id.ivHead);
        tvName = (TextView) findViewById(R.id.tvName);
        tvName.setText(UserPrefsHelper.getUserName(mPreferences));
        tvAccount = (TextView) findViewById(R.id.tvAccount);
        // The account line shows the same stored user name as the name line.
        tvAccount.setText("师生通账号: " + UserPrefsHelper.getUserName(mPreferences));
        tvPhoneNum = (TextView) findViewById(R.id.tvPhoneNum);
        tvService = (TextView) findViewById(R.id.tvService);
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        // Version is read for this app's own package name.
        tvVersion.setText("版本号:" + EnvironmentUtil.getAppVersion(this, EnvironmentUtil.getPackageName(this)));

        if (!StringUtil.isEmpty(avatar)) {
            ImageLoader.getInstance().displayImage(avatar, ivHead, displayImageOptions);
        } else {
            // No avatar stored, so a built-in picture chosen by the stored user type is shown.
            ivHead.setImageResource(Account.getUserAvatarByRole(UserPrefsHelper.getUserType(getSharedPreferences())));
        }
        tvPhoneNum.setText("短信接收号码: " + UserPrefsHelper.getPhoneNumber(mPreferences));

        tbMsg = (ToggleButton) findViewById(R.id.tb_msg);
        tbVoice = (ToggleButton) findViewById(R.id.tb_voice);
        tbVibration = (ToggleButton) findViewById(R.id.tb_vibration);
        layoutVoice = (RelativeLayout) findViewById(R.id.layout_voice);
        layoutVibration = (RelativeLayout) findViewById(R.id.layout_vibration);
        layoutPwd = (RelativeLayout) findViewById(R.id.layout_pwd);
        layoutChangeAccount = (RelativeLayout) findViewById(R.id.layout_change_account);
        tvLogOut = (TextView) findViewById(R.id.tv_logout);

        // Password change needs a logged-in user; account switching is also limited to users
        // marked as having several accounts.
        if (UserPrefsHelper.isLoggedIn(mPreferences)) {
            layoutPwd.setVisibility(View.VISIBLE);
            layoutChangeAccount.setVisibility(UserPrefsHelper.isMultiAccount(mPreferences) ? View.VISIBLE : View.GONE);
        } else {
            layoutPwd.setVisibility(View.GONE);
            layoutChangeAccount.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        tvService.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(XxtSettingAct.this, XxtService.class);
                startActivity(intent);
            }
        });
        // Tapping the avatar shows or hides the photo source popup.
        ivHead.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                initPhotoMediaPopWin();
            }
        });
        ibBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Logout runs only after the user confirms in the dialog from ChatUtils.
        tvLogOut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ChatUtils.showClearDialog(XxtSettingAct.this, new OnDialogExitListener() {
                    @Override
                    public void onSureExit() {
                        // Ends the session first, then stops the chat service and clears stored
                        // account data before opening the login screen; alerts are turned off
                        // last.
                        mAppContext.logout();
                        stopService(new Intent(mAppContext, ChatService.class));
                        UserPrefsHelper.clearAccount(mPreferences);
                        Intent intent = new Intent(XxtSettingAct.this, LoginAct.class);
                        startActivity(intent);
                        mAppContext.disableMessageNotification();
                    }
                });
            }
        });
        // Master switch: its state is saved, and the voice and vibration rows follow it.
        tbMsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                SettingsPrefs.setReceiveMessage(mPreferences, isChecked);
                // Turning on shows and re-enables the sub-toggles without changing their checked
                // state, so earlier sound and vibration choices come back.
                if (isChecked) {
                    layoutVoice.setVisibility(View.VISIBLE);
                    layoutVibration.setVisibility(View.VISIBLE);
                    mAppContext.enableMessageNotification();
                    tbVoice.setEnabled(true);
                    tbVibration.setEnabled(true);
                    chatOptions.setNotificationEnable(true);
                    EMChatManager.getInstance().setChatOptions(chatOptions);
                } else {
                    // Turning off hides and disables the sub-toggles but leaves their saved values
                    // as they were.
                    layoutVoice.setVisibility(View.GONE);
                    layoutVibration.setVisibility(View.GONE);
                    mAppContext.disableMessageNotification();
                    tbVoice.setEnabled(false);
                    tbVibration.setEnabled(false);
                    chatOptions.setNotificationEnable(false);
                    EMChatManager.getInstance().setChatOptions(chatOptions);
                }
            }
        });
        // Saves the sound choice, then pushes it to the chat SDK through the shared options
        // object.
        tbVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                SettingsPrefs.setVoice(mPreferences, isChecked);
                if (isChecked) {
                    chatOptions.setNoticeBySound(true);
                    EMChatManager.getInstance().setChatOptions(chatOptions);
                } else {
                    chatOptions.setNoticeBySound(false);
                    EMChatManager.getInstance().setChatOptions(chatOptions);
                }
            }
        });
        // Same pattern as the sound toggle, for vibration.
        tbVibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                SettingsPrefs.setVibration(mPreferences, isChecked);
                if (isChecked) {
                    chatOptions.setNoticedByVibrate(true);
                    EMChatManager.getInstance().setChatOptions(chatOptions);
                } else {
                    chatOptions.setNoticedByVibrate(false);
                    EMChatManager.getInstance().setChatOptions(chatOptions);
                }
            }
        });
        layoutPwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(XxtSettingAct.this, XxtChangePwdAct.class);
                startActivity(intent);
            }
        });
        layoutChangeAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                changeAccount();
            }
        });
    }

    @Override
    protected void processLogic() {
        // The avatar upload URLs built later read these two codes, so an upload sends whatever was
        // read here.
        userCode = UserPrefsHelper.getUserCode(mPreferences);
        schoolCode = UserPrefsHelper.getSchoolCode(mPreferences);
        // Restores the three saved alert choices and applies them to both the toggles and the chat
        // options.
        boolean isReceiveMessage = SettingsPrefs.isReceiveMessage(mPreferences);
        boolean isVoice = SettingsPrefs.isVoice(mPreferences);
        boolean isVibration = SettingsPrefs.isVibration(mPreferences);
        // When messages are off, the sub-toggles keep their layout default; the saved sound and
        // vibration values still reach chatOptions below.
        if (isReceiveMessage) {
            layoutVoice.setVisibility(View.VISIBLE);
            layoutVibration.setVisibility(View.VISIBLE);
            tbVoice.setChecked(isVoice);
            tbVibration.setChecked(isVibration);
        } else {
            layoutVoice.setVisibility(View.GONE);
            layoutVibration.setVisibility(View.GONE);
        }
        // setChecked fires a change listener only when the state really changes, and only if
        // initEvent has already attached it.
        tbMsg.setChecked(isReceiveMessage);
        chatOptions.setNoticeBySound(isVoice);
        chatOptions.setNoticedByVibrate(isVibration);
        chatOptions.setNotificationEnable(isReceiveMessage);
        // Applies all three restored flags to the chat SDK in one call.
        EMChatManager.getInstance().setChatOptions(chatOptions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result from PhotoEditAct; the edited image path comes back under the "imageResult"
            // extra.
            case REQUESTCODE_ACCOUNT_AVATAR:
                if (resultCode == RESULT_OK) {
                    if (!StringUtil.isEmpty(data.getExtras().getString("imageResult"))) {
                        // Upload runs off the UI thread and reports back through handler codes 0
                        // or 1.
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                avatar = data.getExtras().getString("imageResult");
                                String url = "http://i.example/sms/SetUserAvatar?school=" + schoolCode + "&user="
                                        + userCode;
                                // Only whether the returned string is empty matters; its content
                                // is not used.
                                String uploaded = HttpUploader.uploadFileForValue(avatar, url);
                                avatar = "file://" + avatar;
                                handler.sendEmptyMessage(StringUtil.isEmpty(uploaded) ? 1 : 0);
                            }
                        };
                        thread.start();
                    }
                }
                break;
            // Camera result: the captured image is taken from mAppContext.imagePath, not from
            // data.
            case REQUESTCODE_CAMERA:
                if (resultCode == RESULT_OK) {
                    // return (not break) leaves onActivityResult at once, so nothing after the
                    // switch runs.
                    if (!FileUtil.checkSDCARDExists()) {
                        EnvironmentUtil.toastMessage(getApplicationContext(), "SD卡不可用");
                        return;
                    }
                    startSettingChangeHead(mAppContext.imagePath);
                } else {
                    EnvironmentUtil.toastMessage(getApplicationContext(), "取消拍照");
                }
                break;
            // Gallery result: the returned content URI is turned into a file path before use.
            case REQUESTCODE_GALLERY:
                // A null Intent is treated as the user cancelling, and is checked before
                // resultCode.
                if (data == null) {
                    EnvironmentUtil.toastMessage(getApplicationContext(), "取消上传");
                    return;
                }
                if (resultCode == RESULT_OK) {
                    if (!FileUtil.checkSDCARDExists()) {
                        EnvironmentUtil.toastMessage(getApplicationContext(), "SD卡不可用");
                        return;
                    }
                    headPath = ImageUtil.getRealPathFromURI(getApplicationContext(), data.getData());
                    if (headPath == null) {
                        EnvironmentUtil.toastMessage(getApplicationContext(), "图片未找到");
                        return;
                    }
                    startSettingChangeHead(headPath);
                } else {
                    EnvironmentUtil.toastMessage(getApplicationContext(), "图片获取错误");
                }
                break;
            // Result from ImageAlbumSelectorAct, launched with single selection and a limit of one
            // image.
            case REQUETCODE_SELECT_PICTURE:// 选择图片
                if (data == null) {
                    EnvironmentUtil.toastMessage(getApplicationContext(), "取消上传");
                    return;
                }
                if (resultCode == RESULT_OK) {
                    if (resultCode == RESULT_OK) {
                        // Copies the returned array into a list; only the first path is then used.
                        List<String> selectedPath = new ArrayList<String>();
                        String[] arrPath = data.getStringArrayExtra("selectedPath");
                        if (arrPath.length > 0) {
                            for (int i = 0; i < arrPath.length; i++) {
                                selectedPath.add(arrPath[i]);
                            }
                        }
                        startSettingChangeHead(selectedPath.get(0));
                    } else {
                        CustomToast.toastMessage(mAppContext, "取消选图", false);
                    }
                } else {
                    EnvironmentUtil.toastMessage(getApplicationContext(), "图片获取错误");
                }
                break;
            default:
                break;
        }
    }

    /** 初始化照片PopWindow */
    final void initPhotoMediaPopWin() {
        // Builds the full-screen popup and its buttons only once; later calls just toggle its
        // visibility.
        if (mediaPopWin == null) {
            mediaPopView = LayoutInflater.from(mAppContext).inflate(R.layout.my_popwindow, null);
            // The final true makes the popup focusable, so it receives touches and the back key
            // while shown.
            mediaPopWin = new PopupWindow(mediaPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            mediaPopWin.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.global_bg_translucent)));
            mediaPopWin.setAnimationStyle(R.style.AnimationPreview_white);
            mediaPopWin.setOutsideTouchable(true);
            // Tapping the translucent area around the buttons closes the popup.
            mediaLinearLayout = (LinearLayout) mediaPopView.findViewById(R.id.my_popwindow_addmedialayout);
            btnTakePhoto = (Button) mediaPopView.findViewById(R.id.my_popwindow_btntakephoto);
            btnSelectPhoto = (Button) mediaPopView.findViewById(R.id.my_popwindow_btnselectphoto);
            btnCancelPhoto = (Button) mediaPopView.findViewById(R.id.my_popwindow_btncancel);
            mediaLinearLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mediaPopWin.dismiss();
                }
            });
            // Each option closes the popup before starting its action, so it is gone when the user
            // comes back.
            btnTakePhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mediaPopWin.dismiss();
                    MediaUtil.selectTakePhoto(mAppContext, XxtSettingAct.this, REQUESTCODE_CAMERA);
                }
            });
            btnSelectPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mediaPopWin.dismiss();
                    // Passes the current title to the picker screen and limits it to one image,
                    // which the SELECT_PICTURE branch relies on.
                    Intent intent = new Intent(XxtSettingAct.this, ImageAlbumSelectorAct.class);
                    intent.putExtra("isMultiSelect", false);
                    intent.putExtra("title", tvTitle.getText().toString());
                    intent.putExtra("maxImageNum", 1);
                    startActivityForResult(intent, REQUETCODE_SELECT_PICTURE);
                }
            });
            btnCancelPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mediaPopWin.dismiss();
                }
            });
        }
        // A second tap while the popup is open closes it instead of showing it again.
        if (mediaPopWin.isShowing()) {
            mediaPopWin.dismiss();
        } else {
            // Anchored to the layout's mainlayout view and placed at the bottom center with no
            // offset.
            mediaPopWin.showAtLocation((View) findViewById(R.id.mainlayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /** vivo 与酷派机型直接上传头像，其余机型先进入头像编辑 */
    private void startSettingChangeHead(final String path) {
        // Device models whose name contains either listed string skip editing and upload at once;
        // all others go to PhotoEditAct, whose result returns as REQUESTCODE_ACCOUNT_AVATAR. The
        // match is a case-sensitive substring test.
        String model = android.os.Build.MODEL;
        System.out.println("startSettingChangeHead === " + model);
        if (model.indexOf("vivo") != -1 || model.indexOf("酷派") != -1) {
            // An empty path on the direct route does nothing: no dialog, no upload, no message.
            if (!StringUtil.isEmpty(path)) {
                // The progress dialog shown here is hidden by the handler for either upload
                // outcome.
                CustomProgressDialog.showProgressDialog(XxtSettingAct.this, false, "头像上传中");
                Thread t = new Thread() {
                    public void run() {
                        avatar = path;
                        String url = "http://i.example/sms/SetUserAvatar?school=" + schoolCode + "&user=" + userCode;
                        String uploaded = HttpUploader.uploadFileForValue(avatar, url);
                        avatar = "file://" + avatar;
                        handler.sendEmptyMessage(StringUtil.isEmpty(uploaded) ? 1 : 0);
                    }
                };
                t.start();
            }
        } else {
            // The editor gets the source path as "mCurrentPhotoPath"; the fade/hold animation
            // plays on entry.
            Intent intent = new Intent(XxtSettingAct.this, PhotoEditAct.class);
            intent.putExtra("mCurrentPhotoPath", path);
            startActivityForResult(intent, REQUESTCODE_ACCOUNT_AVATAR);
            overridePendingTransition(R.anim.fade, R.anim.hold);
        }
    }

    /**
     * @category 功能介绍：切换帐号
     */
    final void changeAccount() {
        // Logs in again with the stored credentials to get the list of accounts, then hands them
        // to LoginAccountsAct.
        final String username = UserPrefsHelper.getUserName(mPreferences);
        final String password = UserPrefsHelper.getPassword(mPreferences);
        // A blank name or password after trimming returns silently, with no request and no
        // message.
        if (StringUtil.isEmpty(username.trim()) || StringUtil.isEmpty(password.trim())) {
            return;
        }
        // The stored password is kept URL-encoded (LoginAct encodes it before passing it on); the
        // login name is kept as typed, so only it is encoded here.
        String url = "https://i.example/sms/login2?user=" + Uri.encode(username.trim()) + "&password=" + password.trim();

        // Action id 0 is passed back to each callback; onSyncStart shows the progress dialog, and
        // both success and error hide it.
        syncGet(new OnSyncListener() {
            @Override
            public void onSyncSuccess(int actionId, String resultDataJson) {
                CustomProgressDialog.hideProgressDialog();
                // The response body must be a JSON array of Account objects.
                ArrayList<Account> dataList = (ArrayList<Account>) JSONArray
                        .parseArray(resultDataJson, Account.class);
                Intent intent = new Intent(mAppContext, LoginAccountsAct.class);
                intent.putExtra("dataList", dataList);
                // The untrimmed name and password are passed on, along with the parsed list.
                intent.putExtra("username", username);
                intent.putExtra("password", password);
                startActivity(intent);
                // The settings screen closes, leaving LoginAccountsAct in front.
                finish();
            }

            @Override
            public void onSyncStart(int actionId) {
                CustomProgressDialog.showProgressDialog(XxtSettingAct.this, false, "帐号切换中");
            }

            @Override
            public void onSyncError(int actionId) {
                // On failure the dialog is dismissed and the user stays on this screen with no
                // message.
                CustomProgressDialog.hideProgressDialog();
            }
        }, 0, url);
    }
}
