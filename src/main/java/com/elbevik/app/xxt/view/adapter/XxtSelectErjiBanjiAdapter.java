/*
 * Shows the members of a class as checkable rows and keeps the selection in step across three
 * stores: a running count sent through a Handler, three parallel comma-separated strings in
 * SharedPreferences (names, codes and mails), and per-member rows in a DBHelper table. getView
 * sets each checkbox from a stored all-selected flag or from the table, then attaches a listener.
 * Checking a box appends the member to the strings and inserts a row. Unchecking removes the
 * member from the strings, clears class-level entries and flags, and deletes the row. Table writes
 * run on one shared single-thread executor, so they happen in the order they were queued and off
 * the UI thread.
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
import com.elbevik.app.xxt.model.XxtSelectErjiBanji;
import com.elbevik.app.xxt.model.XxtSelectErjiNeibuZancun;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Adapter whose rows each pair a member's name with a checkbox; item ids are simply list
 * positions.
 */
public class XxtSelectErjiBanjiAdapter extends BaseAdapter
{
	private Context		mContext;
	List<XxtSelectErjiBanji>	brands;
	SharedPreferences sp;
	Handler mHandler;
	/**
	 * Running count of checked members, supplied by the caller and changed by one on each check or
	 * uncheck; each new value goes out as obj of message 7.
	 */
	int yingyong;
	/**
	 * Table of stored member selections, matched on erjicode (member user code) with yijicode
	 * holding the class code; it is read on the calling thread in getView and written on
	 * DB_EXECUTOR.
	 */
	DBHelper<XxtSelectErjiNeibuZancun> db;
	/**
	 * Static, so all instances share it; with one worker thread, an insert queued on a check and a
	 * delete queued on a quick uncheck run in that order.
	 */
	private static final ExecutorService DB_EXECUTOR = Executors.newSingleThreadExecutor();

	/**
	 * Keeps the caller's references; sp, mHandler and db are used later from the listeners, and db
	 * also from the executor thread.
	 */
	public XxtSelectErjiBanjiAdapter(Context mContext, List<XxtSelectErjiBanji> brands,SharedPreferences sp,Handler mHandler,int yingyong,DBHelper<XxtSelectErjiNeibuZancun>db)
	{
		this.mContext = mContext;
		this.brands = brands;
		this.sp = sp;
		this.mHandler = mHandler;
		this.yingyong = yingyong;
		this.db = db;
	}
	//每个item显示行对象

	static class ViewHolder
	{
		TextView list_item_xxtattendanceshomeselect_text;
		CheckBox list_item_xxtnotice_send_home_select_internal_communication_checkbox;
	}

