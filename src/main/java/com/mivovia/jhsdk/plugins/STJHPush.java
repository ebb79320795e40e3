package com.mivovia.jhsdk.plugins;

import com.mivovia.jhsdk.PluginFactory;

/**
 * Lazy, unsynchronized singleton holding the push plugin, if one is configured.
 */
public class STJHPush {
    private static STJHPush instance;

    private Object pushPlugin;

    private STJHPush() {
    }

    public static STJHPush getInstance() {
        if (instance == null) {
            instance = new STJHPush();
        }
        return instance;
    }

    /**
     * Each call replaces the held plugin with a new factory result, null included; nothing is
     * cast.
     */
    public void init() {
        // 4 = push plugin type
        this.pushPlugin = PluginFactory.getInstance().initComponent(4);
    }
}
