package com.telnerio.mobile;

/**
 * Compile-time build configuration.
 *
 * Colors are ARGB values (0xFFRRGGBB) stored as long.
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.kayandata.hr";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "kayan";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.8";
  public static final boolean DEBUG = false;
  public static final String DEFAULT_SERVER = "https://hr-portal.example";
  public static final long BRAND_NAVY = 4278661165L;
  public static final long BRAND_PRIMARY = 4279203438L;
  public static final long BRAND_PRIMARY_CONTAINER = 4291686378L;
  public static final long BRAND_PRIMARY_DARK_THEME = 4286568139L;
  public static final long BRAND_SECONDARY = 4294288676L;
}
