/*
 * Shows one notice in detail from the intent extras put by the notice list: title, sender names,
 * send date, text and an optional set of images. The first image is loaded into the view, a count
 * badge appears for two or more images, and tapping the image opens ImageShowActivity with all of
 * them. Opening the screen appends the notice's send date to the comma-separated SendDateString
 * preference, and the header back button sets the list's reload flag to "0".
 */
package com.elbevik.app.xxt.view.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class XxtNoticeHomeDataAct extends BaseActivity {

	private TextView act_xxtnoticehomedata_title;
	private TextView act_xxtnoticehomedata_name;
	private TextView act_xxtnoticehomedata_time;
	private TextView act_xxtnoticehomedata_context;
	ImageView act_xxtnoticehomedata_imageview;
	LinearLayout act_xxtnoticehomedata_imageview_xsgsds;
	private TextView act_xxtnoticehomedata_imageview_number;

	List<String> imageurlitem;
	private TextView tv_head_center_title;
	private ImageButton ib_head_back;
	/**
	 * 设置当前窗体布局
	 */
	@Override
	protected void setContentView() {
		this.setContentView(R.layout.xxt_noticehome_data);
	}
	/**
	 * Set to 1 once the badge has been sized, so the pre-draw listener changes the layout only
	 * once.
	 */
	int qulemei =0;
	/**
	 * 初始化控件及变量
	 */
	@Override
	protected void initView() {
		tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
		ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
		act_xxtnoticehomedata_title = (TextView) findViewById(R.id.act_xxtnoticehomedata_title);
		act_xxtnoticehomedata_name = (TextView) findViewById(R.id.act_xxtnoticehomedata_name);
		act_xxtnoticehomedata_time = (TextView) findViewById(R.id.act_xxtnoticehomedata_time);
		act_xxtnoticehomedata_context = (TextView) findViewById(R.id.act_xxtnoticehomedata_context);
		act_xxtnoticehomedata_imageview = (ImageView) findViewById(R.id.act_xxtnoticehomedata_imageview);
		act_xxtnoticehomedata_imageview_number = (TextView) findViewById(R.id.act_xxtnoticehomedata_imageview_number);
		act_xxtnoticehomedata_imageview_xsgsds = (LinearLayout)findViewById(R.id.act_xxtnoticehomedata_imageview_xsgsds);
		tv_head_center_title.setText("通知详情");
		
		// An empty preference yields just this notice's date; otherwise the date is appended after
		// a comma, e.g. "d1" then "d1,d2".
		String name =getSharedPreferences().getString("SendDateString", "");
		String name2 = "";
		if (name.equals("")) {
			name2 = getIntent().getStringExtra("SendDateString");
		} else {
			name2 = name + ","+ getIntent().getStringExtra("SendDateString") ;
		}
		getSharedPreferences().edit().putString("SendDateString", name2).commit();
	}

	/**
	 * 初始化控件的事件监听
	 */
	@Override
	protected void initEvent() {
		ib_head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "0" tells the list's onResume to redraw instead of reloading from page 1.
				getSharedPreferences().edit().putString("tongzhishuaxin", "0").commit();

				finish();
			}
		});
	}

	/**
	 * 处理业务逻辑及数据初始化
	 */
	@Override
	protected void processLogic() {
		act_xxtnoticehomedata_title.setText(getIntent().getStringExtra("title"));
		if(getIntent().getStringExtra("SendNames")!= null){
		act_xxtnoticehomedata_name.setText(getIntent().getStringExtra("SendNames"));} 
		act_xxtnoticehomedata_time.setText(getIntent().getStringExtra("SendDateString"));
		act_xxtnoticehomedata_context.setText(getIntent().getStringExtra("Context"));
		imageurlitem = null;
		imageurlitem = new ArrayList<String>();
		if(getIntent().getStringExtra("FileUrl")!= null){
			if(!(getIntent().getStringExtra("FileUrl").equals(""))){
				// URLs are separated by "|", escaped because split takes a regex, and empty pieces
				// are dropped; e.g. "a.jpg||b.jpg" gives two URLs and a badge showing 2.
				String[] str3= getIntent().getStringExtra("FileUrl").split("\\|");
				
				
				for (int i = 0; i < str3.length; i++) {
					if (str3[i]!=null&& !str3[i].equals("")) {
						imageurlitem.add(str3[i]);
						}
				}
				if (!imageurlitem.isEmpty() && imageurlitem.get(0)!=null&& !imageurlitem.get(0).equals("")) {
					
					if (imageurlitem.size() > 1) {
						act_xxtnoticehomedata_imageview_xsgsds.setVisibility(View.VISIBLE);
						act_xxtnoticehomedata_imageview_number.setText(imageurlitem.size()+"");
					}
					
					ImageLoader.getInstance().displayImage(imageurlitem.get(0),
							act_xxtnoticehomedata_imageview);
					
					act_xxtnoticehomedata_imageview.getViewTreeObserver().addOnPreDrawListener(
						    new ViewTreeObserver.OnPreDrawListener() {
						        //在measure执行之后，getHeight()方法返回大于0，getWidth()方法返回也是大于0。
						        @Override
						        public boolean onPreDraw() {
						            // Width is 0 before measurement; once it is positive, the
						            // badge is given the image's width, a 50 px height and bottom
						            // alignment. Returning true lets each draw go ahead.
						            if(qulemei == 0){
										if(act_xxtnoticehomedata_imageview.getWidth()>0){
											RelativeLayout.LayoutParams rlPrams = new RelativeLayout.LayoutParams(act_xxtnoticehomedata_imageview.getWidth(), 50);
											rlPrams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
											act_xxtnoticehomedata_imageview_xsgsds.setLayoutParams(rlPrams);
								  			qulemei= 1;											
										}	   	
						            }
						            return true;
						        }
						    });
				}
			}
		}
		// The click listener is set even without images, in which case an empty list is passed on.
		act_xxtnoticehomedata_imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				Intent intent =  new Intent();
				intent.setClass(XxtNoticeHomeDataAct.this, ImageShowActivity.class);

				// The cast holds because imageurlitem is built as an ArrayList above.
				intent.putStringArrayListExtra("imagetupianquanbu", (ArrayList<String>) (imageurlitem));	
				startActivity(intent);

			}
		});
		
	}
}
