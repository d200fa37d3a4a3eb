/*
 * Shows the contacts entry screen and sends each row to the screen that lists that kind of
 * contacts. initView finds the rows and sets their visibility from the role and version flags read
 * through AccountPrefsHelper. initEvent attaches click handlers to those same row fields, so it
 * needs initView to have assigned them first. The internal, class and custom rows all open
 * ContactsGroupAct with a contactsType key and a title, while the chat group row opens
 * XxtNoticeSendSelectNameAct.
 */
package com.elbevik.app.xxt.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;

/**
 * 通讯录入口：聊天群组、内部、班级与自建通讯录
 *
 */
@SuppressLint("NewApi")
public class ContactTeacherAct extends BaseActivity {

	private TextView headTitle;
	private ImageButton headBack;
	private LinearLayout layoutDivider;
	private LinearLayout layoutChatGroup;
	private LinearLayout layoutInternal;
	private LinearLayout layoutGrade;
	private LinearLayout layoutCustom;

	@Override
	protected void setContentView() {
		setContentView(R.layout.xxt_contact_first);
	}

	@Override
	protected void initView() {
		headTitle = (TextView) findViewById(R.id.head_text);
		headBack = (ImageButton) findViewById(R.id.head_back);
		headTitle.setText("通讯录");
		layoutDivider = (LinearLayout) findViewById(R.id.contact_layout_divider);
		layoutChatGroup = (LinearLayout) findViewById(R.id.contact_layout_chat);
		layoutInternal = (LinearLayout) findViewById(R.id.contact_layout_internal);
		layoutGrade = (LinearLayout) findViewById(R.id.contact_layout_grade);
		layoutCustom = (LinearLayout) findViewById(R.id.contact_layout_custom);
		// The grade row is forced visible for students or teachers and hidden for the special
		// role; for any other account neither branch runs, so the row keeps the visibility set in
		// the layout.
		if (AccountPrefsHelper.isStudentOrTeacher(mAppContext)) {
			layoutGrade.setVisibility(View.VISIBLE);
		} else if (AccountPrefsHelper.isSpecialRole(mAppContext)) {
			layoutGrade.setVisibility(View.GONE);
		}
		// The chat group row and its divider are shown or hidden together, so the divider never
		// appears without the row.
		if (AccountPrefsHelper.isVersion2(mAppContext)) {
			layoutChatGroup.setVisibility(View.VISIBLE);
			layoutDivider.setVisibility(View.VISIBLE);
		} else {
			layoutChatGroup.setVisibility(View.GONE);
			layoutDivider.setVisibility(View.GONE);
		}

	}

	@Override
	protected void initEvent() {
		headBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layoutChatGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The version flag is checked again on click, so the row only opens the picker if
				// the flag still holds at that moment.
				if(AccountPrefsHelper.isVersion2(mAppContext)){
					Intent it = new Intent(mAppContext, XxtNoticeSendSelectNameAct.class);
					it.putExtra("chat_group", true);
					startActivity(it);
				}
			}
		});
		layoutInternal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mAppContext, ContactsGroupAct.class);
				// The contactsType values internal, grade and custom must match the strings
				// ContactsGroupAct compares against; for any other value its sync returns without
				// sending a request.
				it.putExtra("contactsType", "internal");
				it.putExtra("contactsName", "内部通讯录");
				startActivity(it);
			}
		});
		layoutGrade.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mAppContext, ContactsGroupAct.class);
				it.putExtra("contactsType", "grade");
				it.putExtra("contactsName", "班级通讯录");
				startActivity(it);
			}
		});
		layoutCustom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mAppContext, ContactsGroupAct.class);
				it.putExtra("contactsType", "custom");
				it.putExtra("contactsName", "自建通讯录");
				startActivity(it);
			}
		});
	}

	@Override
	protected void processLogic() {

	}

}
