/*
 * Wraps a top-up success result: display text plus a card number, serializable as a whole.
 */
package com.example.callandchargemodule.Bean;

import java.io.Serializable;

/**
 * 充值成功结果
 */
public class ChargeSuccessInfoBean implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The nested types are Serializable too, because Java serialization of the outer bean fails
     * with NotSerializableException on any field object that is not.
     */
    public static class Data implements Serializable {
        // 每行 "名称:值"
        private String chargeInfo;
        private ChargeInfoArr chargeInfoArr;

        public String getChargeInfo() {
            return chargeInfo;
        }

        public ChargeInfoArr getChargeInfoArr() {
            return chargeInfoArr;
        }
    }

    public static class ChargeInfoArr implements Serializable {
        private String card_no;

        public String getCard_no() {
            return card_no;
        }
    }
}
