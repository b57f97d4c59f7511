/*
 * Wraps a balance query result: a Data entry holding the balance and its expiry date, both kept as
 * unparsed text.
 */
package com.example.callandchargemodule.Bean;

/**
 * 余额查询结果
 */
public class BalanceModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String balance;
        // 有效期, yyyy/MM/dd
        private String valid_time;

        public String getBalance() {
            return balance;
        }

        public String getValid_time() {
            return valid_time;
        }
    }
}
