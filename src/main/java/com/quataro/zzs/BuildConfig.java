package com.quataro.zzs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.quataro.zzs";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wxin";
  public static final int VERSION_CODE = 103;
  public static final String VERSION_NAME = "1.0.3";
  public static final String BG_TAG = "bg";
  public static final String GAME_URL = "https://cdn.game.example/md2_new/quick/index_wanxin.html";
}
