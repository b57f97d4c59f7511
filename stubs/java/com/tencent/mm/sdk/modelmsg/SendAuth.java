// Stand-in for the WeChat SDK's SendAuth: the sign-in exchange. Only its response is used: Resp
// carries the result code and the auth code, and travels in an intent's extras under the two keys
// below (toBundle writes them, fromBundle reads them).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Resp extends BaseResp {

        public static final String KEY_ERRCODE = "_wxapi_baseresp_errcode";
        public static final String KEY_CODE = "_wxapi_sendauth_resp_token";

        /**
         * Only the code is kept; the WeChat SDK's Resp also carries state, lang and country.
         */
        public String code;

        public void toBundle(Bundle bundle) {
            bundle.putInt(KEY_ERRCODE, errCode);
            bundle.putString(KEY_CODE, code);
        }

        public void fromBundle(Bundle bundle) {
            errCode = bundle.getInt(KEY_ERRCODE);
            code = bundle.getString(KEY_CODE);
        }
    }
}
