/*
 * Stores one-to-one chat records, each identified by the pair oppositeUid and loginUid, through a
 * DBHelper held by a single lazily created instance. saveSingle inserts a new record or merges
 * into the existing one for that pair, adding the incoming unread count to the stored one.
 * updateByOppositeUid and updateById overwrite the count outright. Only non-empty string fields
 * are copied into an update, and a write succeeds only when the helper returns a positive row
 * count.
 */
package com.elbevik.app.xxt.db;

import android.content.ContentValues;

import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.app.xxt.data.db.base.BaseDao;
import com.elbevik.app.xxt.model.db.SingleInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * SingleInfo数据操作
 */
public class SingleInfoDao extends BaseDao {
	private DBHelper<SingleInfo> dbHelper;

	private SingleInfoDao(DBHelper<SingleInfo> dbHelper) {
		this.dbHelper = dbHelper;
	}

	private static SingleInfoDao instance = null;

	public static SingleInfoDao getInstance(DBHelper<SingleInfo> dbHelper) {
		if (instance == null) {
			instance = new SingleInfoDao(dbHelper);
		}
		return instance;
	}

	/**
	 * 保存单聊数据（存在则更新，否则新增）
	 */
	public synchronized boolean saveSingle(SingleInfo singleInfo) {
		boolean success = false;
		int result = 0;
		Map<String, Object> queryMap = new HashMap<String, Object>();
		// Both keys form the match, so the same opposite user under a different loginUid is a
		// separate record.
		queryMap.put("oppositeUid", singleInfo.getOppositeUid());
		queryMap.put("loginUid", singleInfo.getLoginUid());
		SingleInfo preInfo = dbHelper.queryForWhere(SingleInfo.class, queryMap);
		if (preInfo != null) {
			ContentValues params = new ContentValues();
			if (!StringUtil.isEmpty(singleInfo.getOppositeName())) {
				params.put("oppositeName", singleInfo.getOppositeName());
			}
			if (!StringUtil.isEmpty(singleInfo.getOppositeAvatar())) {
				params.put("oppositeAvatar", singleInfo.getOppositeAvatar());
			}
            if (!StringUtil.isEmpty(singleInfo.getCreateDate())) {
                params.put("createDate", singleInfo.getCreateDate());
            }
			// Example: 2 incoming with 4 stored writes 6; zero or a negative count leaves the
			// stored count unchanged.
			if(singleInfo.getUnReadCount()>0) {
				// 未读条数累加
				params.put("unReadCount", singleInfo.getUnReadCount()+preInfo.getUnReadCount());
			}
            if (!StringUtil.isEmpty(singleInfo.getLastTalk())) {
                params.put("lastTalk", singleInfo.getLastTalk());
            }
			try {
				// The row is matched by the id found in the lookup; a thrown exception leaves
				// result at 0, so false is returned.
				result = dbHelper.update(SingleInfo.class, params, "id",
						preInfo.getId());
			} catch (Exception e) {
			}
		} else {
			try {
				// No matching pair means the whole object is inserted.
				result = dbHelper.create(singleInfo);
			} catch (Exception e) {
			}
		}

		if (result > 0) {
			success = true;
		}
		return success;
	}

	/**
	 * 根据oppositeUid、loginUid更新整条数据
	 */
	public boolean updateByOppositeUid(SingleInfo singleInfo) {
		boolean success = false;
		// lastTalk and unReadCount are always written here, so an empty lastTalk or a zero count
		// clears the stored value.
		ContentValues params = new ContentValues();
		// 最后一条消息
		params.put("lastTalk", singleInfo.getLastTalk());
		// 未读
		params.put("unReadCount", singleInfo.getUnReadCount());
		// 名称
		if (!StringUtil.isEmpty(singleInfo.getOppositeName())) {
			params.put("oppositeName", singleInfo.getOppositeName());
		}
		// 头像
		if (!StringUtil.isEmpty(singleInfo.getOppositeAvatar())) {
			params.put("oppositeAvatar", singleInfo.getOppositeAvatar());
		}
        if (!StringUtil.isEmpty(singleInfo.getCreateDate())) {
            params.put("createDate", singleInfo.getCreateDate());
        }

		try {
			// Matches on both oppositeUid and loginUid; with no matching row the count is 0 and
			// false is returned, and nothing is inserted.
			int result = dbHelper.update(SingleInfo.class, params, "oppositeUid", singleInfo.getOppositeUid(), "loginUid", singleInfo.getLoginUid());
			if(result > 0){
				success = true;
			}

		} catch (Exception e) {
			success = false;
		}
		return success;
	}

	/**
	 * 按照ID更新数据
	 */
	public boolean updateById(SingleInfo singleInfo) {
		boolean success = false;
		// Unlike updateByOppositeUid, an empty lastTalk keeps the stored one, but unReadCount is
		// still always overwritten.
		ContentValues params = new ContentValues();
		// 最后一条消息
        if (!StringUtil.isEmpty(singleInfo.getLastTalk())) {
            params.put("lastTalk", singleInfo.getLastTalk());
        }
		// 未读
		params.put("unReadCount", singleInfo.getUnReadCount());
		// 名称
		if (!StringUtil.isEmpty(singleInfo.getOppositeName())) {
			params.put("oppositeName", singleInfo.getOppositeName());
		}
		// 头像
		if (!StringUtil.isEmpty(singleInfo.getOppositeAvatar())) {
			params.put("oppositeAvatar", singleInfo.getOppositeAvatar());
		}
        if (!StringUtil.isEmpty(singleInfo.getCreateDate())) {
            params.put("createDate", singleInfo.getCreateDate());
        }

        try {
            // Matches on the id already set in singleInfo, so the caller needs a loaded record; an
            // unknown id returns false.
            int result = dbHelper.update(SingleInfo.class, params, "id", singleInfo.getId());
            if(result > 0){
                success = true;
            }

        } catch (Exception e) {
            success = false;
        }
		return success;
	}

	/**
	 * Returns null when no row matches the pair or when the query throws.
	 */
	public SingleInfo findByOppositeAndLogin(String oppositeUid, String loginUid) {
		SingleInfo info = null;
		Map<String, Object> queryMap = new HashMap<String, Object>();
		queryMap.put("oppositeUid", oppositeUid);
		queryMap.put("loginUid", loginUid);
		try {
			info = dbHelper.queryForWhere(SingleInfo.class, queryMap);
		} catch (Exception e) {
		}
		return info;
	}

	/**
	 * The String id goes into the same equality query; the result is null when nothing matches or
	 * the query fails.
	 */
	public SingleInfo findById(String id) {
		SingleInfo info = null;
		Map<String, Object> queryMap = new HashMap<String, Object>();
		queryMap.put("id", id);
		try {
			info = dbHelper.queryForWhere(SingleInfo.class, queryMap);
		} catch (Exception e) {
		}
		return info;
	}

}
