/*
 * Lets the user compose a news post with a title, a length-limited body and up to nine photos,
 * preview it, and publish it. Photos from the camera or gallery always pass through PhotoEditAct,
 * and the edited paths are stored in imageurl, which backs the grid adapter. Publishing runs in
 * three stages. verifyAndPublishMedia checks the fields and starts a background thread that
 * uploads each photo into servertupURL1. That thread posts message 3 to handler on the main
 * thread. Case 3 joins the server paths and calls syncContacts, whose request callbacks come back
 * to handler as messages 4 and 5, and case 4 leads to onLoadSuccess.
 */
package com.elbevik.app.xxt.view.activity.myxiaoyuan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.util.EnvironmentUtil;
import com.elbevik.android.common.util.FileUtil;
import com.elbevik.android.common.util.ImageUtil;
import com.elbevik.android.common.util.MediaUtil;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomGridView;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.common.widget.timeselect.WheelMain;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.android.common.http.HttpUploader;
import com.elbevik.app.xxt.view.activity.PhotoEditAct;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.UserPhotoAdapter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyXiaoyuanTuSend extends BaseActivity {
    private String context;
    private String title;
    private ImageButton ib_head_back;
    private TextView tv_head_center_title;
    private Button btn_head_right;
    CustomGridView gvImages;
    UserPhotoAdapter mAdapter;
    EditText act_xxtactivitiessend_title,act_xxtactivitiessend_context;
    private LinearLayout act_xxtactivitiessend_yulan;
    WheelMain wheelMain;
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Flag for the add-photo panel, 0 when hidden and 1 when shown. Only the grid's add cell flips
     * it.
     */
    int dangqianzhuantai = 0;
    TextView act_xxtactivitiessend_context_count;
    RelativeLayout layoutAddPhoto;
    LayoutInflater minflater;
    private Button btn_take_photo, btn_select_photo, btn_cancel_photo;
    /**
     * Request codes that tell onActivityResult which launched screen is returning: camera,
     * gallery, or the photo editor.
     */
    public final int REQUESTCODE_TAKE_PHOTO = 3;
    public final int REQUESTCODE_SELECT_PHOTO = 4;
    public final int REQUESTCODE_EDIT_PHOTO = 5;
    /**
     * Holds the camera's target file path, set before the capture starts. The camera result
     * carries no path, so onActivityResult reads it back from here.
     */
    private String mImagePath = "";
    private String dangqianxuanze="kaishi"; 
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_myxiaoyuantusend);
	}

	@Override
	protected void initView() {
		  ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
		  tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
		  btn_head_right = (Button) findViewById(R.id.btn_head_right);
		  gvImages = (CustomGridView)findViewById(R.id.act_xxtactivitiessend_gv);
		  act_xxtactivitiessend_title = (EditText) findViewById(R.id.act_xxtactivitiessend_title);
		  act_xxtactivitiessend_yulan = (LinearLayout) findViewById(R.id.act_xxtactivitiessend_yulan);
		  act_xxtactivitiessend_context = (EditText) findViewById(R.id.act_xxtactivitiessend_context);
		  layoutAddPhoto = (RelativeLayout) findViewById(R.id.layoutAddPhoto);	
		  btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
		  btn_select_photo = (Button) findViewById(R.id.btn_select_photo);
		  btn_cancel_photo = (Button) findViewById(R.id.btn_cancel_photo);
		  act_xxtactivitiessend_context_count = (TextView) findViewById(R.id.act_xxtactivitiessend_context_count);
		  minflater = LayoutInflater.from(this);

			
			// The right header button is the publish trigger wired up in initEvent.
			btn_head_right.setText("发布");
		    btn_head_right.setVisibility(View.VISIBLE);
		    
		    tv_head_center_title.setText("发布新闻");
		    // The adapter receives this same list object. Later additions are shown by rebuilding
		    // the adapter through handler message 2.
		    imageurl = new ArrayList<String>();
		    mAdapter = new UserPhotoAdapter(this, imageurl);
		    gvImages.setAdapter(mAdapter);
		    
			// Keeps the body within the limit that mTextWatcher enforces and updates the
			// remaining-count label.
			act_xxtactivitiessend_context.addTextChangedListener(mTextWatcher);
	}

		 //计算字符长度
	    final long calculateLength(CharSequence c) {
	        // ASCII characters 1 to 126 count half a unit and every other char counts one, then
	        // the sum is rounded. For example "ab中" gives 0.5+0.5+1 = 2, and "abc" gives 1.5,
	        // which rounds to 2.
	        double len = 0;
	        for (int i = 0; i < c.length(); i++) {
	            int tmp = (int) c.charAt(i);
	            if (tmp > 0 && tmp < 127)
	                len += 0.5;
	            else
	                len++;
	        }
	        return Math.round(len);
	    }
	    /**
	     * Sends the publish request. urlStr is the "|"-joined list of server image paths, or empty
	     * for a text-only post.
	     */
	    final void syncContacts(String urlStr) {
	    	    // The callbacks only post messages, so the UI work happens on the main thread.
	    	    // Message 5 carries the error type in arg1 and message 4 carries the result
	    	    // object.
	    	    RequestListener listener = new RequestListener() {
	    	        @Override
	    	        public void onStart() {
	    	            handler.sendEmptyMessage(7);
	    	        }
	    	        @Override
	    	        public void onError(int errorType) {
	    	            Message msg = handler.obtainMessage();
	    	            msg.what = 5;
	    	            msg.arg1 = errorType;
	    	            handler.sendMessage(msg);
	    	        }
	    	        @Override
	    	        public void onComplete(Object resultObj) {
	    	            Message msg = handler.obtainMessage();
	    	            msg.what = 4;
	    	            msg.obj = resultObj;
	    	            handler.sendMessage(msg);
	    	        }
	    	    };
	    	    String fileurl="";
	            try {
	            	// UTF-8 is a charset every Java platform must support, so these catch blocks
	            	// are not expected to run. If one did, the field would stay an empty string.
	            	fileurl= URLEncoder.encode(urlStr, "UTF-8");
	            } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        }
	    	    String TrueName="";
	            try {
	            	TrueName= URLEncoder.encode(getSharedPreferences().getString("account.TrueName", ""), "UTF-8");
	            } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        }
	    	    String encodedTitle="";
	    	    String encodedContext="";
	            try {
	            	// title and context are set by verifyAndPublishMedia just before the uploads
	            	// start.
	            	encodedTitle= URLEncoder.encode(title, "UTF-8");
	            	encodedContext= URLEncoder.encode(context, "UTF-8");
	            } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        }
	    	    String url="http://i.school-portal.example/sms/SendNewsAndAtv"+"?type=0&school="+getSharedPreferences().getString("account.SchoolCode", "")+"&username="+getSharedPreferences().getString("account.yhm", "")+"&truename="+TrueName+"&title="+encodedTitle+"&nacnt="+encodedContext+"&fileurl="+fileurl;
	    	    // The parsed response reaches onComplete and is cast to BaseJson in handler case
	    	    // 4.
	    	    mAppContext.taskRunner.getJson(listener, url);
	    	}
	 @Override
	    protected void initEvent() {
	    	 		
		    	 btn_cancel_photo.setOnClickListener(new View.OnClickListener() {

	    	            @Override
	    	            public void onClick(View v) {
	    	                layoutAddPhoto.setVisibility(View.GONE);
	    	            }
	    	        });
	    		    // 选择相册中照片
	    	        btn_select_photo.setOnClickListener(new View.OnClickListener() {

	    	            @Override
	    	            public void onClick(View v) {
	    	            	// Opening the gallery is allowed while fewer than nine photos are
	    	            	// stored, so the ninth photo can still be added when the list holds
	    	            	// eight.
	    	            	if (imageurl.size()<9) {
	                    selectTakePhoto(MyXiaoyuanTuSend.this, REQUESTCODE_SELECT_PHOTO);
	    	            	}
	    	            	else {
	           	        	CustomToast.toastMessage(mAppContext, "添加图片已达上线", false);
	    	            	}
	    	            }


	    	        });

	    	        // 拍照
	    	        btn_take_photo.setOnClickListener(new View.OnClickListener() {

	    	            @Override
	    	            public void onClick(View v) {
	    	            	if (imageurl.size()<9) {
	                    selectTakePhoto(MyXiaoyuanTuSend.this, REQUESTCODE_TAKE_PHOTO);
	    	            	}
	    	            	else {
	           	        	CustomToast.toastMessage(mAppContext, "添加图片已达上线", false);
	    	            	}

	    	            }
	    	        });
	    	        
	    	        gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Only a tap on the cell at index size, one past the last photo,
							// toggles the add-photo panel. Taps on existing photos are ignored
							// here.
							if (position == imageurl.size()) {
								//进行添加照片工作
								if (dangqianzhuantai==0) {
									layoutAddPhoto.setVisibility(View.VISIBLE);
									dangqianzhuantai=1;
								}else {
									layoutAddPhoto.setVisibility(View.GONE);
									dangqianzhuantai=0;
								}
								EnvironmentUtil.hideInputMethod(MyXiaoyuanTuSend.this);
							}
														
						}	    	        	
					});
	    	        
	    	        ib_head_back.setOnClickListener(new Button.OnClickListener() {
			            @Override
			            public void onClick(View v) {
			                finish();
			            }
			        });
	    	        
	                act_xxtactivitiessend_yulan.setOnClickListener(new Button.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		          	  // The preview needs a non-blank trimmed title and body. Publishing instead
		          	  // checks the untrimmed text with StringUtil.isEmpty.
		          	  if (act_xxtactivitiessend_title.getText().toString().trim().equals("")) {
		      	        	CustomToast.toastMessage(MyXiaoyuanTuSend.this, "请先输入活动标题", false);
						}
		      	          else if (act_xxtactivitiessend_context.getText().toString().trim().equals("")) {
		      	        	CustomToast.toastMessage(MyXiaoyuanTuSend.this, "请先输入活动内容", false);
						}
		      	          else {
		      	        	Intent Gotoyulan = new Intent(MyXiaoyuanTuSend.this,MyXiaoyuanWenData.class);
		      	        	Gotoyulan.putExtra("yulan", "yes");
		      	        	Gotoyulan.putExtra("title",act_xxtactivitiessend_title.getText().toString().trim());
		      	        	if (getSharedPreferences().getString("account.TrueName", "")!=null) {
			      	        	Gotoyulan.putExtra("TrueName",getSharedPreferences().getString("account.TrueName", ""));
							}
		      	        	Gotoyulan.putExtra("CreateDateString",StringUtil.getNowTime("yyyy-MM-dd HH:mm:ss"));
		      	        	Gotoyulan.putExtra("Content",act_xxtactivitiessend_context.getText().toString().trim());
		      	        	 if (imageurl!=null&& imageurl.size()>0) {
		      	        		String ysyuanshi="";
		      	      	        for (int i = 0; i < imageurl.size(); i++){
		      	      	        	if (ysyuanshi.equals("")) {
		      	      	        		ysyuanshi="file://"+imageurl.get(i);
								}else {
									ysyuanshi=ysyuanshi+"|"+"file://"+imageurl.get(i);
								}
		      	      		}
			      	        	Gotoyulan.putExtra("FileUrl",ysyuanshi);
							}
		      	        	
		      	        	startActivity(Gotoyulan);
		      	        	
						}

		          	  
		            }
		        });
	                
	                btn_head_right.setOnClickListener(new View.OnClickListener() {

	    	            @Override
	    	            public void onClick(View v) {
		          	    	// Network availability is checked before any upload starts, so offline
		          	    	// taps only show a toast.
		          	    	if (hasNetwork()) {
		          	    		verifyAndPublishMedia();
							}
		      	        	else {
		      	        		CustomToast.toastMessage(mAppContext, "网络异常,请稍候再试", false);
							}
	    	            }
	    	        });
	 }
	 final void verifyAndPublishMedia() {
		 // Stored in fields because syncContacts reads them later from the handler, after the
		 // uploads have finished.
		 title = act_xxtactivitiessend_title.getText().toString();
		 context = act_xxtactivitiessend_context.getText().toString();
	        if (StringUtil.isEmpty(title)){
	            EnvironmentUtil.toastMessage(getApplicationContext(), "你没有输入标题");
	            return;
	        }
	        if (StringUtil.isEmpty(context)){
	            EnvironmentUtil.toastMessage(getApplicationContext(), "你没有输入内容");
	            return;
	        } 	        
            // This dialog stays up until handler case 4, 5, 6 or 8 hides it.
            CustomProgressDialog.showProgressDialog(MyXiaoyuanTuSend.this, false, "发送中");
            // A fresh list for each attempt keeps server paths from an earlier failed attempt out
            // of the joined string.
            servertupURL1=new ArrayList<String>();
	        // Uploads run off the main thread. Results go back only through handler messages.
	        new Thread() {
	            @Override
	            public void run() {
	            	if (imageurl.size()>0) {
	        		for (int i=0;i<imageurl.size();i++) {
	        			File pictureFile = new File(imageurl.get(i));
	        			if (pictureFile != null) {
	        				String imagefileurl=""; 
	        				try {
								 // Photos upload one at a time in list order, and the returned
								 // value is the server-side path. If an exception is thrown,
								 // imagefileurl stays "" and fails the check below.
								 imagefileurl = HttpUploader.uploadFileForValue(imageurl.get(i),"http://i.school-portal.example/sms/TranFileSMS");
							} catch (Exception e) {
								e.printStackTrace();
							}
							// A failed upload (null or no image path) ends the publish and is reported.
			                if (MediaUtil.isImageFile(imagefileurl)) {
			                	servertupURL1.add(imagefileurl);
		     	            } else {
			                	handler.sendEmptyMessage(8);
			                	return;
		     	            }
		        			// Message 3 is sent only after the last photo uploads. Any failed
		        			// upload returns before this point, so nothing is published.
		        			if (i==imageurl.size()-1) {
		        				handler.sendEmptyMessage(3);
							}		
						}else {
							handler.sendEmptyMessage(3);
						}
	        			
					}
	            	}else {
	            		// With no photos, publishing goes straight to the text-only request.
	            		handler.sendEmptyMessage(3);
					}
	             }
	        }.start();
	 }
	 @Override
	    protected void processLogic() {

	    }


	   List<String> imageurl;
	   List<String> servertupURL1;

	    /**
	     * Created while the activity is constructed on the main thread, so it is bound to the main
	     * looper and handleMessage can touch views.
	     */
	    Handler handler = new Handler() {
			
            @Override
            public void handleMessage(Message msg) {
            	  switch (msg.what) {
					case 1:
						 // Cases 1 and 2 both replace the adapter so the grid redraws from the
						 // current imageurl list.
						 mAdapter = new UserPhotoAdapter(MyXiaoyuanTuSend.this, imageurl);
						 gvImages.setAdapter(mAdapter);
						break;
				
            case 2:
		    mAdapter = new UserPhotoAdapter(MyXiaoyuanTuSend.this, imageurl);
		    gvImages.setAdapter(mAdapter);
               break;
		
            case 3:
   {	
	    	// Joins server paths with "|". For example ["u/1.jpg","u/2.jpg"] becomes
	    	// "u/1.jpg|u/2.jpg".
	    	if (servertupURL1.size()>0) {
		    	String shaungyuan="";
		        for (int j = 0; j < servertupURL1.size(); j++){
		       		if (shaungyuan.equals("")) {
		       			shaungyuan=servertupURL1.get(j);
					}else {
						shaungyuan=shaungyuan+"|"+servertupURL1.get(j);
					}
		    	    }
		        syncContacts(shaungyuan);
			}else {
				syncContacts("");	
			}

}
                break;
            case 4: {
            	CustomProgressDialog.hideProgressDialog();
            	BaseJson baseJson = (BaseJson) msg.obj;
            	onLoadSuccess(baseJson);
                break;
            }
            case 5: {
            	CustomProgressDialog.hideProgressDialog();
                int errorType2 = msg.arg1;
                // The generic toast appears only when NetworkErrorHandler reports that it showed
                // nothing for this error type.
                if (!NetworkErrorHandler.showErrorToast(mAppContext, errorType2)) {
                	CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
                }
                break;
            }
            case 6: {
            	CustomProgressDialog.hideProgressDialog();
            	// Reached when onLoadSuccess receives a null result.
            	CustomToast.toastMessage(mAppContext, "联系人获取失败，请稍后再试!", false);
                break;
            }
            case 8: {
            	CustomProgressDialog.hideProgressDialog();
            	CustomToast.toastMessage(mAppContext, "图片上传失败，请稍后再试!", false);
                break;
            }
			}
            }  
					 };

	    TextWatcher mTextWatcher = new TextWatcher() {

	        // The limit is in calculateLength units: 150 full-width characters or 300 ASCII ones.
	        private int num = 150; //最大可输入字数
	        private int selectionStart;
	        private int selectionEnd;
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {

	        }

	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count,
	                int after) {
	        }

	        @Override
	        public void afterTextChanged(Editable s) {
	            // The caret range is captured before any trimming, because the loop below deletes
	            // backwards from it.
	            selectionStart = act_xxtactivitiessend_context.getSelectionStart();
	            selectionEnd = act_xxtactivitiessend_context.getSelectionEnd();
	            //先去掉监听器，否则会出现栈溢出
	            act_xxtactivitiessend_context.removeTextChangedListener(mTextWatcher);
	            if (calculateLength(s)>num) {
	            	CustomToast.toastMessage(mAppContext, "长度达到最大值了!", false);
	            }
	            // Each pass deletes the character before the caret and moves the caret back, so an
	            // overflow removes the most recent input. With the body at exactly 150 and "ab"
	            // pasted at the end, the length is 151. Removing "b" leaves 150.5, which rounds to
	            // 151, so "a" is removed too, ending at 150.
	            while (calculateLength(s.toString()) > num) {//当输入字符个数超过限制的大小时，进行截断操作 
	                s.delete(selectionStart - 1, selectionEnd);
	                selectionStart--;
	                selectionEnd--;
	            }
	            act_xxtactivitiessend_context.setSelection(selectionStart);
	            // Shows the units left. For example "hello" is 2.5, which rounds to 3, so the
	            // label shows 147.
	            int currentcount= (int)(num - calculateLength(s));
	            act_xxtactivitiessend_context_count.setText(""+currentcount);
	            //恢复监听器
	            act_xxtactivitiessend_context.addTextChangedListener(mTextWatcher);
	        }
	      
	    };

	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // The camera result is checked against the path stored by selectTakePhoto rather than
	        // against data.
	        if (requestCode == REQUESTCODE_TAKE_PHOTO) {
	            if (resultCode == Activity.RESULT_OK) {
	            	if (!FileUtil.checkSDCARDExists()) {
	                    EnvironmentUtil.toastMessage(getApplicationContext(), "SD卡不可用");
	                    return;
	                }
	                startPhotoEditAct(mImagePath);
	            } else {
	                EnvironmentUtil.toastMessage(getApplicationContext(), "取消拍照");
	            }
	        } else if (requestCode == REQUESTCODE_SELECT_PHOTO) {
	            if (resultCode == Activity.RESULT_OK) {
	                if (data != null) {
	                	if (!FileUtil.checkSDCARDExists()) {
		                    EnvironmentUtil.toastMessage(getApplicationContext(), "SD卡不可用");
		                    return;
		                }
	                	
	                	// The gallery returns a content URI, which is resolved to a file path so
	                	// the editor and the uploader can open it.
	                	mImagePath = FileUtil.getRealPathFromURI(
	                			getApplicationContext(), data.getData());
	                	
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
	        		// The editor returns the edited file path in the "imageResult" extra. An empty
	        		// value adds no photo.
	        		String imageResult = data.getExtras().getString("imageResult");
	        		if(StringUtil.isEmpty(imageResult)) {
	        			return;
	        		}
	        		Uri imageUri = Uri.fromFile(new File(imageResult));
	        		
	        		mImagePath = imageResult;
	                if(mImagePath.equals("") || mImagePath == null)return;   
	                // Photos enter imageurl only here, so every stored photo has been through the
	                // editor.
	                imageurl.add(mImagePath);          
	    
	                // Rebuilds the grid so the new photo and the add cell are shown.
	                handler.sendEmptyMessage(2);
	        	} else {
	                EnvironmentUtil.toastMessage(getApplicationContext(), "取消选图");
	            }
	        }
	    	
	    	
	    }

	    /**
	     * @param selectPhotoMode
	     *            选取图片的模式，拍照：REQUESTCODE_TAKE_PHOTO，相册：
	     *            REQUESTCODE_SELECT_PHOTO
	     */
	    public void selectTakePhoto(Activity activity, int selectPhotoMode) {
	        Intent intent;
	        File mCurrentPhotoFile;

	        switch (selectPhotoMode) {
	        case REQUESTCODE_TAKE_PHOTO:
	            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	            // The path is remembered before launching, because onActivityResult needs it after
	            // the camera returns.
	            mCurrentPhotoFile = ImageUtil.setupMediaPath(1);
	            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
	            mImagePath = mCurrentPhotoFile.getAbsolutePath();
	            activity.startActivityForResult(intent, REQUESTCODE_TAKE_PHOTO);
	            break;

	        case REQUESTCODE_SELECT_PHOTO:
	            // Picks from external-storage images, limited to the image MIME type.
	            intent = new Intent(Intent.ACTION_PICK, null);
	            intent.setDataAndType(
	                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
	            activity.startActivityForResult(intent, REQUESTCODE_SELECT_PHOTO);
	            break;
	        }
	    }
	    
	    private void startPhotoEditAct(final String photoPath) {
	    	Intent intent = new Intent(MyXiaoyuanTuSend.this, PhotoEditAct.class);
	        // Tells PhotoEditAct which screen launched it.
	        intent.putExtra("mImagePathFrom", "XxtJournalismSendAct");
	    	intent.putExtra("mCurrentPhotoPath", photoPath);
	    	startActivityForResult(intent, REQUESTCODE_EDIT_PHOTO);
	    }

	    /**
	     * A result code of 1 means success. finish() only schedules the close, so the preference
	     * write after it still runs and stores "1" under "xinwenshuaxin".
	     */
	    final void onLoadSuccess(BaseJson basejson) {
	        if (basejson == null) {
	        	handler.sendEmptyMessage(6);
	        } else if (basejson.getResultCode() == 1) { // 数据请求成功
	            EnvironmentUtil.toastMessage(getApplicationContext(), "发布成功");
	            finish();
	    		getSharedPreferences().edit().putString("xinwenshuaxin", "1").commit(); 
	        } else {
	            EnvironmentUtil.toastMessage(getApplicationContext(), "发布失败，请稍后再试");
	        }
	      } 
				

}
