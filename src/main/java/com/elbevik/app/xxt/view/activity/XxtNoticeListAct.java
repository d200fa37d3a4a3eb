/*
 * Sets up a notice list screen with a title, a visible publish button and a pull-to-refresh list
 * bound to datas through XxtNoticeListAdapter. The back button closes the screen. Item clicks and
 * processLogic do nothing, and the publish button gets no click listener here, so the list shows
 * only what datas holds, which starts empty.
 */
package com.elbevik.app.xxt.view.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtNoticeList;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.XxtNoticeListAdapter;

import java.util.ArrayList;
import java.util.List;

public class XxtNoticeListAct extends BaseActivity {
	private TextView tvTitle;
	private ImageButton ibBack;
	private Button btnHeadRight;
	
	private PullToRefreshListView listView;
	private XxtNoticeListAdapter adapter;
	
	/**
	 * The same list object is handed to the adapter in initView.
	 */
	private List<XxtNoticeList> datas=new ArrayList<XxtNoticeList>();
	
	@Override
	protected void setContentView() {
		this.setContentView(R.layout.xxt_notice_list);
	}

	@Override
	protected void initView() {
		tvTitle=(TextView) findViewById(R.id.tv_head_center_title);
		tvTitle.setText("通知");
		
		ibBack=(ImageButton) findViewById(R.id.ib_head_back);
		
		btnHeadRight=(Button) findViewById(R.id.btn_head_right);
		btnHeadRight.setVisibility(View.VISIBLE);
		btnHeadRight.setText("发布");
		
		listView=(PullToRefreshListView) findViewById(R.id.listView);
		adapter=new XxtNoticeListAdapter(this,datas);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
	}

	@Override
	protected void initEvent() {
		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void processLogic() {
		
	}
}
