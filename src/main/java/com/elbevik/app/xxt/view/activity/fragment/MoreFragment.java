/*
 * Builds the More tab: a header with an optional back button and an add button, plus rows for apps
 * and settings. Each listener starts one activity, except the add button, which hands the header
 * view and the canvas frame to showWinAdd for the pop-up. Views are found in initView and used by
 * the listeners set in initEvent, so initView must run first.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.view.activity.XxtSettingAct;
import com.elbevik.app.xxt.view.activity.XxtYingyongHomeAct;
import com.elbevik.app.xxt.view.activity.fragment.base.BaseFragment;
import com.elbevik.app.xxt.view.activity.myxiaoyuan.MyXiaoyuan;

@SuppressLint("NewApi")
public class MoreFragment extends BaseFragment {

    /**
     * 和弹出菜单有关的View
     */
    View headView;
    /**
     * Held together with headView as the two arguments to showWinAdd.
     */
    FrameLayout flCanvers;

    // header
    private ImageButton headBack, ibActionAdd;
    private TextView headTitle;
    // body
    private LinearLayout layoutApps, layoutSetting;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    protected void initView(View rootView) {
        headBack = (ImageButton) rootView.findViewById(R.id.ib_action_bar_back);
        headBack.setImageResource(R.drawable.icon_back_launcher);
        headTitle = (TextView) rootView.findViewById(R.id.tv_action_bar_title);
        headTitle.setText("更多");
        ibActionAdd = (ImageButton) rootView.findViewById(R.id.ib_action_bar_action_add);
        // Forced visible here regardless of preferences, unlike the back button below.
        ibActionAdd.setVisibility(View.VISIBLE);
        headView = rootView.findViewById(R.id.headView);
        flCanvers = (FrameLayout) rootView.findViewById(R.id.flCanvers);

        layoutApps = (LinearLayout) rootView.findViewById(R.id.layoutApps);
        layoutSetting = (LinearLayout) rootView.findViewById(R.id.layoutSetting);

        // The back button is shown only when the isShowBack preference is set; otherwise GONE
        // removes it from the layout.
        if (UserPrefsHelper.isShowBack(mPreferences)) {
            headBack.setVisibility(View.VISIBLE);
        } else {
            headBack.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back does not finish this screen; it starts MyXiaoyuan and applies the push-left
                // slide, with the transition set right after startActivity as
                // overridePendingTransition requires.
                Intent intent = new Intent(mActivity, MyXiaoyuan.class);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        ibActionAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWinAdd(headView, flCanvers);
            }
        });
        layoutApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launched through the fragment's startActivity, while the other rows call it on
                // mActivity.
                Intent intent = new Intent(mActivity, XxtYingyongHomeAct.class);
                startActivity(intent);
            }
        });
        layoutSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, XxtSettingAct.class);
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * Empty, so the tab does no loading; all behaviour lives in the click handlers.
     */
    @Override
    protected void processLogic() {

    }

    @Override
    public void processResume() {

    }
}
