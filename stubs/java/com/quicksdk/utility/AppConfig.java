/*
 * Stand-in for the aggregation SDK (QuickSDK): its configuration, read from the asset
 * quicksdk_config.properties the app ships (channel name, the channel's appId/appKey, ...).
 */
package com.quicksdk.utility;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private Properties config;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** Reads the asset once; the host calls this before the first adapter call. */
    public synchronized void load(Context context) {
        if (config != null) {
            return;
        }
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("quicksdk_config.properties")) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("quicksdk_config.properties not readable", e);
        }
        config = properties;
    }

    public String getConfigValue(String key) {
        return config == null ? null : config.getProperty(key);
    }

    public int getChannelType() {
        return Integer.parseInt(getConfigValue("channelType"));
    }

    public String getProductCode() {
        return getConfigValue("productCode");
    }
}
