/*
 * Finds the ad plugin by class name on the first call, builds it reflectively and keeps it in a
 * static field for every later call.
 */
package com.torritor.sy.sdk.core.plugin.inner.ad;

import android.util.Log;

/**
 * Finds the ad network's InnerAdPlugin, when the app ships one.
 */
public final class InnerAD {

    private static final String PLUGIN_CLASS = "adnetwork.reward.RewardAdNetwork";
    private static InnerAdPlugin plugin;

    private InnerAD() {
    }

    public static synchronized InnerAdPlugin singleInstance() {
        // A failed lookup leaves the field null, so each later call tries the reflection again and
        // logs again.
        if (plugin == null) {
            try {
                plugin = (InnerAdPlugin) Class.forName(PLUGIN_CLASS).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                Log.w("sy-inner-ad", "no inner ad plugin " + PLUGIN_CLASS);
            }
        }
        return plugin;
    }

    /**
     * Triggers the lookup if it has not yet succeeded.
     */
    public static boolean isInstance() {
        return singleInstance() != null;
    }
}
