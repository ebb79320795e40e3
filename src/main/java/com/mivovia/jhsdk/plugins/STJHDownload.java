package com.mivovia.jhsdk.plugins;

import com.mivovia.jhsdk.PluginFactory;

/**
 * Lazy, unsynchronized singleton holding the download plugin, if one is configured.
 */
public class STJHDownload {
    private static STJHDownload instance;

    private Object downloadPlugin;

    private STJHDownload() {
    }

    public static STJHDownload getInstance() {
        if (instance == null) {
            instance = new STJHDownload();
        }
        return instance;
    }

    /**
     * Each call asks the factory again and replaces the held plugin; it is kept as Object, so
     * nothing is cast.
     */
    public void init() {
        // 5 = download plugin type
        this.downloadPlugin = PluginFactory.getInstance().initComponent(5);
    }
}
