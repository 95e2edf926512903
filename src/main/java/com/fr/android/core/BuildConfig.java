package com.fr.android.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fr.android.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "8.5.21";
  public static final String DEV_VERSION = "00";
  public static final String BUILD_TIME = "2018/05/28 14:27";
  public static final String DEVOPTION = "true";
  public static final String IS_DEV = "false";
  public static final String IS_USE_IN_BI = "false";
}
