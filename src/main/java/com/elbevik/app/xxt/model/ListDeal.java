/*
 * Groups string keys for week-plan, growth-path and recipe send or delete actions, plus
 * vacateUpdate. The fields are static but not final, so any code can reassign them.
 */
package com.elbevik.app.xxt.model;

import java.io.Serializable;

public class ListDeal implements Serializable {
    public static String WEEK_PLAN_SEND = "weekPlanSend";

    public static String WEEK_PLAN_DEL = "weekPlanDel";

    public static String GROW_PATH_RECORD = "growPathRecord";

    public static String GROW_PATH_DEL = "growPathDel";

    public static String RECIPE_SEND = "recipeSend";

    public static String RECIPE_DEL = "recipeDel";

    public static String VACATE_UPDATE = "vacateUpdate";
}
