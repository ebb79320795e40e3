/*
 * init asks PluginFactory for the component of IAnalytics.PLUGIN_TYPE and keeps it; before init,
 * analyticsPlugin is null.
 */
package com.mivovia.jhsdk.plugins;

import com.mivovia.jhsdk.PluginFactory;
import com.mivovia.jhsdk.STJHSDK;

/**
 * Lazy, unsynchronized singleton holding the analytics plugin, if one is configured.
 */
public class STJHAnalytics {
    private static STJHAnalytics instance;

    private STJHSDK.IAnalytics analyticsPlugin;

    private STJHAnalytics() {
    }

    public static STJHAnalytics getInstance() {
        if (instance == null) {
            instance = new STJHAnalytics();
        }
        return instance;
    }

    public void init() {
        // A non-null result that is not an IAnalytics makes this cast throw ClassCastException.
        this.analyticsPlugin = (STJHSDK.IAnalytics)PluginFactory.getInstance().initComponent(STJHSDK.IAnalytics.PLUGIN_TYPE);
    }
}
