package jalveno.inbody2014.inbody;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "jalveno.inbody2014.inbody";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 225;
  public static final String VERSION_NAME = "2.0.45";
  public static final String GitHash = "deaf76eb";
}
