/*
 * Screen for writing and publishing a homework notice. It has a content box capped at 150 length
 * units, a recipient label filled from shared-preference keys that the selection screens write, a
 * due-time picker, and photos that are taken or picked and then passed through an edit screen
 * before joining imageurl. Publishing runs verifyAndPublishMedia, which encodes and checks the
 * fields, then uploads the photos one by one on a worker thread. Handler message 3 joins the
 * returned server names and calls syncContacts, which sends the request; its outcome returns as
 * message 4, 5 or 6. The imageurl list is shared by the photo grid adapter, the preview button and
 * the upload thread, and the handler carries all worker and request results back to the UI thread.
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
import android.view.View.OnClickListener;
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
import java.util.List;

/**
 * Overrides the BaseActivity hooks; the listeners attached in initEvent use views looked up in
 * initView, so initView has to run first.
 */
public class XxtHomeworkSendAct extends BaseActivity {

    /**
     * Used only when the time dialog opens, to turn the field text back into a Calendar; its
     * pattern has no seconds field.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Replaced each time the time dialog opens; the dialog's OK button reads the time from the
	 * most recent instance.
	 */
	WheelMain wheelMain;
	private ImageButton ib_head_back;
	private TextView tv_head_center_title;
	private Button btn_head_right;
    private LinearLayout act_xxthomeworksend_time_select;
    EditText act_xxthomeworksend_time_shezhi;
    /**
     * URL-encoded copies of the form fields, set by verifyAndPublishMedia and read again by
     * syncContacts, so they must be filled before any send.
     */
    private String ren,title,context,time;
    private LinearLayout act_xxthomeworksend_yulan;
    private LinearLayout act_xxthomeworksend_addname;
    TextView act_xxthomeworksend_ren;
    EditText act_xxthomeworksend_context;
    LayoutInflater minflater;
    TextView act_xxthomeworksend_context_count;
    RelativeLayout layoutAddPhoto;
    private Button btn_take_photo, btn_select_photo, btn_cancel_photo;
    UserPhotoAdapter mAdapter;
    CustomGridView gvImages;
    /**
     * Visibility state of the add-photo panel: 0 means hidden and 1 means shown. Tapping the add
     * cell flips it, and the cancel button sets it back to 0.
     */
    int dangqianzhuantai=0;
    /**
     * Local paths of edited photos in the order they were added. The grid adapter gets this same
     * list instance, and the upload loop walks it by index.
     */
    List<String> imageurl;
    /**
     * The three request codes tell apart the camera, gallery and edit results in onActivityResult.
     */
    public final int REQUESTCODE_TAKE_PHOTO = 3;
    public final int REQUESTCODE_SELECT_PHOTO = 4;
    public final int REQUESTCODE_EDIT_PHOTO = 5;
    /**
     * For the camera, the output path is stored before launch, so the result handler can find the
     * file without reading it from the returned intent.
     */
    private String mImagePath = "";
    /**
     * Server file names returned by the uploads, filled by the worker thread and joined with "|"
     * in handler case 3.
     */
    List<String> servertupURL1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_xxthomeworksend);
    }

    @Override
	protected void initView() {
		ib_head_back=(ImageButton)findViewById(R.id.ib_head_back);
		tv_head_center_title=(TextView) findViewById(R.id.tv_head_center_title);
		btn_head_right=(Button) findViewById(R.id.btn_head_right);
        gvImages = (CustomGridView) findViewById(R.id.gv_publics_square_photolist);
        act_xxthomeworksend_time_select = (LinearLayout) findViewById(R.id.act_xxthomeworksend_time_select);
        act_xxthomeworksend_time_shezhi = (EditText) findViewById(R.id.act_xxthomeworksend_time_shezhi);
        layoutAddPhoto = (RelativeLayout) findViewById(R.id.layout_user_set_photo);
        btn_take_photo = (Button) findViewById(R.id.btn_user_set_take_photo);
        btn_select_photo = (Button) findViewById(R.id.btn_user_set_select_photo);
        btn_cancel_photo = (Button) findViewById(R.id.btn_user_set_cancel_photo);
        act_xxthomeworksend_addname = (LinearLayout) findViewById(R.id.act_xxthomeworksend_addname);
        act_xxthomeworksend_context = (EditText) findViewById(R.id.act_xxthomeworksend_context);
        act_xxthomeworksend_ren=(TextView) findViewById(R.id.act_xxthomeworksend_ren);
        act_xxthomeworksend_yulan=(LinearLayout)findViewById(R.id.act_xxthomeworksend_yulan);
        act_xxthomeworksend_context_count = (TextView) findViewById(R.id.act_xxthomeworksend_context_count);
		minflater=LayoutInflater.from(this);
		btn_head_right.setText("发布");
		btn_head_right.setVisibility(View.VISIBLE);
		tv_head_center_title.setText("发布作业");

        // The adapter holds this same list, so later additions show up once handler case 2
        // rebuilds the adapter.
        imageurl = new ArrayList<String>();
        mAdapter = new UserPhotoAdapter(this,imageurl);
        gvImages.setAdapter(mAdapter);
        // This local shadows the field time. The field starts as the current time including
        // seconds, so it does not match the minute-only pattern used by the picker.
        String time=StringUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
        act_xxthomeworksend_time_shezhi.setText(time);
        //一级选择人清空
        getSharedPreferences().edit().putBoolean("yijiselectcountquanbu",false).commit(); //yijiselectcountquanbu
        getSharedPreferences().edit().putString("yijiselectcount","").commit();
        getSharedPreferences().edit().putString("yijiselectcode","").commit();
        //二级选择人清空
        getSharedPreferences().edit().putBoolean("erjiselectcountquanbu",false).commit(); //erjiselectcountquanbu
        getSharedPreferences().edit().putString("erjiselectcount","").commit();
        getSharedPreferences().edit().putString("erjiselectMailNumber","").commit();
        getSharedPreferences().edit().putString("erjiselectMail","").commit();
        // The watcher is attached after setup, so the remaining-count label is not recalculated
        // until the first edit.
        act_xxthomeworksend_context.addTextChangedListener(mTextWatcher);
	}

    //字符统计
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
    //动态计算 判断输入文字
    TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;
        // Limit in units from calculateLength, which allows about 300 ASCII chars or 150 CJK
        // chars.
        int num=150;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The cursor range is captured before trimming, because deletions run backward from
            // it.
            editStart = act_xxthomeworksend_context.getSelectionStart();
            editEnd = act_xxthomeworksend_context.getSelectionEnd();
            // The watcher detaches itself so that the delete and setSelection calls below do not
            // call afterTextChanged again recursively.
            act_xxthomeworksend_context.removeTextChangedListener(mTextWatcher);
            if (calculateLength(s) > num) {
                CustomToast.toastMessage(mAppContext,"长度达到最大值了!", false);
            }
            // Removes one char before the cursor per pass until the text fits. Example: with 150
            // CJK chars present, typing one more gives 151 units, one pass deletes it, and the
            // text is back to 150.
            while (calculateLength(s.toString()) > num) {
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
            act_xxthomeworksend_context.setSelection(editStart);
            // Remaining units shown to the user. Example: 20 CJK chars plus 3 ASCII gives 21.5,
            // which rounds to 22, so 128 is shown.
            int len= (int) (num-calculateLength(s));
            act_xxthomeworksend_context_count.setText(len+"");
            // Reattaching the watcher here restores live counting for the next edit.
            act_xxthomeworksend_context.addTextChangedListener(mTextWatcher);

        }
    };

	@Override
    protected void onStart() {
        // Runs again each time the selection screens return. It builds the label from the two
        // stored count strings and inserts a comma only when both are non-empty; otherwise it
        // shows whichever one is set.
        super.onStart();
		//返回获取人
        if(getSharedPreferences().getString("yijiselectcount", "").equals("")){
            act_xxthomeworksend_ren.setText(getSharedPreferences().getString("yijiselectcount","")+getSharedPreferences().getString("erjiselectcount",""));;
        }else if(getSharedPreferences().getString("erjiselectcount","").equals("")){
            act_xxthomeworksend_ren.setText(getSharedPreferences().getString("yijiselectcount","")+getSharedPreferences().getString("erjiselectcount",""));;
        }else{
            act_xxthomeworksend_ren.setText(getSharedPreferences().getString("yijiselectcount","")+","+getSharedPreferences().getString("erjiselectcount",""));;
        }
	}
	@Override
	protected void initEvent() {
        // Preview needs a non-empty recipient label and non-empty content, then opens the detail
        // screen in preview mode with local data.
        act_xxthomeworksend_yulan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(act_xxthomeworksend_ren.getText().toString().equals("")){
                    CustomToast.toastMessage(XxtHomeworkSendAct.this,"请先选择人员", false);
                    return;
                }
                if(act_xxthomeworksend_context.getText().toString().equals("")){
                    CustomToast.toastMessage(XxtHomeworkSendAct.this,"请先输入内容", false);
                    return;
                }

                Intent intent=new Intent(XxtHomeworkSendAct.this,XxtHomeworkHomeDataAct.class);
                intent.putExtra("yulan", "yes");
                intent.putExtra("title", "作业通知");
                if(getSharedPreferences().getString("account.TrueName","")!=null){
                    intent.putExtra("SendNames", getSharedPreferences().getString("account.TrueName",""));
                }
                // The preview shows the current time as the send date, not the chosen due time.
                String time=StringUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
                intent.putExtra("SendDateString", time);
                intent.putExtra("Context", act_xxthomeworksend_context.getText().toString().trim());
                if(imageurl!=null&&imageurl.size()>0){
                    String tu="";
                    for(int i=0;i<imageurl.size();i++){
                        if(tu.equals("")){
                            tu="file://"+imageurl.get(i);
                        }else{
                            tu=tu+"|"+"file://"+imageurl.get(i);
                        }
                    }
                    intent.putExtra("FileUrl",tu);
                }
                startActivity(intent);
            }
        });

        // Before opening the selection screen, only the all-selected flags and count labels are
        // reset; the code and mail keys keep their earlier values here.
        act_xxthomeworksend_addname.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择人员
                getSharedPreferences().edit().putBoolean("yijiselectcountquanbu",false).commit(); //yijiselectcountquanbu
                getSharedPreferences().edit().putString("yijiselectcount","").commit(); //yijiselectcount
                //二级选择人清空
                getSharedPreferences().edit().putBoolean("erjiselectcountquanbu",false).commit(); //erjiselectcountquanbu
                getSharedPreferences().edit().putString("erjiselectcount","").commit(); //erjiselectcount
                Intent intent = new Intent(XxtHomeworkSendAct.this, XxtSelectYiJiBanjiTwoAct.class);
                startActivity(intent);
            }
        });
        btn_cancel_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutAddPhoto.setVisibility(View.GONE);
                dangqianzhuantai=0;
            }
        });
        btn_select_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A gallery pick is refused once nine photos are attached.
                if (imageurl.size() < 9) {
                    selectTakePhoto(XxtHomeworkSendAct.this, REQUESTCODE_SELECT_PHOTO);
                } else {
                    CustomToast.toastMessage(mAppContext, "添加图片已达上线", false);
                }
            }
        });
        btn_take_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTakePhoto(XxtHomeworkSendAct.this, REQUESTCODE_TAKE_PHOTO);
            }
        });
        gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 拍照或选照
                if (position == imageurl.size()) {
                    if(dangqianzhuantai==0){
                        layoutAddPhoto.setVisibility(View.VISIBLE);
                        dangqianzhuantai=1;
                    }else{
                        layoutAddPhoto.setVisibility(View.GONE);
                        dangqianzhuantai=0;
                    }
                    // Hides the soft keyboard so it does not cover the panel.
                    EnvironmentUtil.hideInputMethod(XxtHomeworkSendAct.this);
                }
            }

        });
	    ib_head_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		act_xxthomeworksend_time_select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                // A fresh picker view is inflated on every open, because a view can belong to only
                // one dialog.
                View timepickerview = minflater.inflate(R.layout.timepicker, null);
                ScreenInfo screenInfo = new ScreenInfo(XxtHomeworkSendAct.this);
                wheelMain = new WheelMain(timepickerview,true);
                wheelMain.screenheight = screenInfo.getHeight();
                String time = act_xxthomeworksend_time_shezhi.getText().toString();
                Calendar calendar = Calendar.getInstance();
                // The field text is parsed only if it matches the minute pattern; otherwise the
                // calendar stays at the current time. The month from Calendar is zero-based and is
                // passed to the picker unchanged.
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
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                wheelMain.initDateTimePicker(year, month, day,hour,minute);
                new AlertDialog.Builder(XxtHomeworkSendAct.this)
                        .setTitle("选择时间").setView(timepickerview)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Overwrites the field with the picker's formatted time; Cancel
                                // leaves the field unchanged.
                                act_xxthomeworksend_time_shezhi.setText(wheelMain.getTime());
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        }).show();
			}
		});
		//发送
		btn_head_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Connectivity is checked before any encoding, upload or progress dialog.
				if(hasNetwork()){
                    verifyAndPublishMedia();
                }else{
                    CustomToast.toastMessage(mAppContext,"网络异常,请稍候再试",false);
                }
			}
		});
	}

    final void verifyAndPublishMedia() {
        try {
            // Values are URL-encoded for the query string. Encoding an empty string gives an empty
            // string, so the emptiness checks below still work after encoding.
            context=URLEncoder.encode(act_xxthomeworksend_context.getText().toString(),"UTF-8");
            ren=URLEncoder.encode(act_xxthomeworksend_ren.getText().toString(), "UTF-8");
            time=URLEncoder.encode(act_xxthomeworksend_time_shezhi.getText().toString(),"UTF-8");
            title=URLEncoder.encode("作业","UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Checks run in the order recipients, title, content, time; title is a constant, so its
        // check does not fail.
        if (StringUtil.isEmpty(ren)) {
            EnvironmentUtil.toastMessage(getApplicationContext(), "你没有选择发送人");
            return;
        }
        if (StringUtil.isEmpty(title)) {
            EnvironmentUtil.toastMessage(getApplicationContext(), "你没有输入标题");
            return;
        }
        if (StringUtil.isEmpty(context)) {
            EnvironmentUtil.toastMessage(getApplicationContext(), "你没有输入内容");
            return;
        }
        if (StringUtil.isEmpty(time)) {
            EnvironmentUtil.toastMessage(getApplicationContext(), "你没有选择时间");
            return;
        }
        //判断图片是否存在
        CustomProgressDialog.showProgressDialog(XxtHomeworkSendAct.this,false,"发送中");
        // A new list for each publish attempt, so names from an earlier failed attempt are not
        // sent again.
        servertupURL1 = new ArrayList<String>();
        if (imageurl.size() > 0) {
            // Uploads run off the UI thread and report back only through handler messages.
            Thread t = new Thread() {
                public void run() {
                    if (imageurl.size() > 0) {
                        for (int i = 0; i < imageurl.size(); i++) {
                            File upfile = new File(imageurl.get(i));
                            if (upfile != null) {
                                // 上传单张图片
                                String serverfilename="";
                                try {
                                    // Upload errors are only printed, leaving serverfilename empty
                                    // for the check below.
                                    serverfilename=HttpUploader.uploadFileForValue(imageurl.get(i), "http://sms-service.example/sms/TranFileSMS");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Any returned name that MediaUtil does not accept as an image
                                // ends the loop with message 8, and the remaining photos are
                                // skipped.
                                if(MediaUtil.isImageFile(serverfilename)){
                                    servertupURL1.add(serverfilename);
                                }else{
                                    handler.sendEmptyMessage(8);
                                    return;
                                }
                                // After the last photo succeeds, message 3 makes the UI thread
                                // join the names and send.
                                if (i == imageurl.size() - 1) {
                                    handler.sendEmptyMessage(3);
                                }
                            } else {
                                handler.sendEmptyMessage(3);
                            }
                        }
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                }
            };
            t.start();
        } else {
            // With no photos, the request is sent right away on the UI thread with an empty file
            // list.
            syncContacts("");
        }
    }

    /**
     * Builds the request URL as a query string. Title, content and time are already encoded. The
     * joined file names are encoded here, so "|" becomes "%7C", and the sender's true name is
     * encoded too. The other stored preference values are added to the URL unchanged.
     */
    final void syncContacts(String urlsever) {
        String tupianurl="";
        try {
            tupianurl=URLEncoder.encode(urlsever,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String untname="";
        try {
            untname=URLEncoder.encode(getSharedPreferences().getString("account.TrueName",""),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url="http://sms-service.example/sms/SendNote?type=8&" +
                "title=" + title +
                "&content=" + context +
                "&worktime="+time+
                "&mail="+getSharedPreferences().getString("account.MailNum","")+
                "&school="+getSharedPreferences().getString("account.SchoolCode","")+
                "&usercode="+getSharedPreferences().getString("account.UserCode","")+
                "&truename="+untname+
                "&codewsel="+getSharedPreferences().getString("yijiselectcode","")+
                "&seluserlist="+getSharedPreferences().getString("erjiselectMail","")+
                "&fileurl="+ tupianurl;

        // Request callbacks are posted as handler messages. Message 7 from onStart has no case in
        // the handler, so it has no effect.
        mAppContext.taskRunner.postJson(new RequestListener() {

            @Override
            public void onStart() {
                handler.sendEmptyMessage(7);
            }

            @Override
            public void onError(int error) {
                // obtainMessage reuses a pooled Message instead of allocating a new one.
                Message msg = handler.obtainMessage();
                msg.what = 5;
                msg.arg1 = error;
                handler.sendMessage(msg);
            }

            @Override
            public void onComplete(Object response) {
                Message msg = handler.obtainMessage();
                msg.what = 4;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        }, url, null);
    }

    /**
     * A null response posts message 6. A result code of 1 sets the "zuoyeshuaxin" flag to "1" and
     * closes the screen. Any other code shows a failure toast and keeps the form open so the user
     * can retry.
     */
    final void onLoadSuccess(BaseJson object) {
        if (object == null) {
            handler.sendEmptyMessage(6);
        } else {
            if (object.getResultCode() == 1) {
                EnvironmentUtil.toastMessage(getApplicationContext(), "发布成功");
                getSharedPreferences().edit().putString("zuoyeshuaxin","1").commit();
                finish();
            } else {
                EnvironmentUtil.toastMessage(getApplicationContext(), "发布失败，请稍后再试");
            }
        }
    }

    /**
     * Camera mode makes a target file, stores its path in mImagePath and passes it as
     * EXTRA_OUTPUT. Gallery mode picks from external images. Any other request code does nothing.
     */
    public void selectTakePhoto(Activity activity, int requestCode) {
        Intent photoIntent;
        switch (requestCode) {
            case REQUESTCODE_TAKE_PHOTO:
                photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File mCurrentPhotoFile = ImageUtil.setupMediaPath(1);
                photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
                mImagePath = mCurrentPhotoFile.getAbsolutePath();
                activity.startActivityForResult(photoIntent, REQUESTCODE_TAKE_PHOTO);
                break;
            case REQUESTCODE_SELECT_PHOTO:
                photoIntent = new Intent(Intent.ACTION_PICK, null);
                photoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity.startActivityForResult(photoIntent, REQUESTCODE_SELECT_PHOTO);
                break;
        }
    }

    /**
     * The edit screen receives the source path and an origin tag, and returns its output path
     * under REQUESTCODE_EDIT_PHOTO.
     */
    private void startPhotoEditAct(String filePath) {
        Intent intent = new Intent(this, PhotoEditAct.class);
        intent.putExtra("mImagePathFrom","XxtHomeworkSendAct");
        intent.putExtra("mCurrentPhotoPath", filePath);
        startActivityForResult(intent, REQUESTCODE_EDIT_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // Each photo flows from camera or gallery to the edit screen, and only the edit result is
        // added to imageurl.
        if (requestCode == REQUESTCODE_TAKE_PHOTO) {
            // 拍照
            if (resultCode == Activity.RESULT_OK) {
                // The SD-card check runs before opening the edit screen with the stored camera
                // path.
                if (!FileUtil.checkSDCARDExists()) {
                    EnvironmentUtil.toastMessage(getApplicationContext(), "SD卡不可用");
                    return;
                }
                startPhotoEditAct(mImagePath);
            } else {
                EnvironmentUtil.toastMessage(getApplicationContext(), "取消拍照");
            }
        } else if (requestCode == REQUESTCODE_SELECT_PHOTO) {
            // 选图
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    if (!FileUtil.checkSDCARDExists()) {
                        EnvironmentUtil.toastMessage(getApplicationContext(), "SD卡不可用");
                        return;
                    }
                    // Converts the picked content URI to a file path; a null path stops with a
                    // failure toast.
                    mImagePath = FileUtil.getRealPathFromURI(getApplicationContext(), intent.getData());
                    if (mImagePath == null) {
                        EnvironmentUtil.toastMessage(getApplicationContext(), "图片获取失败");
                        return;
                    }
                    startPhotoEditAct(mImagePath);
                } else {
                    EnvironmentUtil.toastMessage(getApplicationContext(), "图片获取失败");
                }
            } else {
                EnvironmentUtil.toastMessage(getApplicationContext(), "取消选图");
            }

        } else if (requestCode == REQUESTCODE_EDIT_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                // 编辑
                Bundle bundle = intent.getExtras();
                // The path of the edited image comes back in the "imageResult" extra; an empty
                // value leaves the list unchanged.
                String imageResult = bundle.getString("imageResult");
                if (StringUtil.isEmpty(imageResult)) {
                    return;
                }
                Uri uri = Uri.fromFile(new File(imageResult));
                String uristr = uri.toString();
                mImagePath = imageResult;
                if (!mImagePath.equals("") && mImagePath != null) {
                    //显示
                    imageurl.add(mImagePath);
                    handler.sendEmptyMessage(2);
                }
            } else {
                EnvironmentUtil.toastMessage(getApplicationContext(), "取消选图");
            }
        }
    }

    /**
     * Created during field setup on the UI thread, so handleMessage runs there. This lets the
     * worker thread and request callbacks change views and start the send safely.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mAdapter = new UserPhotoAdapter(XxtHomeworkSendAct.this,imageurl);
                    gvImages.setAdapter(mAdapter);
                    break;
                case 2:
                    mAdapter = new UserPhotoAdapter(XxtHomeworkSendAct.this,imageurl);
                    gvImages.setAdapter(mAdapter);
                    break;
                case 3:
                    String servericonurl="";
                    // Joins server names with "|". Example: "x.jpg" and "y.jpg" become
                    // "x.jpg|y.jpg"; with no names the result is an empty string.
                    if(servertupURL1.size()>0){
                        for(int i=0;i<servertupURL1.size();i++){
                            if(servericonurl.equals("")){
                                servericonurl=servertupURL1.get(i);
                            }else{
                                servericonurl=servericonurl+"|"+servertupURL1.get(i);
                            }
                        }
                    }
                    syncContacts(servericonurl);
                    break;
                case 4:
                    CustomProgressDialog.hideProgressDialog();
                    // The response object is cast to BaseJson, and onLoadSuccess handles a null
                    // value.
                    BaseJson bean = (BaseJson) msg.obj;
                    onLoadSuccess(bean);
                    break;
                case 5:
                    CustomProgressDialog.hideProgressDialog();
                    int errorCode = msg.arg1;
                    // If the error handler reports false, a generic failure toast is shown
                    // instead.
                    if (!NetworkErrorHandler.showErrorToast(mAppContext, errorCode)) {
                        CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
                    }
                    break;
                case 6:
                    CustomProgressDialog.hideProgressDialog();
                    CustomToast.toastMessage(mAppContext, "联系人获取失败，请稍后再试!", false);
                    break;
                case 8:
                    CustomProgressDialog.hideProgressDialog();
                    CustomToast.toastMessage(mAppContext, "图片上传失败，请稍后再试!", false);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
	protected void processLogic() {
	}
}
