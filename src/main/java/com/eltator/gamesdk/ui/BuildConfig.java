package com.eltator.gamesdk.ui;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.eltator.gamesdk.ui";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 503;
  public static final String VERSION_NAME = "5.0.3";
}
