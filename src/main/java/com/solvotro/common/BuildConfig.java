package com.solvotro.common;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String BUILD_TYPE = "release";

  public static final String APP_FLAVOR_ID = "1";
  public static final boolean IS_TESTING = false;

  public static final String PACKAGE_NAME = "com.solvotro.common";
}
