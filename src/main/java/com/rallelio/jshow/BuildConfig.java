package com.rallelio.jshow;

public final class BuildConfig {
   public static final String APPLICATION_ID = "com.rallelio.jshow";
   public static final String APP_SERVER = "https://app.exhibition-portal.example";
   public static final String BUILD_TYPE = "release";
   public static final boolean DEBUG = false;
   public static final String DEPLOYMENT = "Production";
   public static final String FLAVOR = "prod";
   public static final int VERSION_CODE = 166;
   public static final String VERSION_NAME = "1.55.2026100901";
   public static final String WEB_BASE = "https://exhibition-portal.example";
}
