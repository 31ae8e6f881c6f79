package com.alnoria.d1mergedrangon;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.asikagames.paradise.googleplay";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "p33Aab";
  public static final String FLAVOR_gameproj = "p33";
  public static final String FLAVOR_cooperation = "aab";
  public static final int VERSION_CODE = 1469;
  public static final String VERSION_NAME = "1.2.42";
  public static final String channel = "googleplay";
  public static final String platform = "googleplay";
}
