package com.elbevik.app.xxt.db;

import android.content.ContentValues;

import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.app.xxt.data.db.base.BaseDao;
import com.elbevik.app.xxt.model.db.HomeEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * HomeEvent数据操作
 */
public class HomeEventDao extends BaseDao {
    private DBHelper<HomeEvent> dbHelper;

    private HomeEventDao(DBHelper<HomeEvent> dbHelper) {
        this.dbHelper = dbHelper;
    }

    private static HomeEventDao instance = null;

    public static HomeEventDao getInstance(DBHelper<HomeEvent> dbHelper) {
        if (instance == null) {
            instance = new HomeEventDao(dbHelper);
        }
        return instance;
    }

    public boolean deleteByTargetAndType(Integer targetId, int eventType) {
        // This call is not wrapped in try, so an exception from the helper reaches the caller.
        return dbHelper.deleteByWhere(HomeEvent.class, "targetId", targetId, "eventType", eventType);
    }

    /**
     * Deletes events whose type is not in the given set. Errors give false.
     */
    public boolean deleteEventTypesNotIn(HashSet<Integer> typeArray) {
        boolean success = false;
        try {
            success = dbHelper.deleteNotInByWhere2(HomeEvent.class, "eventType", typeArray);
        } catch (Exception e) {
        }
        return success;
    }

    /**
     * Deletes events of this type whose targetId is not in the given set. Errors give false.
     */
    public boolean deleteTargetsNotIn(int eventType, HashSet<String> targetArray) {
        boolean success = false;
        try {
            success = dbHelper.deleteNotInByWhere(HomeEvent.class, "eventType", eventType, "targetId", targetArray);
        } catch (Exception e) {
        }
        return success;
    }

    /**
     * 批量添加首页事件
     */
    public void insertEvents(ArrayList<HomeEvent> list) {
        try {
            // Errors are ignored silently and nothing is returned.
            dbHelper.batchInsertHomeEvent(HomeEvent.class, list);
        } catch (Exception e) {
        }
    }

    /**
     * 保存/修改首页事件
     *
     * @param targetId  关联对象ID
     * @param eventType 事件类型
     * @param iconName  图标
     * @param curTime   时间
     * @param order     排序
     * @param count     未读条数
     */
    public boolean saveEvent(Integer targetId, Integer eventType, String iconName, String curTime, int order, int count) {
        // Looks up the event by targetId and eventType. If found, it updates the event; otherwise
        // it inserts a new one built from every argument. Returns true only when a row was
        // written.
        int result = 0;
        try {
            HomeEvent eventNew = new HomeEvent();
            eventNew.setEventType(eventType);
            eventNew.setCurTime(curTime);
            // The local icon comes from the event type; only the remote icon is taken from the
            // argument.
            eventNew.setIconLocal(HomeEvent.getResIdByEventType(eventType));
            eventNew.setIconRemote(iconName);
            eventNew.setOrderNum(order);
            eventNew.setUnReadCount(count);
            // The stored targetId is the string form, so a null targetId becomes "null". The
            // lookup below uses the Integer.
            eventNew.setTargetId(targetId+"");

            // 查询是否存在
            Map<String, Object> queryMap = new HashMap<String, Object>();
            queryMap.put("targetId", targetId);
            queryMap.put("eventType", eventType);
            HomeEvent eventOld = dbHelper.queryForWhere(HomeEvent.class, queryMap);
            if (eventOld != null) {
                // 已经存在
                ContentValues params = new ContentValues();

                // 图标
                if (!StringUtil.isEmpty(iconName)) {
                    params.put("iconRemote", iconName);
                }
                // 最后更新时间
                if (!StringUtil.isEmpty(curTime)) {
                    params.put("curTime", curTime);
                }
                // 图标
                if (!StringUtil.isEmpty(iconName)) {
                    params.put("iconRemote", iconName);
                }
                // 排序
                if (order>0) {
                    params.put("orderNum", order);
                }
                // 未读条数
                if(count>0){
                    // Positive counts accumulate: 2 stored plus 3 new gives 5. To set an exact
                    // count, use updateUnReadCount.
                    params.put("unReadCount", eventOld.getUnReadCount() + count);
                }
                result = dbHelper.update(HomeEvent.class, params, "id", eventOld.getId());
            } else {
                result = dbHelper.create(eventNew);
            }
        } catch (Exception e) {
        }
        return result > 0;
    }

    // 更新未读数量
    public boolean updateUnReadCount(int homeId, int unReadCount) {
        boolean success = false;
        ContentValues values = new ContentValues();
        values.put("unReadCount", unReadCount);
        try {
            int result = dbHelper.update(HomeEvent.class, values, "id", homeId);
            if (result > 0) {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

}
