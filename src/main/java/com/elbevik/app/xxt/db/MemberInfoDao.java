/*
 * Reads group member records and inserts them in bulk through a DBHelper. The DBHelper belongs to
 * a single lazily created instance, and the first getInstance call fixes it.
 */
package com.elbevik.app.xxt.db;

import com.elbevik.android.common.db.DBHelper;
import com.elbevik.app.xxt.data.db.base.BaseDao;
import com.elbevik.app.xxt.model.db.MemberInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MemberInfo数据操作
 */
public class MemberInfoDao extends BaseDao {
	private DBHelper<MemberInfo> dbHelper;

    private MemberInfoDao(DBHelper<MemberInfo> dbHelper) {
        this.dbHelper = dbHelper;
    }

    private static MemberInfoDao instance = null;

    public static MemberInfoDao getInstance(DBHelper<MemberInfo> dbHelper) {
        if (instance == null) {
            instance = new MemberInfoDao(dbHelper);
        }
        return instance;
    }

    /**
     * Returns null when no member has this userCode, or when the query throws, after printing the
     * trace.
     */
    public MemberInfo findByUserCode(String userCode) {
        MemberInfo info = null;
        try {
            Map<String, Object> queryMap = new HashMap<String, Object>();
            queryMap.put("userCode", userCode);
            info = dbHelper.queryForWhere(MemberInfo.class, queryMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

	/**
	 * Neither this method nor insertMembers catches exceptions, so any helper failure reaches the
	 * caller.
	 */
	public List<MemberInfo> findAllMembers() {
		return dbHelper.queryForAll(MemberInfo.class);
	}

    /**
     * 批量添加
     */
    public void insertMembers(ArrayList<MemberInfo> list) {
        dbHelper.batchInsertMember(MemberInfo.class, list);
    }

}
