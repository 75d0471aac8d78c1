package com.dalretix.doithuong.g3c;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
