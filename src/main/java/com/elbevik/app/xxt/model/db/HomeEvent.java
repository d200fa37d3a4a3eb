/*
 * Holds the rows of the home screen list in the xxt_home_event table, one row per event category
 * or chat. converList turns server Event objects into rows, keeping only categories that have a
 * name and deriving the icon, order and target from the category number. filterList then narrows a
 * list to the category numbers given as strings, while always keeping group and single chat rows.
 * getResIdByEventType maps a category to a drawable resource, and EVENT_TYPE_MAP maps categories
 * to display names. isShowRed and emMessage live only on the object, beside the stored columns.
 */
package com.elbevik.app.xxt.model.db;

import android.annotation.SuppressLint;

import com.easemob.chat.EMMessage;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.db.base.BaseDB;
import com.elbevik.app.xxt.model.json.Event;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述：主页面数据表模型
 */
@DatabaseTable(tableName = "xxt_home_event")
public class HomeEvent extends BaseDB implements Serializable {
    /**
     * Category numbers stored in eventType. Only the ones listed in the static block below have a
     * display name.
     */
    public static final int EVENT_TYPE_ALL = 0;
    public static final int EVENT_TYPE_TONGZHI = 1;
    public static final int EVENT_TYPE_XINWEN = 2;
    public static final int EVENT_TYPE_HUODONG = 3;
    public static final int EVENT_TYPE_KAOQIN = 4;
    public static final int EVENT_TYPE_ZUOYE = 5;
    public static final int EVENT_TYPE_RIZHI = 6;
    public static final int EVENT_TYPE_SHIPU = 7;
    public static final int EVENT_TYPE_ZJH = 8;
    public static final int EVENT_TYPE_QJ = 9;
    public static final int EVENT_TYPE_CHAT_GROUP = 11;
    public static final int EVENT_TYPE_CHAT_SINGLE = 12;
    public static final int EVENT_TYPE_BBZX = 19;
    public static final int EVENT_TYPE_CHAT=20;


    /**
     * 事件类别与类别名称的映射
     */
    @SuppressLint("UseSparseArrays")
    public static Map<Integer, String> EVENT_TYPE_MAP = new HashMap<Integer, String>();

    static {
        // ALL, RIZHI, CHAT_GROUP, CHAT_SINGLE and CHAT get no entry, so EVENT_TYPE_MAP.get returns
        // null for them.
        EVENT_TYPE_MAP.put(EVENT_TYPE_TONGZHI, "通知");
        EVENT_TYPE_MAP.put(EVENT_TYPE_XINWEN, "新闻");
        EVENT_TYPE_MAP.put(EVENT_TYPE_HUODONG, "活动");
        EVENT_TYPE_MAP.put(EVENT_TYPE_KAOQIN, "考勤");
        EVENT_TYPE_MAP.put(EVENT_TYPE_ZUOYE, "作业");
        EVENT_TYPE_MAP.put(EVENT_TYPE_SHIPU, "食谱");
        EVENT_TYPE_MAP.put(EVENT_TYPE_ZJH, "周计划");
        EVENT_TYPE_MAP.put(EVENT_TYPE_QJ, "请假");
        EVENT_TYPE_MAP.put(EVENT_TYPE_BBZX, "宝宝在线");
    }

    /**
     * 从返回的事件中，组装成表数据
     */
    public static ArrayList<HomeEvent> converList(List<Event> list, String type) {
        // Always returns a new list. It is empty when the input is null or empty, and it holds
        // fewer rows than the input when categories are dropped.
        ArrayList<HomeEvent> targetList = new ArrayList<HomeEvent>();
        if (list != null && list.size() > 0) {
            for (Event curEvent : list) {

                HomeEvent curHomeEvent = new HomeEvent();
                curHomeEvent.setEventType(curEvent.getCategory());//事件类别

                // The name comes from Event.getCategoryName, not from EVENT_TYPE_MAP. A row built
                // for a category whose name is empty is discarded even though its event type was
                // already set.
                String categoryName = Event.getCategoryName(curEvent.getCategory());
                //没有类别名称的事件直接丢弃
                if (!StringUtil.isEmpty(categoryName)) {
                    curHomeEvent.setCategoryName(categoryName);//类别名称
                    curHomeEvent.setCurTime(curEvent.getCurTime());//最新事件的时间
                    curHomeEvent.setDescription(curEvent.getDescription());//描述
                    // Categories without a mapped icon get 0 from getResIdByEventType.
                    curHomeEvent.setIconLocal(getResIdByEventType(curEvent.getCategory()));//默认图标
                    curHomeEvent.setIconRemote(null);
                    curHomeEvent.setUnReadCount(curEvent.getNoReadCount());//未读数量
                    // The category number is used for both ordering and navigation. For example,
                    // category 5 gives orderNum 5 and targetId "5".
                    curHomeEvent.setOrderNum(curEvent.getCategory());//排序方式，直接以类别顺序排序
                    curHomeEvent.setTargetId("" + new StringBuilder().append(curEvent.getCategory()));//目标Id，取类别值

                    targetList.add(curHomeEvent);
                }
            }
        }

        return targetList;
    }

