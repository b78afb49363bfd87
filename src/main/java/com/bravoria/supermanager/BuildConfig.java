package com.bravoria.supermanager;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.bravoria.supermanager";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 139;
  public static final String VERSION_NAME = "7.1.2";
  public static final String API_CLIENT_ID = "YOUR_CLIENT_ID";
  public static final String API_CLIENT_SECRET = "YOUR_CLIENT_SECRET";
  public static final String API_URL = "https://fantasy.example/";
  public static final String BUNDLE_ID_IOS = "com.bravoria.Supermanager";
  public static final String FLAVOR = "";
  public static final String IMAGES_PATH = "https://fantasy.example/files/logo/";
  public static final String IMAGES_PATH_AVATAR = "https://fantasy.example/files/";
  public static final String NEWS_IMAGE_PATH = "https://fantasy.example/files/";
  public static final String PLAYER_IMAGE_PATH = "https://fantasy.example/files/player/";
}
