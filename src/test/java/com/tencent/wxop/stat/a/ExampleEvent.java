/*
 * Smallest subclass of e: the caller picks the event type and id, a() returns that type, and
 * a(JSONObject) adds only "ei", so WechatStatEventTest finds that key after e's header keys.
 */
package com.tencent.wxop.stat.a;

import android.content.Context;

import com.tencent.wxop.stat.StatSpecifyReportedInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** Example event: the common header from e, then its own event id "ei". */
public class ExampleEvent extends e {
    private final f type;
    private final String eventId;

    public ExampleEvent(Context context, int sessionId, StatSpecifyReportedInfo info, f type, String eventId) {
        super(context, sessionId, info);
        this.type = type;
        this.eventId = eventId;
    }

    @Override
    public f a() {
        return type;
    }

    @Override
    public boolean a(JSONObject json) throws JSONException {
        json.put("ei", eventId);
        return true;
    }
}