    /**
     * 过滤具体类型的列表
     */
    public static ArrayList<HomeEvent> filterList(List<HomeEvent> list, String[] strArr) {
        // Returns an empty list when either argument is null or empty. In that case even chat rows
        // are not kept.
        ArrayList<HomeEvent> targetList = new ArrayList<HomeEvent>();
        if (list != null && list.size() > 0 && strArr != null && strArr.length > 0) {
            for (HomeEvent curEvent : list) {
                // getEventType returns an Integer that is unboxed here, so every row passed in
                // must have eventType set.
                int eventType = curEvent.getEventType();
                // Each matching entry adds a non-chat event again, so duplicates in strArr produce
                // duplicates in the result.
                for (String eventTypeStr : strArr) {
                    if (StringUtil.isEmpty(eventTypeStr)) {
                        continue;
                    }
                    // Each non-empty entry must be a decimal number, because Integer.valueOf
                    // throws NumberFormatException otherwise.
                    int curEventType = Integer.valueOf(eventTypeStr);
                    if (curEventType == eventType && eventType != EVENT_TYPE_CHAT_GROUP && eventType != EVENT_TYPE_CHAT_SINGLE) {
                        targetList.add(curEvent);
                    }
                }

                // 过滤出单聊和群聊项
                if (eventType == EVENT_TYPE_CHAT_GROUP || eventType == EVENT_TYPE_CHAT_SINGLE) {
                    // Chat rows are added once, whatever strArr holds. For example, strArr {"1"}
                    // with rows of types 1, 5 and 11 gives rows 1 and 11, in input order.
                    targetList.add(curEvent);
                }
            }
        }
        return targetList;
    }

    /**
     * Reads only its argument, not this row's eventType. It returns true for every category except
     * 11 and 12, so 20 (EVENT_TYPE_CHAT) counts as system.
     */
    public boolean isSystem(int eventType) {
        if (eventType != HomeEvent.EVENT_TYPE_CHAT_GROUP && eventType != HomeEvent.EVENT_TYPE_CHAT_SINGLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns a drawable id from R, or 0 for any category not listed, such as 0, 6 or 20.
     * Categories 1, 2 and 3 share one icon.
     */
    public static int getResIdByEventType(int eventType) {
        int result = 0;
        switch (eventType) {
            case EVENT_TYPE_TONGZHI:
            case EVENT_TYPE_XINWEN:
            case EVENT_TYPE_HUODONG:
                result = R.drawable.btn_xiaomishu_normal;
                break;
            case EVENT_TYPE_KAOQIN:
                result = R.drawable.icon_kq;
                break;
            case EVENT_TYPE_ZUOYE:
                result = R.drawable.icon_zy;
                break;
            case EVENT_TYPE_SHIPU:
                result = R.drawable.icon_sp;
                break;
            case EVENT_TYPE_ZJH:
                result = R.drawable.icon_zjh;
                break;
            case EVENT_TYPE_QJ:
                result = R.drawable.icon_qj;
                break;
            case EVENT_TYPE_BBZX:
                result = R.drawable.btn_bb_normal;
                break;
            case EVENT_TYPE_CHAT_GROUP:
                result = R.drawable.btn_group_normal;
                break;
            case EVENT_TYPE_CHAT_SINGLE:
                result = R.drawable.btn_xiaoma_normal;
                break;
        }
        return result;
    }

    @DatabaseField(canBeNull = true, columnName = "categoryName")//类别名称
    private String categoryName;
    @DatabaseField(canBeNull = true, columnName = "iconLocal")//本地图标
    private Integer iconLocal;
    /**
     * converList always stores null here. Only iconLocal is filled from the category.
     */
    @DatabaseField(canBeNull = true, columnName = "iconRemote")//远程图标
    private String iconRemote;
    @DatabaseField(canBeNull = true, columnName = "curTime")//事件的当前时间
    private String curTime;
    @DatabaseField(canBeNull = true, columnName = "description")//事件的描述信息
    private String description;
    @DatabaseField(canBeNull = false, columnName = "eventType")//事件类别
    private Integer eventType;
    @DatabaseField(canBeNull = false, defaultValue = "0", columnName = "unReadCount")//未读数量
    private int unReadCount;
    @DatabaseField(canBeNull = false, defaultValue = "0", columnName = "orderNum")//排序
    private int orderNum;
    /**
     * Not null, so every stored row needs a target. converList fills it with the category number
     * as text.
     */
    @DatabaseField(canBeNull = false, columnName = "targetId")//要跳转的目标ID
    private String targetId;

    private boolean isShowRed = true;//是否显示未读红点，默认显示

    /**
     * 是否显示未读消息的红点
     */
    public boolean isShowRed() {
        return isShowRed;
    }

    public void setShowRed(boolean isShowRed) {
        this.isShowRed = isShowRed;
    }

    /**
     * Not a column either. It holds a chat SDK message only on the object in memory.
     */
    private EMMessage emMessage;

    public EMMessage getEmMessage() {
        return emMessage;
    }

    public void setEmMessage(EMMessage emMessage) {
        this.emMessage = emMessage;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Integer getIconLocal() {
        return iconLocal;
    }

    public void setIconLocal(Integer iconLocal) {
        this.iconLocal = iconLocal;
    }

    public String getIconRemote() {
        return iconRemote;
    }

    public void setIconRemote(String iconRemote) {
        this.iconRemote = iconRemote;
    }

    public String getCurTime() {
        return curTime;
    }

    public void setCurTime(String curTime) {
        this.curTime = curTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getEventType() {
        return eventType;
    }

    public void setEventType(Integer eventType) {
        this.eventType = eventType;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public String toString() {
        // Lists only the stored columns. isShowRed and emMessage are left out.
        return "HomeEvent [categoryName=" + categoryName + ", iconLocal=" + iconLocal + ", iconRemote=" + iconRemote +
                ", curTime=" + curTime + ", description=" + description + ", eventType=" + eventType + ", unReadCount=" +
                unReadCount + ", orderNum=" + orderNum + ", targetId=" + targetId + "]";
    }
}
