/*
 * Abstract base for statistics events. The constructor captures the time, the event id and the app
 * key, install channel and version, and a non-null StatSpecifyReportedInfo can override each of
 * the last three. It also caches a mid in the static j. b(JSONObject) writes these common fields
 * under short keys and then hands off to the subclass's a(JSONObject) for its own fields; g()
 * turns the result into a JSON string. The subclass's a() picks the event type, which decides two
 * branches.
 */
package com.tencent.wxop.stat.a;

import android.content.Context;

import com.tencent.wxop.stat.StatConfig;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.au;
import com.tencent.wxop.stat.common.q;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class e {
    protected Context l;
    protected String b = null;
    protected int d;
    protected long c;
    protected com.tencent.wxop.stat.common.a e = null;
    protected String g = null;
    protected String h = null;
    protected String i = null;
    protected int f;
    protected boolean k = false;
    private StatSpecifyReportedInfo a = null;
    protected static String j;

    e(Context context, int statEventId, StatSpecifyReportedInfo specifyReportedInfo) {
        this.l = context;
        // Stored in whole seconds, so 12,345 ms becomes 12. This value is written as "ts" and
        // returned by c().
        this.c = System.currentTimeMillis() / 1000;
        this.d = statEventId;
        this.h = StatConfig.getInstallChannel(context);
        this.i = com.tencent.wxop.stat.common.k.j(context);
        this.b = StatConfig.getAppKey(context);
        if (specifyReportedInfo != null) {
            this.a = specifyReportedInfo;
            // An override replaces the default only when k.c accepts its value; otherwise the
            // value read from StatConfig or k.j stays.
            if (com.tencent.wxop.stat.common.k.c(specifyReportedInfo.getAppKey())) {
                this.b = specifyReportedInfo.getAppKey();
            }
            if (com.tencent.wxop.stat.common.k.c(specifyReportedInfo.getInstallChannel())) {
                this.h = specifyReportedInfo.getInstallChannel();
            }
            if (com.tencent.wxop.stat.common.k.c(specifyReportedInfo.getVersion())) {
                this.i = specifyReportedInfo.getVersion();
            }
            // isImportant is copied no matter what the checks above decided, and when it is true
            // b() adds "impt": 1.
            this.k = specifyReportedInfo.isImportant();
        }
        this.g = StatConfig.getCustomUserId(context);
        this.e = au.a(context).b(context);
        if (this.a() == com.tencent.wxop.stat.a.f.NETWORK_DETECTOR) {
            // For the NETWORK_DETECTOR type, "idx" is the negated a() code of that type rather
            // than the value from k.s.
            this.f = -com.tencent.wxop.stat.a.f.NETWORK_DETECTOR.a();
        } else {
            this.f = com.tencent.wxop.stat.common.k.s(context).intValue();
        }
        // load the local mid once; fall back to "0" when none is available
        if (!com.tencent.a.a.a.a.h.c(j) && !com.tencent.wxop.stat.common.k.c(j = StatConfig.getLocalMidOnly(context))) {
            // The reload runs only when h.c rejects the cached j, and "0" is stored only when k.c
            // also rejects the freshly loaded value. Because j is static, one mid is shared by
            // every later event.
            j = "0";
        }
    }

    public abstract f a();

    public abstract boolean a(JSONObject p0) throws JSONException;

    public boolean b(JSONObject jsonObject) {
        try {
            q.a(jsonObject, "ky", this.b);
            jsonObject.put("et", this.a().a());
            if (this.e != null) {
                jsonObject.put("ui", this.e.b());
                q.a(jsonObject, "mc", this.e.c());
                final int userType = this.e.d();
                jsonObject.put("ut", userType);
                // "ia" is written only for user type 0 when k.w returns 1.
                if (userType == 0 && com.tencent.wxop.stat.common.k.w(this.l) == 1) {
                    jsonObject.put("ia", 1);
                }
            }
            q.a(jsonObject, "cui", this.g);
            // Session environment events leave out "av" and "ch".
            if (this.a() != com.tencent.wxop.stat.a.f.SESSION_ENV) {
                q.a(jsonObject, "av", this.i);
                q.a(jsonObject, "ch", this.h);
            }
            if (this.k) {
                jsonObject.put("impt", 1);
            }
            q.a(jsonObject, "mid", j);
            jsonObject.put("idx", this.f);
            jsonObject.put("si", this.d);
            jsonObject.put("ts", this.c);
            jsonObject.put("dts", com.tencent.wxop.stat.common.k.a(this.l, false));
            // Any throw in this method, including one from the subclass's a(), returns false and
            // leaves in place the fields already put into jsonObject.
            return this.a(jsonObject);
        } catch (Throwable t) {
            return false;
        }
    }

    public long c() {
        return this.c;
    }

    public StatSpecifyReportedInfo d() {
        return this.a;
    }

    public Context e() {
        return this.l;
    }

    public boolean f() {
        return this.k;
    }

    public String g() {
        try {
            final JSONObject jsonObject = new JSONObject();
            // The boolean from b is ignored, so a failed fill still yields whatever fields were
            // written before the failure. The empty string comes only from a throw outside b.
            this.b(jsonObject);
            return jsonObject.toString();
        } catch (Throwable t) {
            return "";
        }
    }
}
