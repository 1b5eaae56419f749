package com.cyravia.zhuoyi;

public final class R {
    private R() {
    }
}
