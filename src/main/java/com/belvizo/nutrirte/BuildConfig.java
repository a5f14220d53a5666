package com.belvizo.nutrirte;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belvizo.nutrirte";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.3.2.10";
  public static final int VERSION_CODE = 13210;
}
