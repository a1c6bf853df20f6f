package com.briviza.airbuswin;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.briviza.win";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 1625674909;
  public static final String VERSION_NAME = "2.1.1";
  public static final String BASE_URL = "https://www.winapp.example/index.php/wp-json/wp/v2/";
  public static final String ONETRUST_DOMAIN_ID = "YOUR_ONETRUST_DOMAIN_ID";
}
