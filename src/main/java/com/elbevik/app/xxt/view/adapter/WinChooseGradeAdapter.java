package com.elbevik.app.xxt.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elbevik.android.common.util.StringUtil;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.XxtWinChooseClass;
import com.elbevik.app.xxt.model.XxtWinChooseGrade;

import java.util.List;

/**
 * Grade row of the grade/class chooser popup. The selected grade is drawn in blue.
 * <p>
 * With showSchool the adapter puts a "全校" (whole school) entry, GradeCode = schoolCode and no
 * classes, at the head of the caller's own list, so list positions and grid positions stay the
 * same; the caller takes it out again (remove(0)) when the popup closes. The whole school is then
 * what is shown at first, so it starts selected. Without it, a class leader starts with the grade
 * of his own class selected, and anyone else with nothing selected.
 */
public class WinChooseGradeAdapter extends BaseAdapter {
	private Context context;
	private List<XxtWinChooseGrade> datas;
	private int selection = -1;

	public WinChooseGradeAdapter(Context context, List<XxtWinChooseGrade> datas,
			boolean showSchool, String schoolCode, boolean isClassLeader) {
		this.context = context;
		this.datas = datas;
		if (showSchool) {
			XxtWinChooseGrade school = new XxtWinChooseGrade();
			school.setGradeCode(schoolCode);
			school.setGradeName("全校");
			datas.add(0, school);
			selection = 0;
		} else if (isClassLeader) {
			selection = indexOfClass(UserPrefsHelper.getClassCode(AccountPrefsHelper.getPrefs(context)));
		}
	}

	/**
	 * Position of the grade holding the class with this code, or -1.
	 */
	private int indexOfClass(String classCode) {
		if (StringUtil.isEmpty(classCode)) {
			return -1;
		}
		for (int i = 0; i < datas.size(); i++) {
			for (XxtWinChooseClass item : datas.get(i).getDatas()) {
				if (classCode.equals(item.getCode())) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Marks the grade at this position as the chosen one; the caller redraws with
	 * notifyDataSetChanged.
	 */
	public void setSeclection(int position) {
		selection = position;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return WinChooseClassAdapter.nameCell(context, convertView, datas.get(position).getGradeName(), position == selection);
	}
}
