/*
 * Thin static wrappers over fastjson's parseObject and toJSONString. The private constructor
 * prevents instantiation.
 */
package com.example.callandchargemodule.Utils;

import com.alibaba.fastjson.JSON;

public class JsonUtil {
    private JsonUtil(){}

    public static <T> T json2Object(String str, Class<T> c) {
        T t = JSON.parseObject(str, c);
        return t;
    }

    public static String object2Json(Object o) {
        String str = JSON.toJSONString(o);
        return str;
    }
}
