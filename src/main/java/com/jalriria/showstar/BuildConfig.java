package com.jalriria.showstar;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalriria.showstar";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleplayGbilling";
  public static final int VERSION_CODE = 24220;
  public static final String VERSION_NAME = "2.58.24220";
  public static final String FLAVOR_platform = "googleplay";
  public static final String FLAVOR_billing = "gbilling";
  public static final String GAME_LIB = "Showstar";
  public static final String[] FMOD_LIBS = new String[] {"fmod"};
  public static final boolean ENABLE_CRASHLYTICS_DEBUG = false;
  public static final boolean ENABLE_STRICT_MODE = false;
}
