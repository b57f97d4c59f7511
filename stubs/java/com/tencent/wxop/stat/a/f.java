// Stand-in for the Tencent analytics SDK's event-type enum (package a, next to the event base e):
// each type has an int value a().
package com.tencent.wxop.stat.a;

public enum f {
    SESSION_ENV(1),
    CUSTOM(2),
    NETWORK_DETECTOR(3);

    private final int value;

    f(int value) {
        this.value = value;
    }

    public int a() {
        return value;
    }
}
