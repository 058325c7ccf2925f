package com.soltetra.evsavel.videobanksdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  @Deprecated
  public static final String APPLICATION_ID = "com.soltetra.evsavel.videobanksdk";
  public static final String LIBRARY_PACKAGE_NAME = "com.soltetra.evsavel.videobanksdk";
  public static final String BUILD_TYPE = "debug";
  public static final String VIDEO_SDK_VERSION = "2023-12-11_v2.6.1";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.6.0.20240201";
}
