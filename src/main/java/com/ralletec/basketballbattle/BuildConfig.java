package com.ralletec.basketballbattle;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ralletec.basketballbattle";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "2.4.54";
    public static final int VERSION_CODE = 2045401;
}
