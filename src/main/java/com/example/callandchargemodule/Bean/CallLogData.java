/*
 * Mutable call-log row whose public fields are filled and read directly, without getters or
 * setters.
 */
package com.example.callandchargemodule.Bean;

/**
 * 通话记录条目
 */
public class CallLogData {
    public String number;
    public String name;
    // 时间, 毫秒数的文本
    public String date;
    // "1" 打进, "2" 打出, "3" 未接
    public String type;
    public String area;
    public int duration;
    // 该号码的通话次数
    public int times;
    public int itemType;
    public int In_Phone;
}
