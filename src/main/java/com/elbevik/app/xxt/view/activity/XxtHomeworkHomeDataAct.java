/*
 * Shows one homework entry from the intent extras sent by the list screen: title, sender, send
 * time, content and the first attached image. On creation it appends the entry's send date to the
 * comma-separated SendDateString preference, which the list screen empties when it is created.
 * Tapping the image opens the image viewer with all image URLs, and the header back button writes
 * zuoyeshuaxin "0" so the list only redraws on resume.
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

/**
 * 作业记录内容页面
 * 
 */
public class XxtHomeworkHomeDataAct extends BaseActivity {

	private TextView tv_head_center_title;
	private ImageButton ib_head_back;

	/** 通知标题 */
	private TextView act_xxtnoticehomedata_title;
	/** 发布人 */
	private TextView act_xxtnoticehomedata_name;
	/** 发布时间 */
	private TextView act_xxtnoticehomedata_time;
	/** 作业内容 */
	private TextView act_xxtnoticehomedata_context;
	/** 张图片的显示所有图片的按钮 */
	LinearLayout act_xxtnoticehomedata_imageview_xsgsds;
	/** 负责第一个图片的显示 */
	ImageView act_xxtnoticehomedata_imageview;
	/** 负责张作业图片 */
	private TextView act_xxtnoticehomedata_imageview_number;
	/**
	 * Holds the non-empty URLs taken from the FileUrl extra; it stays empty when there is none.
	 */
	List<String> imageurlitem;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_xxtnoticehomedata);
	}

	@Override
	protected void initView() {
		this.tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
		this.ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);

		this.act_xxtnoticehomedata_title = (TextView) findViewById(R.id.act_xxtnoticehomedata_title);
		this.act_xxtnoticehomedata_name = (TextView) findViewById(R.id.act_xxtnoticehomedata_name);
		this.act_xxtnoticehomedata_time = (TextView) findViewById(R.id.act_xxtnoticehomedata_time);
		this.act_xxtnoticehomedata_context = (TextView) findViewById(R.id.act_xxtnoticehomedata_context);
		this.act_xxtnoticehomedata_imageview = (ImageView) findViewById(R.id.act_xxtnoticehomedata_imageview);
		this.act_xxtnoticehomedata_imageview_number = (TextView) findViewById(R.id.act_xxtnoticehomedata_imageview_number);
		this.act_xxtnoticehomedata_imageview_xsgsds = (LinearLayout) findViewById(R.id.act_xxtnoticehomedata_imageview_xsgsds);

		this.tv_head_center_title.setText("作业详情");

		/** 负责对数据进行赋值 */

		String timezuoye = getSharedPreferences().getString(
				"SendDateString", "");
		String[] item = timezuoye.split(",");

		String zuoyetime = "";
		// With no earlier record the value is just this date. Otherwise it is joined with a comma,
		// so "d1" and then "d2" become "d1,d2".
		if (timezuoye.equals("")) {
			zuoyetime = getIntent().getStringExtra("SendDateString");
		} else {
			zuoyetime = timezuoye + ","
					+ getIntent().getStringExtra("SendDateString");
		}
		getSharedPreferences().edit()
				.putString("SendDateString", zuoyetime).commit();

	}
	
	@Override
	protected void initEvent() {
		this.ib_head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "0" makes the list screen's onResume redraw instead of reloading page 1.
				getSharedPreferences().edit()
				.putString("zuoyeshuaxin", "0").commit();
				finish();
			}
		});
	}

	@Override
	protected void processLogic() {
		// 标题
		act_xxtnoticehomedata_title.setText(getIntent()
				.getStringExtra("title"));
		// 发布人

		if (getIntent().getStringExtra("SendNames") != null) {
			
			act_xxtnoticehomedata_name.setText(getIntent().getStringExtra("SendNames"));

		} else {

			// The list screen passes SendNames only when non-null; without it the account's own
			// stored name is shown.
			act_xxtnoticehomedata_name.setText(getSharedPreferences()
					.getString("account.TrueName", ""));
		}
		// 时间
		act_xxtnoticehomedata_time.setText(getIntent()
				.getStringExtra("SendDateString"));
		// 通知内容
		act_xxtnoticehomedata_context.setText(getIntent()
				.getStringExtra("Context"));
		imageurlitem = null;
		imageurlitem = new ArrayList<String>();

		String[] ts = null;

		if (getIntent().getStringExtra("FileUrl") != null
				&& !getIntent().getStringExtra("FileUrl").equals("")) {
			// The bar must be escaped because split takes a regex. For example, "a.jpg||b.jpg"
			// splits into "a.jpg", "", "b.jpg", and the loop keeps two URLs.
			ts = getIntent().getStringExtra("FileUrl").split("\\|");

			for (int a = 0; a < ts.length; a++) {

				if (ts[a] != null && !ts[a].equals("")) {

					imageurlitem.add(ts[a]);

				}

			}

			// The image count bar is shown only when there are two or more images.
			if (imageurlitem.size() > 1) {
				// 显示有多少张图片
				act_xxtnoticehomedata_imageview_xsgsds.setVisibility(View.VISIBLE);
				act_xxtnoticehomedata_imageview_number.setText(imageurlitem.size() + "");

			}
			
			// 加载第一张图片
			if (!imageurlitem.isEmpty()) {
				ImageLoader.getInstance().displayImage(imageurlitem.get(0),act_xxtnoticehomedata_imageview);
			}

			// Before each draw the count bar is resized to the image's current width and pinned to
			// the parent's bottom. Returning true lets the draw go ahead.
			ViewTreeObserver vto = act_xxtnoticehomedata_imageview.getViewTreeObserver();
						
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					
					// only when the image's width changed: new params ask for another layout and draw
					if (act_xxtnoticehomedata_imageview_xsgsds.getLayoutParams().width != act_xxtnoticehomedata_imageview.getWidth()) {
					// The width matches the image view in pixels, and the height is fixed at 50
					// pixels.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							act_xxtnoticehomedata_imageview.getWidth(), 
							50);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					act_xxtnoticehomedata_imageview_xsgsds.setLayoutParams(params);
					}
					return true;
				}
			});

		}

		// The listener is set even when there are no images, so the viewer may get an empty list.
		// The cast holds because imageurlitem is created as an ArrayList above.
		act_xxtnoticehomedata_imageview
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(XxtHomeworkHomeDataAct.this,
								ImageShowActivity.class);
						intent.putStringArrayListExtra("imagetupianquanbu",
								(ArrayList<String>) imageurlitem);
						startActivity(intent);

					}
				});

	}

}
