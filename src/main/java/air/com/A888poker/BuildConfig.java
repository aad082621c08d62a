package air.com.A888poker;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.poker888.Denmark.GP";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "target_75_da_store";
  public static final int VERSION_CODE = 7100224;
  public static final String VERSION_NAME = "8.29.14";
  public static final String targetName = "75-da";
  public static final boolean ENABLE_LOGGING = true;
  public static final boolean appStoreDistribution = true;
}
