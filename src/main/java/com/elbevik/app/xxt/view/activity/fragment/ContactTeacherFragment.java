/*
 * Presents the teacher-side contacts entry screen with three rows, internal, grade and custom,
 * each opening ContactsGroupAct. Every row passes a contactsType key of internal, grade or custom
 * plus a display name as extras. The grade row's visibility depends on account role. The fragment
 * loads no data of its own, since processLogic and processResume are empty.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.view.activity.ContactsGroupAct;
import com.elbevik.app.xxt.view.activity.fragment.base.BaseFragment;

@SuppressLint("NewApi")
public class ContactTeacherFragment extends BaseFragment {

    // header
    private TextView headTitle;
    /**
     * Found by the ibLeftBackFirst id and hidden, so no header button is shown.
     */
    private ImageButton headRight;
    // body
    private LinearLayout layoutInternal;
    private LinearLayout layoutGrade;
    private LinearLayout layoutCustom;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacts_teacher, container, false);
    }

    @Override
    protected void initView(View rootView) {
        headTitle = (TextView) rootView.findViewById(R.id.tv_action_bar_title);
        headTitle.setText("通讯录");
        headRight = (ImageButton) rootView.findViewById(R.id.ibLeftBackFirst);
        headRight.setVisibility(View.GONE);
        layoutInternal = (LinearLayout) rootView.findViewById(R.id.layoutInternal);
        layoutGrade = (LinearLayout) rootView.findViewById(R.id.layoutGrade);
        layoutCustom = (LinearLayout) rootView.findViewById(R.id.layoutCustom);

        // The student-or-teacher check wins when both checks hold; if neither holds, the row keeps
        // whatever visibility the layout gives it.
        if (AccountPrefsHelper.isStudentOrTeacher(mAppContext)) {
            layoutGrade.setVisibility(View.VISIBLE);
        } else if (AccountPrefsHelper.isSpecialRole(mAppContext)) {
            layoutGrade.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        layoutInternal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two extras differ between the three rows; the target activity and the
                // application context stay the same.
                Intent intent = new Intent(mAppContext, ContactsGroupAct.class);
                intent.putExtra("contactsType", "internal");
                intent.putExtra("contactsName", "内部通讯录");
                startActivity(intent);
            }
        });
        layoutGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mAppContext, ContactsGroupAct.class);
                // Reachable only when initView left the grade row visible.
                intent.putExtra("contactsType", "grade");
                intent.putExtra("contactsName", "班级通讯录");
                startActivity(intent);
            }
        });
        layoutCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mAppContext, ContactsGroupAct.class);
                intent.putExtra("contactsType", "custom");
                intent.putExtra("contactsName", "自建通讯录");
                startActivity(intent);
            }
        });
    }

    /**
     * Empty: nothing is fetched here, so the screen is static apart from the role check in
     * initView.
     */
    @Override
    protected void processLogic() {

    }

    @Override
    public void processResume() {

    }
}
