/*
 * Holds fixed build constants for the core library's release build: debug flag, package name,
 * build type, version.
 */
package com.eltator.gamesdk.core;

public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.eltator.gamesdk.core";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 507;
  public static final String VERSION_NAME = "5.0.7";
}
