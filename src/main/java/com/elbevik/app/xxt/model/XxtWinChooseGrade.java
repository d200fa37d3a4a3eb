/*
 * Builds one grade and its classes from a fastjson object, turning each element of its ClassList
 * array into a XxtWinChooseClass in array order. The no-argument constructor leaves both codes
 * null and the list empty.
 */
package com.elbevik.app.xxt.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XxtWinChooseGrade implements Serializable {
    private String GradeCode;
    private String GradeName;

    private List<XxtWinChooseClass> datas = new ArrayList<>();

    public XxtWinChooseGrade() {}

    public XxtWinChooseGrade(JSONObject jsonObject) {
        this.GradeCode = jsonObject.getString("GradeCode");
        this.GradeName = jsonObject.getString("GradeName");
        JSONArray jsonArray = jsonObject.getJSONArray("ClassList");
        // A missing or empty ClassList returns early, with datas still the empty list from its
        // initializer. A ClassList with two entries leaves datas holding two classes. Each element
        // must be a JSON object, or the cast throws ClassCastException.
        if (jsonArray == null || jsonArray.size() <= 0){
            return;
        }else {
            datas.clear();
        }
        for (Object obj : jsonArray) {
            XxtWinChooseClass xwcc = new XxtWinChooseClass((JSONObject) obj);
            datas.add(xwcc);
        }
    }

    public String getGradeCode() {
        return GradeCode;
    }

    public void setGradeCode(String gradeCode) {
        GradeCode = gradeCode;
    }

    public String getGradeName() {
        return GradeName;
    }

    public void setGradeName(String gradeName) {
        GradeName = gradeName;
    }

    /**
     * Returns the stored list itself, so a caller adding to it changes this grade's classes.
     */
    public List<XxtWinChooseClass> getDatas() {
        return datas;
    }

    public void setDatas(List<XxtWinChooseClass> datas) {
        this.datas = datas;
    }


}
