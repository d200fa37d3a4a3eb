/*
 * Shows the members of one department as a checkable list and keeps a database table of
 * selections, plus three parallel comma-separated lists in SharedPreferences (names, user codes,
 * mail numbers), in step with each checkbox. getView builds a fresh row and sets its starting
 * check state from the all-selected flag or the database. Only then does it attach the listener,
 * so setting up a row does not fire it. Checking a box appends the person to the lists and queues
 * a database insert. Unchecking removes the person and their department from the lists, clears the
 * all-selected flags and queues a delete. The running count and state changes go to the supplied
 * Handler as messages with what codes 7, 8 and 11.
 */
package com.elbevik.app.xxt.view.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtSelectErjiNeibu;
import com.elbevik.app.xxt.model.XxtSelectErjiNeibuZancun;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XxtSelectErjiNeibuAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Table of stored selections, keyed by erjicode for the person and yijicode for the
     * department; getView reads it on the calling thread, while inserts and deletes run only on
     * DB_EXECUTOR.
     */
    DBHelper<XxtSelectErjiNeibuZancun> db;
    /**
     * Running count of checked people, starting from the value passed in; each checkbox change
     * raises or lowers it, and it is sent as the obj of a what=7 message.
     */
    int yingyong;
    List<XxtSelectErjiNeibu> brands;
    SharedPreferences sp;
    Handler mHandler;
    /**
     * One static worker thread shared by every adapter instance, so inserts and deletes run one at
     * a time in the order the checkboxes changed; a quick check then uncheck inserts before it
     * deletes.
     */
    private static final ExecutorService DB_EXECUTOR = Executors.newSingleThreadExecutor();

    public XxtSelectErjiNeibuAdapter(Context mContext, List<XxtSelectErjiNeibu> brands,
            SharedPreferences sp, Handler mHandler, int yingyong,DBHelper<XxtSelectErjiNeibuZancun> db) {
        super();
        this.mContext = mContext;
        this.brands = brands;
        this.sp = sp;
        this.mHandler = mHandler;
        this.yingyong = yingyong;
        this.db = db;
    }

    @Override
    public int getCount() {
        return brands.size();
    }

    @Override
    public Object getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids follow list order rather than the person.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so each row gets its own
        // listeners bound to its final position; the ViewHolder is filled but never stored as a
        // tag.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_xxtnotice_send_home_select_internal_communication,null);
        ViewHolder holder = new ViewHolder();
        holder.list_item_xxtattendanceshomeselect_text = (TextView) view
                .findViewById(R.id.list_item_xxtattendanceshomeselect_text);
        holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox = (CheckBox) view
                .findViewById(R.id.list_item_xxtnotice_send_home_select_internal_communication_checkbox);
        holder.list_item_xxtattendanceshomeselect_text.setText(brands.get(position).getName());
        // The all-selected flag defaults to true when absent, so with no stored flag every row
        // starts checked; otherwise a row starts checked only if the database holds a record for
        // this user code.
        if (sp.getBoolean("erjiselectcountquanbu", true)) {
            holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox.setChecked(true);
            
        }else{
            if (db.queryForExist(XxtSelectErjiNeibuZancun.class, "erjicode", brands.get(position).getUserCode())) {
                holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox.setChecked(true);
            }
        }
        final CheckBox cb = holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox;
        // Attached after the starting setChecked, so restoring the state neither changes the count
        // nor rewrites the preferences.
        holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The count changes before the duplicate check below, so it moves on every
                    // toggle even if the code is already listed.
                    yingyong++;
                    Message message = new Message();
                    message.obj = yingyong;
                    message.what=7;
                    mHandler.sendMessage(message);
                    String count = sp.getString("erjiselectcount", "");
                    String code = sp.getString("erjiselectMailNumber", "");
                    String mail= sp.getString("erjiselectMail", "");
                    // The code list is split and matched by whole entries; an empty code string
                    // splits into one empty entry, which matches no real user code.
                    if (!Arrays.asList(code.split(",")).contains(brands.get(position).getUserCode())) {
                        String countTemp = null;
                        String codeTemp = null;
                        String mailTemp = null;
                        // With no codes stored the entry is written bare, otherwise it follows a
                        // comma, e.g. "U1" then "U1,U2"; the name and mail lists grow in the same
                        // order, so one index addresses all three.
                        if (code.equals("")) {
                            countTemp=brands.get(position).getName();
                            codeTemp=brands.get(position).getUserCode();
                            mailTemp=brands.get(position).getMailNumber();
                        }else {
                            countTemp=count+","+brands.get(position).getName();
                            codeTemp=code+","+brands.get(position).getUserCode();
                            mailTemp=mail+","+brands.get(position).getMailNumber();
                        }
                        
                        sp.edit().putString("erjiselectcount", countTemp)
                        .commit();
                        sp.edit().putString("erjiselectMailNumber", codeTemp)
                        .commit();
                        sp.edit().putString("erjiselectMail", mailTemp)
                        .commit();
                    }
                    // The executor's worker calls only run() of this Thread object; the thread
                    // itself is never started.
                    DB_EXECUTOR.execute(new Thread(){
                        @Override
                        public void run() {
                    // The existence check keeps a person who is checked again from getting a
                    // second record.
                    if (!db.queryForExist(XxtSelectErjiNeibuZancun.class, "erjicode", brands.get(position).getUserCode())) {
                        XxtSelectErjiNeibuZancun zancun=new XxtSelectErjiNeibuZancun();
                        zancun.setErjiname(brands.get(position).getName());
                        zancun.setErjicode(brands.get(position).getUserCode());
                        zancun.setYijicode(brands.get(position).getDept());
                        zancun.setErjimail(brands.get(position).getMailNumber());
                        long create = db.create(zancun);
                        // After a successful insert, the records sharing this person's department
                        // are counted; what=11 is sent only when that count equals brands.size().
                        if (create>0) {
                            Map<String, Object> fields=new HashMap<String, Object>();
                            fields.put("yijicode", brands.get(position).getDept());
                            // every member of this department is now stored as selected
                            if (brands.size()==db.queryForFieldValues(XxtSelectErjiNeibuZancun.class, fields).size()) {
                                mHandler.sendEmptyMessage(11);
                            }
                        }
                        
                    }
                        };
                    });
                    
                }else {
                    if (sp.getString("erjiselectMailNumber", "").equals("")||!sp.getString("erjiselectMailNumber", "").contains(brands.get(position).getUserCode())) {
                        sp.getString("erjiselectcount", "");
                        sp.getString("erjiselectMailNumber", "");
                        sp.getString("erjiselectMail", "");
                    }
                    // Unchecking always lowers the count and reports it with what=7, just as the
                    // checked branch raises it.
                    yingyong--;
                    Message message = new Message();
                    message.obj = yingyong;
                    message.what=7;
                    mHandler.sendMessage(message);
                    String count = sp.getString("erjiselectcount", "");
                    String code = sp.getString("erjiselectMailNumber", "");
                    String mail= sp.getString("erjiselectMail", "");
                    // The branch is chosen by the person's position in the name list, and the entry
                    // at the person's position in the code list is removed from all three lists.
                    // For "A,B,C": removing A strips "A,", removing C strips ",C", removing B
                    // strips ",B" and gives "A,C". A sole entry "A" becomes "".
                    if (code.contains(brands.get(position).getUserCode())) {
                        String[] countTemp = count.split(",");
                        // index comes from the code list while the branch tests read the name
                        // list, so the three lists must stay aligned for index to reach the
                        // matching name and mail.
                        int index = Arrays.asList(code.split(",")).indexOf(brands.get(position).getUserCode());
                        if (countTemp[0].equals(brands.get(position).getName())&&countTemp.length>1) {
                            count=StringUtil.removeEntry(count, index);
                            code=StringUtil.removeEntry(code, index);
                            mail=StringUtil.removeEntry(mail, index);
                        }else if(countTemp.length==1 && countTemp[0].equals(brands.get(position).getName())){
                            count=count.replace(brands.get(position).getName(), "");
                            code=code.replace(brands.get(position).getUserCode(), "");
                            mail=mail.replace(brands.get(position).getMailNumber(), "");
                        }else if (countTemp.length>1) {
                            count=StringUtil.removeEntry(count, index);
                            code=StringUtil.removeEntry(code, index);
                            mail=StringUtil.removeEntry(mail, index);
                        }
                        
                        sp.edit().putString("erjiselectcount", count.trim())
                        .commit();
                        sp.edit().putString("erjiselectMailNumber", code.trim())
                        .commit();
                        sp.edit().putString("erjiselectMail", mail.trim()).commit();
                    }
                    // Unchecking a person also removes their department from the department-level
                    // lists, yijiselectcode and yijiselectcount, using the same entry index in
                    // both.
                    String code1 = sp.getString("yijiselectcode", "");
                    if (code1.contains(brands.get(position).getDept())) {
                        String count1 = sp.getString("yijiselectcount", "");
                        String code2 = sp.getString("yijiselectcode", "");
                        String[] countTemp = code2.split(",");
                        int index = Arrays.asList(countTemp).indexOf(brands.get(position).getDept());
                        // A lone matching code is cleared with replace, using the department name
                        // for the name list; with more entries, removeEntry drops the one at index
                        // from both lists.
                        if (countTemp.length==1&&countTemp[0].equals(brands.get(position).getDept())) {
                            count1=count1.replace(brands.get(position).getDepatName(), "");
                            code2=code2.replace(brands.get(position).getDept(), "");
                        }else if (countTemp[0].equals(brands.get(position).getDept())&&countTemp.length>1) {
                            count1=StringUtil.removeEntry(count1, index);
                            code2=StringUtil.removeEntry(code2, index);
                        }else if (countTemp.length>1) {
                            count1=StringUtil.removeEntry(count1, index);
                            code2=StringUtil.removeEntry(code2, index);
                        }
                        // Each list is trimmed and committed separately, so the two department
                        // lists are saved one after the other.
                        sp.edit().putString("yijiselectcount", count1.trim()).commit();
                        sp.edit().putString("yijiselectcode", code2.trim()).commit();
                    }
                 
                    // Any uncheck ends the all-selected state: both flags are cleared and what=8
                    // is sent. This read defaults to false, so an absent flag sends nothing,
                    // unlike the true default in getView.
                    if (sp.getBoolean("erjiselectcountquanbu",false)) {
                        sp.edit().putBoolean("yijiselectcountquanbu",false).commit();
                        sp.edit().putBoolean("erjiselectcountquanbu",false).commit();
                        mHandler.sendEmptyMessage(8);
                    }
                    DB_EXECUTOR.execute(new Thread(){
                        @Override
                        public void run() {
                    // Removes every record whose erjicode equals this user code, after any insert
                    // for the same person already queued on the executor.
                    if (db.queryForExist(XxtSelectErjiNeibuZancun.class, "erjicode", brands.get(position).getUserCode())) {
                        Map<String, Object> fields=new HashMap<String, Object>();
                        fields.put("erjicode", brands.get(position).getUserCode());
                        db.deleteForWhere(XxtSelectErjiNeibuZancun.class,fields);
                    }
                        };
                    });
                    
                }
                
            }
        });
        // Tapping anywhere on the row flips the checkbox, which fires the listener above just as a
        // direct tap would.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!cb.isChecked()) {
                    cb.setChecked(true);
                }else
                    cb.setChecked(false);

            }
        });
        return view;
    }


    /**
     * Holds the two views looked up for one row; it is used only inside getView.
     */
    static class ViewHolder {
        TextView list_item_xxtattendanceshomeselect_text;
        CheckBox list_item_xxtnotice_send_home_select_internal_communication_checkbox;
    }

}
