// Stand-in for the Tencent analytics SDK's common.a: a device's user record (ui, mc, user type).
package com.tencent.wxop.stat.common;

public class a {

    private final String ui;
    private final String mc;
    private final int userType;

    public a(String ui, String mc, int userType) {
        this.ui = ui;
        this.mc = mc;
        this.userType = userType;
    }

    public String b() {
        return ui;
    }

    public String c() {
        return mc;
    }

    public int d() {
        return userType;
    }
}
