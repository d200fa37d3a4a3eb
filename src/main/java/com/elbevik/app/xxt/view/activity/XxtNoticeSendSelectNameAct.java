/*
 * Lets the user pick one of three contact sources (internal, class or self-built) and then opens
 * the first-level picker for that source. Each entry first deletes the staged second-level picks
 * held in the local database through Shanchu. It then writes fresh selection state to shared
 * preferences, with "dangqianxuanze" set to 1, 2 or 3 to record the chosen source. It passes on
 * the caller's group-chat extras and finishes itself, so this chooser is left behind once a source
 * is picked.
 */
package com.elbevik.app.xxt.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtSelectErjiNeibuZancun;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XxtNoticeSendSelectNameAct extends BaseActivity {

	private ImageButton ib_head_back;// 返回
	private TextView tv_head_center_title;// 标题
	private Button btn_head_right;
	private LinearLayout act_xxtnoticesend_select_name_neibutongxunlu;
	private LinearLayout act_xxtnoticesend_select_name_banjitongxunlu, act_xxtnoticesend_select_name_zijiantongxunlu;
	/**
	 * Created in initView and used only by Shanchu to read and delete the staged second-level
	 * rows.
	 */
	private DBHelper<XxtSelectErjiNeibuZancun> db;
	LayoutInflater inflater;
	/**
	 * initView gives this an empty list; Shanchu replaces it with whatever the staged table holds
	 * at the time of the click.
	 */
	List<XxtSelectErjiNeibuZancun> zancun;

	/**
	 * Handles only message codes 1 and 2, which show or hide the shared progress dialog; any other
	 * code is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 显示正在加载
			case 1:
				CustomProgressDialog.showProgressDialog(XxtNoticeSendSelectNameAct.this, false, "");
				break;
			// 隐藏正在加载
			case 2:
				CustomProgressDialog.hideProgressDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_xxtnoticesend_select_name);
	}

	@Override
	protected void initView() {
		ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
		tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
		btn_head_right = (Button) findViewById(R.id.btn_head_right);
		act_xxtnoticesend_select_name_neibutongxunlu = (LinearLayout) findViewById(R.id.act_xxtnoticesend_select_name_neibutongxunlu);
		act_xxtnoticesend_select_name_banjitongxunlu = (LinearLayout) findViewById(R.id.act_xxtnoticesend_select_name_banjitongxunlu);
		act_xxtnoticesend_select_name_zijiantongxunlu = (LinearLayout) findViewById(R.id.act_xxtnoticesend_select_name_zijiantongxunlu);

		// When the caller sets no "chat_group" extra, it defaults to false, so the address-book
		// title is shown.
		if (getIntent().getBooleanExtra("chat_group", false)) {
			tv_head_center_title.setText("发起群聊");
		} else {
			tv_head_center_title.setText("通讯录");
		}

		// A caller that passes "custom" = true gets only the internal and class entries, because
		// the self-built entry is hidden.
		if (getIntent().getBooleanExtra("custom", false)) {
			act_xxtnoticesend_select_name_zijiantongxunlu.setVisibility(View.GONE);
		} else {
			act_xxtnoticesend_select_name_zijiantongxunlu.setVisibility(View.VISIBLE);
		}
		inflater = LayoutInflater.from(this);
		zancun = new ArrayList<XxtSelectErjiNeibuZancun>();
		db = new DBHelper<XxtSelectErjiNeibuZancun>(this);
	}

	@Override
	protected void initEvent() {
		ib_head_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 内部通讯录
		act_xxtnoticesend_select_name_neibutongxunlu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the database picks before resetting the preferences means both kinds of
				// saved selection are empty when the picker opens.
				Shanchu();
				// 当前选择
				getSharedPreferences().edit().putString("dangqianxuanze", "1").commit();
				// 一级选择
				getSharedPreferences().edit().putBoolean("yijiselectcountquanbu", false).commit();
				// Both levels are reset the same way: each "quanbu" flag goes to false and each
				// count, code and mail string goes to empty. Each commit() writes to disk before
				// the next line runs.
				getSharedPreferences().edit().putString("yijiselectcount", "").commit();
				getSharedPreferences().edit().putString("yijiselectcode", "").commit();
				// 二级选择
				getSharedPreferences().edit().putBoolean("erjiselectcountquanbu", false).commit();
				getSharedPreferences().edit().putString("erjiselectcount", "").commit();
				getSharedPreferences().edit().putString("erjiselectMailNumber", "").commit();
				getSharedPreferences().edit().putString("erjiselectMail", "").commit();
				// Both group-chat extras are copied through with a default of false, so the next
				// screen gets the same mode this screen was opened with.
				Intent intent = new Intent(XxtNoticeSendSelectNameAct.this, XxtSelectYiJiNeibuAct.class);
				intent.putExtra("chat_group", getIntent().getBooleanExtra("chat_group", false)); // 群聊
				intent.putExtra("chat_group_add", getIntent().getBooleanExtra("chat_group_add", false));
				startActivity(intent);
				// Finishing here takes the chooser off the back stack, so Back from the picker
				// skips past it.
				finish();
			}
		});
		// 班级通讯录
		act_xxtnoticesend_select_name_banjitongxunlu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is the same reset as the internal entry, except that "dangqianxuanze" is
				// set to 2 and the class picker is started.
				Shanchu();
				// 当前选择
				getSharedPreferences().edit().putString("dangqianxuanze", "2").commit();
				// 一级选择
				getSharedPreferences().edit().putBoolean("yijiselectcountquanbu", false).commit();
				getSharedPreferences().edit().putString("yijiselectcount", "").commit();
				getSharedPreferences().edit().putString("yijiselectcode", "").commit();
				// 二级选择
				getSharedPreferences().edit().putBoolean("erjiselectcountquanbu", false).commit();
				getSharedPreferences().edit().putString("erjiselectcount", "").commit();
				getSharedPreferences().edit().putString("erjiselectMailNumber", "").commit();
				getSharedPreferences().edit().putString("erjiselectMail", "").commit();
				Intent intent = new Intent(XxtNoticeSendSelectNameAct.this, XxtSelectYiJiBanjiAct.class);
				intent.putExtra("chat_group", getIntent().getBooleanExtra("chat_group", false)); // 群聊
				intent.putExtra("chat_group_add", getIntent().getBooleanExtra("chat_group_add", false));
				startActivity(intent);
				finish();
			}
		});
		// 自建通讯录
		act_xxtnoticesend_select_name_zijiantongxunlu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is the same reset again, with "dangqianxuanze" set to 3 and the self-built
				// picker started. The entry can only be clicked when it is visible, that is, when
				// "custom" was not set.
				Shanchu();
				// 当前选择
				getSharedPreferences().edit().putString("dangqianxuanze", "3").commit();
				// 一级选择
				getSharedPreferences().edit().putBoolean("yijiselectcountquanbu", false).commit();
				getSharedPreferences().edit().putString("yijiselectcount", "").commit();
				getSharedPreferences().edit().putString("yijiselectcode", "").commit();
				// 二级选择
				getSharedPreferences().edit().putBoolean("erjiselectcountquanbu", false).commit();
				getSharedPreferences().edit().putString("erjiselectcount", "").commit();
				getSharedPreferences().edit().putString("erjiselectMailNumber", "").commit();
				getSharedPreferences().edit().putString("erjiselectMail", "").commit();
				Intent intent = new Intent(XxtNoticeSendSelectNameAct.this, XxtSelectYiJiZijianAct.class);
				intent.putExtra("chat_group", getIntent().getBooleanExtra("chat_group", false)); // 群聊
				intent.putExtra("chat_group_add", getIntent().getBooleanExtra("chat_group_add", false));
				startActivity(intent);
				finish();
			}
		});

	}

	@Override
	protected void processLogic() {

	}

	/**
	 * Reads every staged row and deletes by that row's erjicode. On an empty table the loop does
	 * not run at all.
	 */
	public void Shanchu() { // 删除暂存的二级选择记录
		zancun = db.queryForAll(XxtSelectErjiNeibuZancun.class);
		for (int i = 0; i < zancun.size(); i++) {
			Map<String, Object> zancunmap = new HashMap<String, Object>();
			zancunmap.put("erjicode", zancun.get(i).getErjicode());
			// The delete matches every row with this erjicode. If two rows share a code, the later
			// pass over that code finds nothing left to remove.
			db.deleteForWhere(XxtSelectErjiNeibuZancun.class, zancunmap);
		}
	}
}
