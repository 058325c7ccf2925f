package com.evsavel.aiselfrecordsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.evsavel.aiselfrecordsdk";
  public static final String BUILD_TYPE = "debug";

  // 是否开启OCR读卡测试模式
  public static final boolean OCRTestMode = false;
}
