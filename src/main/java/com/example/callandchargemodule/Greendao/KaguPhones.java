/*
 * Plain serializable contact record whose fields are all text. Only the shown accessors exist: id
 * and headerWord can be written but not read here, and area can be read but has no setter.
 */
package com.example.callandchargemodule.Greendao;

import java.io.Serializable;

/**
 * 联系人
 */
public class KaguPhones implements Serializable {

    private String id;
    private String displayName;
    /**
     * The contact adapters read this to derive each row's initial letter.
     */
    private String sort_key;
    private String pinYin;
    private String phoneNum;
    // 号码列表, 用 / 分隔
    private String phoneNumList;
    private String headerWord;
    private String area;

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSort_key() {
        return sort_key;
    }

    public void setSort_key(String sort_key) {
        this.sort_key = sort_key;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPhoneNumList() {
        return phoneNumList;
    }

    public void setPhoneNumList(String phoneNumList) {
        this.phoneNumList = phoneNumList;
    }

    public void setHeaderWord(String headerWord) {
        this.headerWord = headerWord;
    }

    public String getArea() {
        return area;
    }
}