	@Override
	public int getCount()
	{
		return brands.size();
	}
	@Override
	public Object getItem(int position)
	{
		return brands.get(position);
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A new row and holder are built on every call and convertView is not used, so the holder
		// only groups this row's two views.
		View yijiview = LayoutInflater.from(mContext).inflate(R.layout.adapter_selectxiaoyuancustom, null);
		final ViewHolder holder = new ViewHolder();
	    holder.list_item_xxtattendanceshomeselect_text = (TextView) yijiview.findViewById(R.id.list_item_xxtattendanceshomeselect_text);
	    holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox = (CheckBox) yijiview.findViewById(R.id.list_item_xxtnotice_send_home_select_internal_communication_checkbox);
	    holder.list_item_xxtattendanceshomeselect_text.setText(brands.get(position).getTrueName());
	    // When the all-selected flag is true, or absent because the default is true, every row
	    // shows checked without querying the table.
	    if(sp.getBoolean("erjiselectcountquanbu", true)){
	    	holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox.setChecked(true);
	    }else{
	    	// Otherwise a row is checked only if its user code has a stored row; this query runs
	    	// on the thread calling getView.
	    	if(db.queryForExist(XxtSelectErjiNeibuZancun.class, "erjicode", brands.get(position).getUserCode())){
	    		holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox.setChecked(true);
	    	}
	    }
	    final CheckBox list_item_xxtnotice_send_home_select_internal_communication_checkbox = holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox;
	    
	    // The listener is attached after the initial setChecked above, so restoring a row's state
	    // changes neither the count, the strings nor the table.
	    holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					yingyong++;
					// report the updated selection count
					Message msg = new Message();
	     	 	    	msg.obj = yingyong;
	     	 	    	msg.what = 7;
	     	 	    mHandler.sendMessage(msg);
					String erjiselectcount = sp.getString("erjiselectcount", "");
					String erjiselectMailNumber = sp.getString("erjiselectMailNumber", "");
					String erjiselectMail = sp.getString("erjiselectMail", "");
					// Codes are split on commas and matched whole, so with "A1,B2" stored,
					// checking A1 again appends nothing; the three strings grow together, so
					// position i in each refers to the same member.
					if(!Arrays.asList(erjiselectMailNumber.split(",")).contains(brands.get(position).getUserCode())){
	     	 	    	// An empty names string means nothing is selected yet, so the first member
	     	 	    	// is stored without a leading comma.
	     	 	    	if(erjiselectcount.equals("")){
	     	 	    		erjiselectcount = brands.get(position).getTrueName();
	     	 	    		erjiselectMailNumber = brands.get(position).getUserCode();
	     	 	    		erjiselectMail = brands.get(position).getMail();
	     	 	    	}else{
	     	 	    		erjiselectcount = erjiselectcount + "," + brands.get(position).getTrueName();
	     	 	    		erjiselectMailNumber = erjiselectMailNumber + "," + brands.get(position).getUserCode();
	     	 	    		erjiselectMail = erjiselectMail + "," + brands.get(position).getMail();
	     	 	    	}
	     	 	    	sp.edit().putString("erjiselectcount", erjiselectcount).commit();
	     	 	    	sp.edit().putString("erjiselectMailNumber", erjiselectMailNumber).commit();
	     	 	    	sp.edit().putString("erjiselectMail", erjiselectMail).commit();
					}
	     	 	    // The insert is skipped if the code is already stored, so repeated checks
	     	 	    // leave one row per member.
	     	 	    DB_EXECUTOR.execute(new Thread(){
	     	 	    	
	     	 	    	public void run() {
	     	 	    		if(!db.queryForExist(XxtSelectErjiNeibuZancun.class, "erjicode", brands.get(position).getUserCode())){
	     	 	    			XxtSelectErjiNeibuZancun xxtSelectErjiNeibuZancun=new XxtSelectErjiNeibuZancun();
	     	 	    			xxtSelectErjiNeibuZancun.setErjiname(brands.get(position).getTrueName());
			     		    	xxtSelectErjiNeibuZancun.setErjicode(brands.get(position).getUserCode());
			     		    	xxtSelectErjiNeibuZancun.setYijicode(brands.get(position).getClassCode());
			     		    	xxtSelectErjiNeibuZancun.setErjimail(brands.get(position).getMail());
			     		    	// A positive result from create counts as a stored row; only then
			     		    	// are the rows for this class code counted, and if they equal
			     		    	// brands.size() message 11 is sent, e.g. 30 listed members and the
			     		    	// 30th row stored; the Handler delivers it on its own looper
			     		    	// although this runs on the executor thread.
			     		    	if(db.create(xxtSelectErjiNeibuZancun)>0){
			     		    		Map<String, Object> map2 = new HashMap<String, Object>();
					     		    map2.put("yijicode", brands.get(position).getClassCode());
					     		    // every member of this class is now stored as selected
					     		    if(brands.size()==db.queryForFieldValues(XxtSelectErjiNeibuZancun.class, map2).size()){
					     		    	mHandler.sendEmptyMessage(11);
					     		    }
			     		    		
			     		    	}
	     	 	    		}
	     	 	    	};
	     	 	    });
				}else{
					yingyong--;
					Message msg = new Message();
     	 	    	msg.obj = yingyong;
     	 	    	msg.what = 7;
     	 	    mHandler.sendMessage(msg);
     	 	    	String erjiselectcount = sp.getString("erjiselectcount", "");
					String erjiselectMailNumber = sp.getString("erjiselectMailNumber", "");
					String erjiselectMail = sp.getString("erjiselectMail", "");
					// The string edits below run only when the member's code occurs in the stored
					// codes string.
					if(erjiselectMailNumber.contains(brands.get(position).getUserCode())){
						String[] erjiarray = erjiselectMailNumber.split(",");
						// The position among the split codes is applied to all three strings,
						// relying on them staying aligned as built when checking.
						int index = Arrays.asList(erjiarray).indexOf(brands.get(position).getUserCode());
						// With a single stored code, e.g. "A1", a plain replace empties each
						// string to "" without leaving a comma; with more entries the entry at
						// index is removed from each string through StringUtil.removeEntry.
						if(erjiarray.length==1&&erjiarray[0].equals(brands.get(position).getUserCode())){
							erjiselectcount = erjiselectcount.replace(brands.get(position).getTrueName(), "");
							erjiselectMailNumber = erjiselectMailNumber.replace(brands.get(position).getUserCode(), "");
							erjiselectMail = erjiselectMail.replace(brands.get(position).getMail(), "");
						}else if(erjiarray.length>1&&erjiarray[0].equals(brands.get(position).getUserCode())){
							erjiselectcount = StringUtil.removeEntry(erjiselectcount, index);
							erjiselectMailNumber = StringUtil.removeEntry(erjiselectMailNumber, index);
							erjiselectMail = StringUtil.removeEntry(erjiselectMail, index);
						}else if(erjiarray.length>1){
							erjiselectcount = StringUtil.removeEntry(erjiselectcount, index);
							erjiselectMailNumber = StringUtil.removeEntry(erjiselectMailNumber, index);
							erjiselectMail = StringUtil.removeEntry(erjiselectMail, index);
						}
     	 	    	// Values are trimmed before each key is committed in its own synchronous edit.
     	 	    	sp.edit().putString("erjiselectcount", erjiselectcount.trim()).commit();
     	 	    	sp.edit().putString("erjiselectMailNumber", erjiselectMailNumber.trim()).commit();
     	 	    	sp.edit().putString("erjiselectMail", erjiselectMail.trim()).commit();
					}
					//删除一级全选标记与二级全选标记
					if(sp.getString("yijiselectcode","").contains(brands.get(position).getClassCode())){
						String yijiselectcount = sp.getString("yijiselectcount", "");
	 					String yijiselectcode = sp.getString("yijiselectcode", "");
	 					String[] yijiselectcodearray = yijiselectcode.split(",");
	 					int index = Arrays.asList(yijiselectcodearray).indexOf(brands.get(position).getClassCode());
						if(yijiselectcodearray.length==1&&yijiselectcodearray[0].equals(brands.get(position).getClassCode())){
							yijiselectcount = yijiselectcount.replace(brands.get(position).getClassName(), "");
							yijiselectcode = yijiselectcode.replace(brands.get(position).getClassCode(), "");
						}else if(yijiselectcodearray[0].equals(brands.get(position).getClassCode())&&yijiselectcodearray.length>1){
							yijiselectcount = StringUtil.removeEntry(yijiselectcount, index);
							yijiselectcode = StringUtil.removeEntry(yijiselectcode, index);
						}else if(yijiselectcodearray.length>1){
							yijiselectcount = StringUtil.removeEntry(yijiselectcount, index);
							yijiselectcode = StringUtil.removeEntry(yijiselectcode, index);
						}
	 					sp.edit().putString("yijiselectcount", yijiselectcount.trim()).commit();
	 					sp.edit().putString("yijiselectcode", yijiselectcode.trim()).commit();
					}
					// Read with default false here, so only a flag explicitly stored as true leads
					// to resetting both flags and sending message 8.
					if(sp.getBoolean("erjiselectcountquanbu", false)){
     	 	    		sp.edit().putBoolean("yijiselectcountquanbu", false).commit();
     	 	    		sp.edit().putBoolean("erjiselectcountquanbu", false).commit();
     	 	    		mHandler.sendEmptyMessage(8);
     	 	    	}
					// Deletes rows whose erjicode matches, queued behind any pending insert on the
					// same executor.
					DB_EXECUTOR.execute(new Thread(){
	     	 	    	
	     	 	    	public void run() {
	     	 	    		if(db.queryForExist(XxtSelectErjiNeibuZancun.class, "erjicode", brands.get(position).getUserCode())){
	     	 	    			Map<String, Object> map1 = new HashMap<String, Object>();
			     		    	map1.put("erjicode", brands.get(position).getUserCode());
			     		    	db.deleteForWhere(XxtSelectErjiNeibuZancun.class, map1);
	     	 	    		}
	     	 	    	};
	     	 	    });
				}
				
			}
		});
	    // Tapping anywhere on the row flips the checkbox; setChecked fires the listener only when
	    // the state changes, so each tap moves the count by exactly one.
	    yijiview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!list_item_xxtnotice_send_home_select_internal_communication_checkbox.isChecked()){
					list_item_xxtnotice_send_home_select_internal_communication_checkbox.setChecked(true);
				}else{
					list_item_xxtnotice_send_home_select_internal_communication_checkbox.setChecked(false);
				}
			}
		});
		return yijiview;
	}

	
}
