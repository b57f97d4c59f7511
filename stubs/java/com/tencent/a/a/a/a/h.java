// Stand-in for a string helper of Tencent's analytics libraries (com.tencent.a.a.a.a.h): c(s) is
// true when s is non-empty.
package com.tencent.a.a.a.a;

public class h {

    public static boolean c(String s) {
        return s != null && s.length() > 0;
    }
}
