/*
 * Shows one row per first-level class with a checkbox and a "(selected/total)" count, and keeps
 * the choice in SharedPreferences as two comma-joined lists in matching order: names under
 * "yijiselectcount" and codes under "yijiselectcode". Partly chosen classes are read from a
 * DBHelper table of XxtSelectErjiNeibuZancun rows keyed by "yijicode". Checking or unchecking a
 * row adjusts the running user total in yingyong and sends it to the handler as message 7.
 * Unchecking also starts a background thread that deletes that class's stored second-level rows
 * and strips them from three more preference lists. Tapping a row opens XxtSelectErjiBanjiAct for
 * that class code.
 */
package com.elbevik.app.xxt.view.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtSelectErjiNeibuZancun;
import com.elbevik.app.xxt.model.XxtSelectYijiBanji;
import com.elbevik.app.xxt.view.activity.XxtSelectErjiBanjiAct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XxtSelectYijiBanjiAdapter extends BaseAdapter {
	Context mContext;
	List<XxtSelectYijiBanji> brands;
	SharedPreferences sp;
	/**
	 * Passed unchanged to the second-level activity as the "chat_group" extra when a row is
	 * tapped; chatType2 goes out as "chat_group_add".
	 */
	boolean chatType1;
	boolean chatType2;
	Handler mHandler;
	/**
	 * Running count of selected users, shared by all rows; each check change edits it and sends
	 * the new value to the handler in message 7.
	 */
	int yingyong;
	DBHelper<XxtSelectErjiNeibuZancun> db;
	/**
	 * Replaced by a fresh database query in getView and in the check listener, so the list passed
	 * to the constructor is not kept for long.
	 */
	List<XxtSelectErjiNeibuZancun> zancun;
	public XxtSelectYijiBanjiAdapter(Context pContext, List<XxtSelectYijiBanji> pBrands, SharedPreferences sp,boolean chatType1
			,boolean chatType2,Handler mHandler,int yingyong,List<XxtSelectErjiNeibuZancun> zancun
			,DBHelper<XxtSelectErjiNeibuZancun> db) {
		mContext = pContext;
		brands = pBrands;
		this.sp=sp;
		this.chatType1=chatType1;
		this.chatType2=chatType2;
		this.mHandler = mHandler;
		this.yingyong = yingyong;
		this.zancun=zancun;
		this.db=db;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so convertView is never reused and the holder is
		// only stored as the tag.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_xxtnotice_send_home_select_internal_communication, null);
		ViewHolder holder = new ViewHolder();
		convertView.setTag(holder);
		holder.list_item_xxtattendanceshomeselect_text=(TextView) convertView.findViewById(R.id.list_item_xxtattendanceshomeselect_text);
		holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox=(CheckBox) convertView.findViewById(R.id.list_item_xxtnotice_send_home_select_internal_communication_checkbox);
		holder.list_item_xxtnotice_send_home_select_internal_communication_textnumber=(TextView) convertView.findViewById(R.id.list_item_xxtnotice_send_home_select_internal_communication_text_number);
		holder.list_item_xxtattendanceshomeselect_text.setText(brands.get(position).getName());
		
			// Initial check state is set before the listener is attached further down, so
			// restoring it does not fire onCheckedChanged and does not change yingyong or the
			// preference lists.
			if (sp.getBoolean("yijiselectcountquanbu", false)) {
				holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox.setChecked(true);
			}else if(indexIn(sp.getString("yijiselectcount", ""), brands.get(position).getName())>=0){
				holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox.setChecked(true);
			}
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("yijicode", brands.get(position).getCode());
			// The rows returned are the second-level entries of this class that were chosen one by
			// one; their count is the "selected" half of the label.
			zancun=db.queryForFieldValues(XxtSelectErjiNeibuZancun.class, map);
			// A class whose code is an exact entry of the code list counts as wholly chosen, e.g.
			// a total of "30" gives "(30/30)".
			if (indexIn(sp.getString("yijiselectcode", ""), brands.get(position).getCode())>=0) {
				holder.list_item_xxtnotice_send_home_select_internal_communication_textnumber.setText("("+brands.get(position).getUserTotalCount()+"/"+brands.get(position).getUserTotalCount()+")");
			}else {
				
					holder.list_item_xxtnotice_send_home_select_internal_communication_textnumber.setText("("+zancun.size()+"/"+brands.get(position).getUserTotalCount()+")");
					// The partial background is used only when some but not all members are
					// stored, e.g. 3 of 30; getUserTotalCount must parse as an int or parseInt
					// throws.
					if (zancun.size()>0&&zancun.size()<Integer.parseInt(brands.get(position).getUserTotalCount())) {
						holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox.setBackgroundResource(R.drawable.xxtlike_99
								);
					}
					
			}
			
			// A class is also shown checked when every member was stored singly, e.g. 30 of 30,
			// even if its code is not in the list; 0 of 0 stays unchecked.
			if (zancun.size()==Integer.parseInt(brands.get(position).getUserTotalCount())&&zancun.size()!=0) {
				holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox.setChecked(true);
			}
		
			// Final copies let the anonymous listener reach the views of this row.
			final TextView list_item_xxtnotice_send_home_select_internal_communication_textnumber=holder.list_item_xxtnotice_send_home_select_internal_communication_textnumber;
			final CheckBox list_item_xxtnotice_send_home_select_internal_communication_checkbox=holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox;
			holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				

				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if (arg1) {
						list_item_xxtnotice_send_home_select_internal_communication_checkbox.setBackgroundResource(R.drawable.xxtlike_06
								);
						list_item_xxtnotice_send_home_select_internal_communication_textnumber.setText("("+brands.get(position).getUserTotalCount()+"/"+brands.get(position).getUserTotalCount()+")");
						Map<String, Object> map=new HashMap<String, Object>();
						map.put("yijicode", brands.get(position).getCode());
						// Members stored singly are taken off before the full total is added, so
						// they are not counted twice: with yingyong 100, 5 stored rows and a total
						// of 30 the result is 100 - 5 + 30 = 125.
						zancun=db.queryForFieldValues(XxtSelectErjiNeibuZancun.class, map);
						if (zancun.size()>0) {
							yingyong=yingyong-zancun.size();
						}
						yingyong=yingyong+Integer.valueOf(brands.get(position).getUserTotalCount());
						Message message=new Message();
						message.obj=yingyong;
						message.what=7;
						mHandler.sendMessage(message);
						String count=sp.getString("yijiselectcount", "");
						String code=sp.getString("yijiselectcode", "");
						// The name and code are appended together so both lists keep the same
						// index for a class; an empty list gets no leading comma, e.g. "" becomes
						// "A" and then "A,B".
						if (indexIn(code, brands.get(position).getCode())<0) {
							if (count.equals("")) {
								count=brands.get(position).getName();
								code=brands.get(position).getCode();
							}else {
								count=count+","+brands.get(position).getName();
								code=code+","+brands.get(position).getCode();
							}
							sp.edit().putString("yijiselectcount", count).commit();
							sp.edit().putString("yijiselectcode", code).commit();
						}
						// When the code list has one entry per row, message 11 is sent; an empty
						// string still splits into one part.
						if (brands.size()==sp.getString("yijiselectcode", "").split(",").length) {
							mHandler.sendEmptyMessage(11);
						}
							
					}else {
						list_item_xxtnotice_send_home_select_internal_communication_checkbox.setBackgroundResource(R.drawable.xxtlike_05
								);
						
						list_item_xxtnotice_send_home_select_internal_communication_textnumber.setText("(0/"+brands.get(position).getUserTotalCount()+")");
						
						// The full class total is taken off, e.g. 125 - 30 = 95.
						yingyong=yingyong-Integer.valueOf(brands.get(position).getUserTotalCount());
						Message message=new Message();
						message.obj=yingyong;
						message.what=7;
						mHandler.sendMessage(message);
						
						String count=sp.getString("yijiselectcount", "");
						String code=sp.getString("yijiselectcode", "");
						// Three cases pick how the entry leaves both lists: the only entry is
						// replaced by an empty string, the first of several is index 0, and any
						// other takes its position from indexIn; the same index is used for names
						// and codes.
						if (code.contains(brands.get(position).getCode())) {
							String[] yijicode=code.split(",");
							if (yijicode[0].equals(brands.get(position).getCode())
									&&yijicode.length==1) {
								count=count.replace(brands.get(position).getName(), "");
								code=code.replace(brands.get(position).getCode(), "");
							}else if (yijicode[0].equals(brands.get(position).getCode())&&yijicode.length>1){
								count=StringUtil.removeEntry(count, 0);
								code=StringUtil.removeEntry(code, 0);
							}else if (yijicode.length>1) {
								int idx=indexIn(code, brands.get(position).getCode());
								count=StringUtil.removeEntry(count, idx);
								code=StringUtil.removeEntry(code, idx);
							}
							
							sp.edit().putString("yijiselectcount", count.trim()).commit();
							sp.edit().putString("yijiselectcode", code.trim()).commit();
						}
						
						// Unchecking any row clears the all-selected flag before message 8 is
						// sent.
						sp.edit().putBoolean("yijiselectcountquanbu", false).commit();
						mHandler.sendEmptyMessage(8);
						// Removes the stored second-level selections of this class in the background
						new Thread(){
							public void run() {
								super.run();
								// Messages 9 and 10 bracket the cleanup work, sent before it
								// starts and after it ends.
								mHandler.sendEmptyMessage(9);
								Map<String, Object> map=new HashMap<String, Object>();
								map.put("yijicode", brands.get(position).getCode());
								List<XxtSelectErjiNeibuZancun> zancun=db.queryForFieldValues(XxtSelectErjiNeibuZancun.class, map);
							
								// Locking on the class object keeps cleanup threads from several
								// unchecked rows from interleaving their read-modify-write of the
								// second-level preference lists and their deletes.
								synchronized (XxtSelectYijiBanjiAdapter.class) {
								for (int i = 0; i < zancun.size(); i++) {
									// Existence is checked again on each pass, since rows are
									// deleted inside the loop.
									if (db.queryForExist(XxtSelectErjiNeibuZancun.class, "yijicode", brands.get(position).getCode())) {
										// Three parallel lists hold second-level names, codes and
										// mail values; an entry is removed from all three at the
										// same index.
										String erjicount=sp.getString("erjiselectcount", "");
										String erjicode=sp.getString("erjiselectMailNumber", "");
										String erjishebeiid=sp.getString("erjiselectMail", "");
										if (erjicode.contains(zancun.get(i).getErjicode())) {
											String[] codearr=erjicode.split(",");
											if (codearr.length==1&&codearr[0].equals(zancun.get(i).getErjicode())) {
												erjicount=erjicount.replace(zancun.get(i).getErjiname(), "");
												erjicode=erjicode.replace(zancun.get(i).getErjicode(), "");
												erjishebeiid=erjishebeiid.replace(zancun.get(i).getErjimail(), "");
											}else if (codearr[0].equals(zancun.get(i).getErjicode())&&codearr.length>1) {
												erjicount=StringUtil.removeEntry(erjicount, 0);
												erjicode=StringUtil.removeEntry(erjicode, 0);
												erjishebeiid=StringUtil.removeEntry(erjishebeiid, 0);
											}else if (codearr.length>1) {
												int idx=indexIn(erjicode, zancun.get(i).getErjicode());
												erjicount=StringUtil.removeEntry(erjicount, idx);
												erjicode=StringUtil.removeEntry(erjicode, idx);
												erjishebeiid=StringUtil.removeEntry(erjishebeiid, idx);
											}
											sp.edit().putString("erjiselectcount", erjicount.trim()).commit();
											sp.edit().putString("erjiselectMailNumber", erjicode.trim()).commit();
											sp.edit().putString("erjiselectMail", erjishebeiid.trim()).commit();
										}
										Map<String, Object> delete=new HashMap<String, Object>();
										delete.put("erjicode", zancun.get(i).getErjicode());
										// The stored row is deleted by its erjicode whether or not
										// it was found in the preference lists.
										db.deleteForWhere(XxtSelectErjiNeibuZancun.class, delete);
									}
								}
								}
								mHandler.sendEmptyMessage(10);
								
							};
						}.start();
						
						
					}
				}
			});
		// A tap on the row, not on the checkbox, opens the second-level screen for this class
		// code.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, XxtSelectErjiBanjiAct.class);
				intent.putExtra("chat_group", chatType1);
				intent.putExtra("chat_group_add", chatType2);
				intent.putExtra("Code", brands.get(position).getCode());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Returns the position of an exact match in a comma-joined list, or -1; unlike contains it
	 * does not match parts, e.g. indexIn("A,AB", "A") is 0 and indexIn("AB", "A") is -1.
	 */
	private static int indexIn(String list, String item) {
		String[] parts = list.split(",");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].equals(item)) {
				return i;
			}
		}
		return -1;
	}


	static class ViewHolder {
		TextView list_item_xxtattendanceshomeselect_text;
		CheckBox list_item_xxtnotice_send_home_select_internal_communication_checkbox;
		TextView list_item_xxtnotice_send_home_select_internal_communication_textnumber;

	}
}
