/*
 * Holds the advert list; each Data entry carries an image address and a link, and all fields have
 * getters only.
 */
package com.example.callandchargemodule.Bean;

import java.util.List;

/**
 * 广告列表
 */
public class AdverModel {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String img;
        private String url;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }
}
