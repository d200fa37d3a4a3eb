/*
 * Builds fixed lists of Menu items, each holding an icon drawable id, a numeric code, a label and
 * a checked flag. filterMenuList keeps only the publish actions named by a comma-separated code
 * string, and filterSettinsList picks settings entries by a flag. The two other factories return
 * constant lists. Callers should tell items apart by code, since positions shift with the input.
 */
package com.elbevik.app.xxt.model;

import com.elbevik.android.common.util.StringUtil;
import com.elbevik.app.xxt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Menu implements Serializable{

	private int iconId;  
	private int code;
	private String name;
	/**
	 * False on every item the factories build; only setChecked changes it.
	 */
	private boolean isChecked;
	
	
	/**
	 * Codes are matched one by one in the order given, so "5,3" yields homework then activity.
	 * Unknown codes such as 4 are skipped, and repeated codes add repeated items. Each token goes
	 * through Integer.valueOf, so a blank or spaced token such as " 2" throws
	 * NumberFormatException.
	 */
	public static List<Menu> filterMenuList(String codeStr){
		
//		选项: 
//		0	全部 1	通知 2	新闻 3	活动 5	作业 6	足迹 7	食谱 8	周计划
		
		List<Menu> list = new ArrayList<Menu>();
		boolean isAll =false;
		if(!StringUtil.isEmpty(codeStr)) {
			String[] codes = codeStr.split(",");
			for (String code : codes) {
				int co =Integer.valueOf(code);
				// A 0 stops parsing but keeps the items already added, so "1,0" gives the notice
				// item followed by all seven, eight in total.
				if(co==0){
					isAll = true;
					break;
				}
				if(co==1){
					Menu menu = new Menu(R.drawable.ic_menu_notice, 1, "发布通知");
					list.add(menu);
				}else if(co==5){
					Menu menu = new Menu(R.drawable.ic_menu_work, 5, "发布作业");
					list.add(menu);
				}else if(co==2){
					Menu menu = new Menu(R.drawable.ic_menu_news,2, "发布新闻");
					list.add(menu);
				}else if(co==3){
					Menu menu = new Menu(R.drawable.ic_menu_activity,3, "发布活动");
					list.add(menu);
				}else if(co==7){
					Menu menu = new Menu(R.drawable.ic_menu_recipe,7, "发布食谱");
					list.add(menu);
				}else if(co==6){
					Menu menu = new Menu(R.drawable.ic_menu_board,6, "记录足迹");
					list.add(menu);
				}else if(co==8){
					Menu menu = new Menu(R.drawable.ic_menu_weakplan,8, "发布周计划");
					list.add(menu);
				}
			}
		}else{
			// A null or empty string counts as all, giving the seven items in the order 1, 5, 2,
			// 3, 7, 6, 8.
			isAll = true;
		}
		if(isAll){
			Menu menu = new Menu(R.drawable.ic_menu_notice, 1, "发布通知");
			list.add(menu);
			Menu menu5 = new Menu(R.drawable.ic_menu_work, 5, "发布作业");
			list.add(menu5);
			Menu menu2 = new Menu(R.drawable.ic_menu_news,2, "发布新闻");
			list.add(menu2);
			Menu menu3 = new Menu(R.drawable.ic_menu_activity,3, "发布活动");
			list.add(menu3);
			Menu menu7 = new Menu(R.drawable.ic_menu_recipe,7, "发布食谱");
			list.add(menu7);
			Menu menu6 = new Menu(R.drawable.ic_menu_board,6, "记录足迹");
			list.add(menu6);
			Menu menu8 = new Menu(R.drawable.ic_menu_weakplan,8, "发布周计划");
			list.add(menu8);
		}
		return list;
	}
	
	public static List<Menu> filterSettinsList(boolean isNewLeaveFlag){
		
//		选项:
//		1	请假	 2	学习应用	3 	设置
		
		List<Menu> list = new ArrayList<Menu>();
		// With the flag, the list is leave, study apps and settings, codes 1 to 3. Without it,
		// only codes 2 and 3 remain, so the leave entry is the only difference.
		if(isNewLeaveFlag){
			Menu menu = new Menu(R.drawable.ic_setting, 1, "请假");
			list.add(menu);
			Menu menu2 = new Menu(R.drawable.ic_my_application, 2, "学习应用");
			list.add(menu2);
			Menu menu3 = new Menu(R.drawable.ic_menu, 3, "设置");
			list.add(menu3);
			
		} else {
			Menu menu2 = new Menu(R.drawable.ic_my_application, 2, "学习应用");
			list.add(menu2);
			Menu menu3 = new Menu(R.drawable.ic_menu, 3, "设置");
			list.add(menu3);
		}
		return list;
	}
	
	/**
	 * 记录培养
	 */
	public static List<Menu> filterOriginalityMenu(){
		// Always the same four items, with codes 1 to 4.
		List<Menu> list = new ArrayList<Menu>();
		Menu menu = new Menu(R.drawable.ic_originality_composition,1, "发表作文");
		list.add(menu);
		Menu menu2 = new Menu(R.drawable.ic_originality_calligraphy,2, "发表书法");
		list.add(menu2);
		Menu menu3 = new Menu(R.drawable.ic_originality_painting,3, "发表绘画");
		list.add(menu3);
		Menu menu4 = new Menu(R.drawable.ic_originality_shooting,4, "发表摄影");
		list.add(menu4);
		return list;
	}
	/**
	 * 童年生活
	 */
	public static List<Menu> filterChildhoodMenu(){
		List<Menu> list = new ArrayList<Menu>();
		Menu menu = new Menu(R.drawable.ic_menu_school,1, "我的学校");
		list.add(menu);
		Menu menu2 = new Menu(R.drawable.ic_menu_banji,2, "我的班级");
		list.add(menu2);
		return list;
	}

	/**
	 * Leaves iconId and code at 0 and name null; all the factory methods use the three-argument
	 * constructor instead.
	 */
	public Menu() {
		super();
	} 
	
	public Menu(int iconId, int code, String name) {
		super();
		this.iconId = iconId;
		this.code = code;
		this.name = name;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
