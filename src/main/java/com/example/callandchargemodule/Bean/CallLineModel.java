/*
 * Wraps the callback line result: a comma-separated string of numbers plus an integer version,
 * both read-only through getters.
 */
package com.example.callandchargemodule.Bean;

/**
 * 回拨线路号码
 */
public class CallLineModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        // 号码, 逗号分隔
        private String phone;
        private int version;

        public String getPhone() {
            return phone;
        }

        public int getVersion() {
            return version;
        }
    }
}
