/*
 * Builds and shows the comment-entry dialog for one post. On click it puts the comment layout into
 * the fragment's shared dialog. It stores the edit box, view pager and emoji grids in fields of
 * the fragment. Each control is wired to a listener that keeps a reference back to this object,
 * and those listeners reach the post and the fragment state through it. The handler passed in goes
 * only to the send path; a separate local handler schedules the keyboard pop-up.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtGrowPathClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Def:评论点击监听类
 */
class CommentDialogClickListener implements View.OnClickListener {

    final XxtGrowPathClassAdapter adapter;
    private final Handler handler;
    final XxtGrowPathClass data;

    CommentDialogClickListener(XxtGrowPathClassAdapter xxtGrowPathClassAdapter, XxtGrowPathClass data, Handler handler) {
        this.data = data;
        adapter = xxtGrowPathClassAdapter;
        this.handler = handler;
    }

    public void onClick(View v) {

        adapter.isHide = 1;

        // setContentView replaces whatever the shared dialog showed before, so every findViewById
        // below must run after it.
        adapter.fragment.dialog.setContentView(R.layout.xxt_comment_dialog);
        TextView send = (TextView) adapter.fragment.dialog
                .findViewById(R.id.pinglun_fasong);
        LinearLayout emotion_btn = (LinearLayout) adapter.fragment.dialog
                .findViewById(R.id.emotion_btn);
        LinearLayout emotion_face = (LinearLayout) adapter.fragment.dialog
                .findViewById(R.id.emotion_face);
        adapter.fragment.editText = (EditText) adapter.fragment.dialog
                .findViewById(R.id.editText);
        LinearLayout xxt_bottom_l2 = (LinearLayout) adapter.fragment.dialog
                .findViewById(R.id.xxt_bottom_l2);

        // The emoji strip spans the full display width in pixels, with a fixed height of 80
        // pixels.
        int width = adapter.fragment.mActivity.getWindowManager().getDefaultDisplay()
                .getWidth();// 宽度（PX）
        emotion_face.setLayoutParams(new LinearLayout.LayoutParams(width, 80));

        // 对话框获取焦点时可以开始编辑
        adapter.fragment.editText.setFocusable(true);
        // 自动显示软键盘
        Handler handler = new Handler();
        // Posted 500 ms ahead on the main thread, so it runs after show() at the end of this
        // method, once the dialog is on screen.
        Runnable runnable = new EditFocusRunnable(this);
        handler.postDelayed(runnable, 500);

        // 软键盘回退监听
        xxt_bottom_l2.setOnClickListener(new ExpressionCloseClickListener(this));

        // 发送
        send.setOnClickListener(new CommentSendClickListener(this, this.handler));

        // The pager and the grid list live on the fragment so the pager adapter and page listener
        // can reach them. Both are rebuilt on every click.
        adapter.fragment.viewpager = (ViewPager) adapter.fragment.dialog
                .findViewById(R.id.viewpager);
        LayoutInflater inflater = LayoutInflater.from(adapter.fragment.mActivity);

        adapter.fragment.gridViews = new ArrayList<GridView>();
        // 第一个表情
        adapter.fragment.gridView1 = (GridView) inflater.inflate(R.layout.gridview,
                null);
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

        // The first grid takes the first 24 expression images, so expressionImages needs at least
        // 24 entries or this loop throws.
        for (int i = 0; i < 24; i++) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("image", adapter.fragment.expressionImages[i]);
            listItems.add(listItem);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(
                adapter.fragment.mActivity, listItems, R.layout.singleexpression,
                new String[]{"image"}, new int[]{R.id.image});
        adapter.fragment.gridView1.setAdapter(simpleAdapter);
        // 表情监听
        adapter.fragment.gridView1.setOnItemClickListener(new ExpressionItemClickListener(this));

        adapter.fragment.gridViews.add(adapter.fragment.gridView1);

        // 第二个表情
        adapter.fragment.gridView2 = (GridView) inflater.inflate(R.layout.gridview2,
                null);

        // The second grid gets no adapter or item listener here, so it shows only what its layout
        // defines.
        adapter.fragment.gridViews.add(adapter.fragment.gridView2);

        // The pager adapter reads gridViews through this object, so the list must be complete
        // before setAdapter. Its size, 2, is the page count.
        ExpressionPagerAdapter expressionPagerAdapter = new ExpressionPagerAdapter(this);
        adapter.fragment.viewpager.setAdapter(expressionPagerAdapter);
        adapter.fragment.viewpager.setOnPageChangeListener(new ExpressionPageChangeListener(adapter));

        // 点击软键盘和表情之间切换监听器
        emotion_btn.setOnClickListener(new ExpressionToggleClickListener(this));

        // show() comes last so every listener is in place before the user can touch the dialog.
        adapter.fragment.dialog.show();
    }
}
