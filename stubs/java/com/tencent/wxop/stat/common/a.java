// Stand-in for the Tencent analytics SDK's common.a: a device's user record (ui, mc, user type).
package com.tencent.wxop.stat.common;

public class a {

    /**
     * The device's mid, one for the process. Inside the event base e, the name e.j resolves to
     * this field (through e's field e of this type), so e loads and reports the mid from here.
     */
    public static String j;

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
