/*
 * Stores group chat records through a shared DBHelper, looking a row up by groupId and writing it
 * back either by the stored row's id or by groupId. The single instance is created on the first
 * getInstance call and keeps the helper passed then. Updates build a ContentValues holding only
 * the fields the caller filled in, so fields that are left out keep their stored values. Each
 * write counts as a success only when the helper returns a positive row count. Exceptions from
 * writes and from findGroupByGroupId are caught and come back as false or null, while the lookup
 * at the start of saveGroup is not wrapped.
 */
package com.elbevik.app.xxt.db;

import android.content.ContentValues;

import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.app.xxt.data.db.base.BaseDao;
import com.elbevik.app.xxt.model.db.GroupInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * GroupInfo数据操作
 */
public class GroupInfoDao extends BaseDao {
	/**
	 * Helper given to the first getInstance call; every query and write in this class goes through
	 * it.
	 */
	private DBHelper<GroupInfo> dbHelper;

	private GroupInfoDao(DBHelper<GroupInfo> dbHelper) {
		this.dbHelper = dbHelper;
	}

	private static GroupInfoDao instance = null;

	/**
	 * Only the first call's dbHelper is kept; later calls return the same instance whatever helper
	 * they pass.
	 */
	public static GroupInfoDao getInstance(DBHelper<GroupInfo> dbHelper) {
		if (instance == null) {
			instance = new GroupInfoDao(dbHelper);
		}
		return instance;
	}

	/**
	 * 保存群组数据（存在则按已存储记录的id更新，否则新增）
	 */
	public synchronized boolean saveGroup(GroupInfo groupInfo) {
		boolean success = false;
		// Stays 0 when the chosen write throws, so the method then returns false.
		int result = 0;
		Map<String, Object> queryMap = new HashMap<String, Object>();
		queryMap.put("groupId", groupInfo.getGroupId());
		// Whether the group exists is decided by groupId, and the update below matches the row by
		// the id of the stored row.
		GroupInfo preInfo = dbHelper.queryForWhere(GroupInfo.class, queryMap);
		if (preInfo != null) {
			// Only non-empty strings go into params, so a null or empty field in groupInfo leaves
			// that stored column unchanged.
			ContentValues params = new ContentValues();
			if (!StringUtil.isEmpty(groupInfo.getGroupIcon())) {
				params.put("groupIcon", groupInfo.getGroupIcon());
			}
			if (!StringUtil.isEmpty(groupInfo.getMemberIds())) {
				params.put("memberIds", groupInfo.getMemberIds());
			}
			if (!StringUtil.isEmpty(groupInfo.getGroupName())) {
				params.put("groupName", groupInfo.getGroupName());
			}
            if (!StringUtil.isEmpty(groupInfo.getCreateDate())) {
                params.put("createDate", groupInfo.getCreateDate());
            }
            if (!StringUtil.isEmpty(groupInfo.getLastTalk())) {
                params.put("lastTalk", groupInfo.getLastTalk());
            }
			// Unlike updateGroup, a positive count here replaces the stored count instead of
			// adding to it, and zero or a negative count leaves the stored value alone.
			if(groupInfo.getUnReadCount()>0) {
				// 未读条数
				params.put("unReadCount", groupInfo.getUnReadCount());
			}
			try {
				result = dbHelper.update(GroupInfo.class, params, "id",
						preInfo.getId());
			} catch (Exception e) {
			}
		} else {
			try {
				// With no row for this groupId, the whole object is inserted, including fields
				// that an update would skip.
				result = dbHelper.create(groupInfo);
			} catch (Exception e) {
			}
		}

		// Both branches judge success the same way: update or create must return a positive count.
		if (result > 0) {
			success = true;
		}
		return success;
	}

