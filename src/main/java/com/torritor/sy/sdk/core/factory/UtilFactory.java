/*
 * Built once per Application, and every getter hands out the same object for this factory's life.
 * The one Gson is shared with WebRequestFactory, so request bodies and syUtil().gson() use the
 * same settings. Config holds login state in memory only; a new factory starts with a fresh
 * Config.
 */
package com.torritor.sy.sdk.core.factory;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.Gson;
import com.torritor.sy.sdk.core.http.WebRequestFactory;

/**
 * The tools the sy core's modules share: the app's settings, the login state, the http factory and
 * gson.
 */
public class UtilFactory {

    private final Gson gson = new Gson();
    private final Base base;
    private final Config config = new Config();
    private final WebRequestFactory http;

    public UtilFactory(Application application) {
        base = new Base(application);
        http = new WebRequestFactory(application, gson);
    }

    public WebRequestFactory http() {
        return http;
    }

    public Base base() {
        return base;
    }

    public Config config() {
        return config;
    }

    public Gson gson() {
        return gson;
    }

    /**
     * The app's own settings, from its manifest.
     */
    public static class Base {
        private static final String SDK_VERSION = "3.1.44";
        private final Application application;

        Base(Application application) {
            this.application = application;
        }

        /**
         * @return the application meta-data value as text, or null when it is not set
         */
        public String getMetaData(String key) {
            // GET_META_DATA is needed for metaData to be filled. An app without meta-data gives
            // null, and so does a missing key. Values that are not text come back through
            // String.valueOf, e.g. an integer 5 as "5".
            try {
                Bundle metaData = application.getPackageManager()
                        .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
                Object value = metaData == null ? null : metaData.get(key);
                return value == null ? null : String.valueOf(value);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        /**
         * Both read the manifest on each call and return null when the key is unset.
         */
        public String appKey() {
            return getMetaData("SY_APP_KEY");
        }

        public String channelId() {
            return getMetaData("SY_CHANNEL_ID");
        }

        public String getAppVersionName() {
            // Returns "" when the package lookup fails.
            try {
                return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }

        public String getSdkVersion() {
            return SDK_VERSION;
        }
    }

    /**
     * The logged-in user; the plugin's successful login sets it.
     */
    public static class Config {
        /**
         * volatile, so a user id set on one thread is seen by isLogin on any other thread.
         */
        private volatile String userId;

        /**
         * Any non-null id counts as logged in; setUserId(null) logs out.
         */
        public boolean isLogin() {
            return userId != null;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
