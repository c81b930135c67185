package com.cyrero.dingmydong;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
