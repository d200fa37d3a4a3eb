/*
 * Stores the signed-in user's profile as flat keys in a SharedPreferences supplied by the caller,
 * and rebuilds the profile from those keys. savePersonalInfo writes every field under a
 * "PersonalInfo." key and commits synchronously. loadPersonalInfo reads the same keys back, so the
 * two key lists must stay in step. Nothing is cached: each call reads from or writes to the
 * preferences passed in.
 */
package com.elbevik.app.xxt.db;

import android.content.SharedPreferences;

import com.elbevik.app.xxt.data.db.base.BaseDao;
import com.elbevik.app.xxt.model.db.PersonalInfo;

/**
 * 个人信息操作
 */
public class PersonalInfoStore extends BaseDao {

	/**
	 * 保存个人信息
	 */
	public static boolean savePersonalInfo(SharedPreferences preferences,
			PersonalInfo person) {
		// A null person writes nothing and returns false; otherwise the result is whatever commit
		// reports.
		boolean success = true;
		if (person != null) {
			SharedPreferences.Editor editor = preferences.edit();

			editor.putString("PersonalInfo.UserCode", person.getUserCode());
			editor.putString("PersonalInfo.TrueName", person.getTrueName());
			editor.putString("PersonalInfo.ClassCode", person.getClassCode());
			editor.putString("PersonalInfo.Dream", person.getDream());
			editor.putInt("PersonalInfo.DreamViewCount",
					person.getDreamViewCount());
			// Dates are kept as strings through the *String getters, and loadPersonalInfo passes
			// those strings straight back to the setters.
			editor.putString("PersonalInfo.CreateDate",
					person.getCreateDateString());
			editor.putString("PersonalInfo.UpdateDate",
					person.getUpdateDateString());
			editor.putString("PersonalInfo.Schools", person.getSchools());
			editor.putString("PersonalInfo.SchoolName", person.getSchoolName());
			editor.putString("PersonalInfo.Avatar", person.getAvatar());
			editor.putString("PersonalInfo.Sex", person.getSex());

			// commit writes synchronously and returns whether the write succeeded, and that value
			// goes back to the caller.
			success = editor.commit();
		} else {
			success = false;
		}
		return success;
	}

	/**
	 * 获取用户个人信息
	 */
	public static PersonalInfo loadPersonalInfo(SharedPreferences preferences) {
		// Always returns a new object, never null: keys that were never saved come back as null
		// strings and a view count of 0.
		PersonalInfo person = new PersonalInfo();
		String userCode = preferences.getString("PersonalInfo.UserCode", null);
		String trueName = preferences.getString("PersonalInfo.TrueName", null);
		String classCode = preferences.getString("PersonalInfo.ClassCode", null);
		String dream = preferences.getString("PersonalInfo.Dream", null);
		int dreamViewCount = preferences.getInt("PersonalInfo.DreamViewCount",
				0);
		String createDate = preferences.getString("PersonalInfo.CreateDate",
				null);
		String updateDate = preferences.getString("PersonalInfo.UpdateDate",
				null);
		String schools = preferences.getString("PersonalInfo.Schools", null);
		String schoolName = preferences.getString("PersonalInfo.SchoolName",
				null);
		String avatar = preferences.getString("PersonalInfo.Avatar", null);
		String sex = preferences.getString("PersonalInfo.Sex", null);

		person.setUserCode(userCode);
		person.setTrueName(trueName);
		person.setClassCode(classCode);
		person.setDream(dream);
		person.setDreamViewCount(dreamViewCount);
		person.setCreateDate(createDate);
		person.setUpdateDate(updateDate);
		person.setSchools(schools);
		person.setSchoolName(schoolName);
		person.setAvatar(avatar);
		person.setSex(sex);
		return person;
	}
}
