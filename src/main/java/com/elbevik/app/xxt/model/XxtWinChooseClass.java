/*
 * Wraps one class entry parsed from a fastjson object, copying five string values at construction
 * and exposing them through getters and setters. Being Serializable lets a XxtWinChooseClass
 * travel inside the XxtWinChooseGrade list that holds it.
 */
package com.elbevik.app.xxt.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class XxtWinChooseClass implements Serializable{
    private String Code;
    private String Name;
    private String BanZhuRen;
    private String UserTotalCount;
    private String GradeCode;

    /**
     * fastjson's getString returns null for an absent key and the toString text for a non-string
     * value, so a numeric UserTotalCount of 30 is stored as "30". A null jsonObject throws
     * NullPointerException.
     */
    public XxtWinChooseClass(JSONObject jsonObject) {
        this.Code = jsonObject.getString("Code");
        this.Name = jsonObject.getString("Name");
        this.BanZhuRen = jsonObject.getString("BanZhuRen");
        this.UserTotalCount = jsonObject.getString("UserTotalCount");
        this.GradeCode = jsonObject.getString("GradeCode");
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getBanZhuRen() {
        return BanZhuRen;
    }

    public void setBanZhuRen(String banZhuRen) {
        BanZhuRen = banZhuRen;
    }

    public String getUserTotalCount() {
        return UserTotalCount;
    }

    public void setUserTotalCount(String userTotalCount) {
        UserTotalCount = userTotalCount;
    }

    public String getGradeCode() {
        return GradeCode;
    }

    public void setGradeCode(String gradeCode) {
        GradeCode = gradeCode;
    }


}