	/**
	 * 更新群组数据
	 */
	public boolean updateGroup(GroupInfo groupInfo) {
		boolean success = false;
		try {
			Map<String, Object> queryMap = new HashMap<String, Object>();
			queryMap.put("groupId", groupInfo.getGroupId());
			// Unlike saveGroup, a missing row is not inserted; the method just returns false.
			GroupInfo preInfo = dbHelper.queryForWhere(GroupInfo.class,
					queryMap);
			if (preInfo != null) {
				ContentValues params = new ContentValues();
				if (!StringUtil.isEmpty(groupInfo.getGroupName())) {
					params.put("groupName", groupInfo.getGroupName());
				}
				// nameChanged is written whenever it is non-null, so a false value is stored too,
				// whereas empty strings are skipped.
				if (groupInfo.getNameChanged()!=null) {
					params.put("nameChanged", groupInfo.getNameChanged());
				}
				if (!StringUtil.isEmpty(groupInfo.getMemberIds())) {
					params.put("memberIds", groupInfo.getMemberIds());
				}
				if (!StringUtil.isEmpty(groupInfo.getLastTalk())) {
					params.put("lastTalk", groupInfo.getLastTalk());
				}
                if (!StringUtil.isEmpty(groupInfo.getCreateDate())) {
                    params.put("createDate", groupInfo.getCreateDate());
                }
				// Example: 3 incoming with 5 stored writes 8; 0 incoming writes 0 and clears the
				// count; a negative value is written as it stands.
				if(groupInfo.getUnReadCount()>0) {
					// 未读数量累加
					params.put("unReadCount", groupInfo.getUnReadCount()+preInfo.getUnReadCount());
				} else {
					// 未读条数, 覆盖
					params.put("unReadCount", groupInfo.getUnReadCount());
				}
				// Matching by the stored id targets exactly the row found by the groupId lookup
				// above.
				int result = dbHelper.update(GroupInfo.class, params, "id",
						preInfo.getId());

				if (result > 0) {
					success = true;
				}

			}
		} catch (Exception e) {
			// Any exception, including one from the lookup, makes the method return false.
			success = false;
		}
		return success;
	}

	/**
	 * 根据groupId更新群组信息
	 */
	public boolean updateGroupByGroupId(GroupInfo groupInfo){
		// No lookup is made: the update matches on groupId, so when no row exists the count is 0,
		// false is returned and nothing is inserted.
		boolean success = false;
		ContentValues params = new ContentValues();
		if (!StringUtil.isEmpty(groupInfo.getGroupName())) {
			params.put("groupName", groupInfo.getGroupName());
		}
		if (groupInfo.getNameChanged()!=null) {
			params.put("nameChanged", groupInfo.getNameChanged());
		}
		if (!StringUtil.isEmpty(groupInfo.getMemberIds())) {
			params.put("memberIds", groupInfo.getMemberIds());
		}
		// lastTalk is written even when it is null or empty, so this call can clear the stored
		// value, unlike the other optional fields.
		params.put("lastTalk", groupInfo.getLastTalk());

		if (!StringUtil.isEmpty(groupInfo.getCreateDate())) {
			params.put("createDate", groupInfo.getCreateDate());
		}

		try {
			int result = dbHelper.update(GroupInfo.class, params, "groupId", groupInfo.getGroupId());
			if(result > 0){
				success = true;
			}

		} catch (Exception e) {
			success = false;
		}
		return success;
	}

	/**
	 * Returns null both when no row matches and when the query throws.
	 */
	public GroupInfo findGroupByGroupId(Integer groupId) {
		GroupInfo info = null;
		Map<String, Object> queryMap = new HashMap<String, Object>();
		queryMap.put("groupId", groupId);
		try {
			info = dbHelper.queryForWhere(GroupInfo.class, queryMap);
		} catch (Exception e) {
		}
		return info;
	}

	/**
	 * 批量添加群组数据
	 */
	public void insertGroups(ArrayList<GroupInfo> list) {
		try {
			// The whole list is handed to the helper in one call; a failure is printed and not
			// reported to the caller.
			dbHelper.batchInsertGroup(GroupInfo.class, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
