// Stand-in for the Tencent analytics SDK's common.q (JSON helper): puts a key only when its value
// is non-empty.
package com.tencent.wxop.stat.common;

import org.json.JSONException;
import org.json.JSONObject;

public class q {

    public static void a(JSONObject json, String key, String value) throws JSONException {
        if (k.c(value)) {
            json.put(key, value);
        }
    }
}
