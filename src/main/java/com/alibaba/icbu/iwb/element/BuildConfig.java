package com.alibaba.icbu.iwb.element;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.alibaba.icbu.iwb.element";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "1.0.5-SNAPSHOT";
  public static final String MUPP_BUILD_ID = "";
  public static final String SHORT_COMMITID = "adecd50";
}
