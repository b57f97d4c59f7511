// Stand-in for the WeChat SDK's WXAPIFactory: makes a plain IWXAPI that talks to no WeChat app.
// registerApp always succeeds; handleIntent reads the response written by SendAuth.Resp.toBundle.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    /**
     * All three arguments are ignored, whereas the real factory ties the returned api to the given
     * context and app id.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new PlainWXAPI();
    }

    private static final class PlainWXAPI implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey(SendAuth.Resp.KEY_ERRCODE)) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}
