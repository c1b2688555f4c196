package com.dramenia.tea;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.ralvefen.fshs";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fsTea";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.0.5";
  public static final String APP_CHANNEL = "1103";
  public static final String DEBUG_H5_URL = "http://www-test.app.example/csb_trunk/#/";
  public static final String DEBUG_URL = "http://api-test.app.example/v2/";
  public static final String RELEASE_H5_URL = "https://www.app.example/csb/#/";
  public static final String RELEASE_URL = "https://api.app.example/v2/";
}
