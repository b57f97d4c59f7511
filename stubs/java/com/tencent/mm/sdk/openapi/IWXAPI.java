// Stand-in for the WeChat SDK's IWXAPI: the app's link to WeChat (register, read what WeChat sent).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Most of the WeChat SDK's IWXAPI methods, such as sendReq, are missing here.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    /**
     * Reads a SendAuth.Resp from the intent's extras and hands it to handler.onResp; false when
     * the intent carries no response.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
