/*
 * Lets the user write a new composition or edit an existing one, then posts it to a server. The
 * base class's hooks find the views and read the "Id" extra, prefill the fields from extras, and
 * attach the title-length watcher and the publish button. On publish, the fields are checked and a
 * form map is sent to the update endpoint when an id is present, or to the add endpoint otherwise.
 * The sync callbacks pass codes 0 and 1 to the handler, which shows a toast; on success it also
 * finishes the screen and stores a flag in shared preferences.
 */
package com.elbevik.app.xxt.view.activity.caisan;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class AddZuowenActivity extends BaseActivity {
    /**
     * Holds the "Id" extra; a non-empty value switches publishing from adding to updating.
     */
    String userid;
    private TextView tv_head_center_title;
    private Button btn_head_right;
    private ImageButton ib_head_back;
    EditText addzuowen_title,addzuowen_context;
    /**
     * Built with the no-argument constructor, so it runs on the thread that created the activity;
     * the sync callbacks send it code 0 for success and 1 for error.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(AddZuowenActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                    finish();
                    // finish() only schedules teardown, so this commit of "fabujieguo" still runs
                    // after it.
                    getSharedPreferences().edit().putString("fabujieguo","1").commit();
                    break;
                case 1:
                    Toast.makeText(AddZuowenActivity.this, "网络繁忙请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_addzuowen);
    }

    @Override
    protected void initView() {
        tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
        btn_head_right = (Button) findViewById(R.id.btn_head_right);
        ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
        addzuowen_title = (EditText) findViewById(R.id.addzuowen_title);
        addzuowen_context = (EditText) findViewById(R.id.addzuowen_context);
        if(UserPrefsHelper.isPreschool(this.getSharedPreferences())) {
            tv_head_center_title.setText("童言操作");
        } else {
            tv_head_center_title.setText("作文操作");
        }
        btn_head_right.setVisibility(View.VISIBLE);
        btn_head_right.setText("发布");

        // If the extra is absent, userid stays null and publish adds a new entry.
        if(getIntent().getStringExtra("Id") != null) {
            userid = getIntent().getStringExtra("Id");
        }
    }

    // Limits the title to 30 units (ASCII counts as half a unit)
    TextWatcher mTextWatcher = new TextWatcher() {
        private int selectionStart;
        private int selectionEnd;
        int num = 30;

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {
            // The cursor range is saved before trimming so the loop can delete from the point
            // where text was just entered.
            selectionStart = addzuowen_title.getSelectionStart();
            selectionEnd = addzuowen_title.getSelectionEnd();

            // Detaching stops the deletions below from calling afterTextChanged again; the watcher
            // is attached again at the end.
            addzuowen_title.removeTextChangedListener(mTextWatcher);
            if (calculateLength(s) > num) {
                CustomToast.toastMessage(mAppContext, "长度达到最大值了!", false);
            }
            // Each pass deletes the character before the cursor plus any selected range, then
            // moves the cursor back one. For example, 30 CJK characters plus one more come to 31
            // units; one deletion brings the title back to 30.
            while (calculateLength(s.toString()) > num) {
                s.delete(selectionStart - 1, selectionEnd);
                selectionStart--;
                selectionEnd--;
            }

            addzuowen_title.setSelection(selectionStart);
            int length = (int) (num - calculateLength(s));
            addzuowen_title.addTextChangedListener(mTextWatcher);
        }

    };

    /**
     * Characters with codes 1 to 126 add 0.5 and every other character adds 1, then Math.round
     * rounds the total. So "ab" gives 1 and "abc" gives 1.5, which rounds to 2.
     */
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

    @Override
    protected void initEvent() {
        addzuowen_title.addTextChangedListener(mTextWatcher);

        ib_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_head_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // a form post encodes its fields itself
                String  title = addzuowen_title.getText().toString().trim();
                String  wcontent = addzuowen_context.getText().toString().trim();
                String  trueName = getSharedPreferences().getString("account.TrueName", "");

                // The title is checked first. The content check treats whitespace-only text as
                // empty but tests the untrimmed length, so "  abcd  " (length 8) passes even
                // though it trims to 4 characters.
                if(addzuowen_title.getText().toString().trim().equals("")) {
                    Toast.makeText(AddZuowenActivity.this, "标题不能为空", Toast.LENGTH_SHORT).show();
                } else if(addzuowen_context.getText().toString().trim().equals("") || addzuowen_context.getText().length()<6) {
                    Toast.makeText(AddZuowenActivity.this, "内容不能为空或者少于6个", Toast.LENGTH_SHORT).show();
                }else {
                    Map<String, String> map = new HashMap<String, String>();
                    String url;
                    // Update mode sends the "Id" extra again as wid, with only the edited title
                    // and content.
                    if(userid != null && !userid.equals("")) {
                         url= "http://api.campus.example/xq/UpdateGrowing";
                        map.put("wid",getIntent().getStringExtra("Id"));
                        map.put("wcontent",wcontent);
                        map.put("title",title);
                    } else {
                        // Add mode fills the account fields from shared preferences; any missing
                        // key is sent as an empty string.
                        map.put("category","1");
                        map.put("classcodelist",getSharedPreferences().getString("account.ClassCode",""));
                        map.put("classnamelist",getSharedPreferences().getString("account.ClassName",""));
                        map.put("school",UserPrefsHelper.getSchoolCode(mPreferences));
                        map.put("title",title);
                        map.put("truename",trueName);
                        map.put("usercode",getSharedPreferences().getString("account.UserCode",""));
                        map.put("wcontent",wcontent);
                         url= "http://api.campus.example/xq/AdGrowing";
                    }
                    // Request id 0; onSyncStart does nothing, and the result string is ignored
                    // apart from reporting success.
                    syncPost(new OnSyncListener() {
                        @Override
                        public void onSyncStart(int id) {

                        }

                        @Override
                        public void onSyncSuccess(int arg0, String result) {
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onSyncError(int arg0) {
                            handler.sendEmptyMessage(1);
                        }

                    }, 0, url, map);
                }

            }
        });
    }

    @Override
    protected void processLogic() {
        // Both fields are prefilled only when a non-empty Title extra was passed, which is the
        // edit case.
        if(getIntent().getStringExtra("Title") != null && !getIntent().getStringExtra("Title").equals("")) {
            addzuowen_title.setText(getIntent().getStringExtra("Title"));
            addzuowen_context.setText(getIntent().getStringExtra("Context"));
        }
    }

}
