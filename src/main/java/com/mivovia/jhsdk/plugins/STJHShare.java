package com.mivovia.jhsdk.plugins;

import com.mivovia.jhsdk.PluginFactory;
import com.mivovia.jhsdk.bean.STJHShareParams;

/**
 * Lazy, unsynchronized singleton that hands share requests to the share plugin, if one is
 * configured.
 */
public class STJHShare {
    private static STJHShare instance;

    private IShare sharePlugin;

    private STJHShare() {
    }

    public static STJHShare getInstance() {
        if (instance == null) {
            instance = new STJHShare();
        }
        return instance;
    }

    /**
     * A null result casts fine; a non-null object that is not an IShare throws ClassCastException.
     */
    public void init() {
        // 3 = share plugin type
        this.sharePlugin = (IShare)PluginFactory.getInstance().initComponent(3);
    }

    public void share(STJHShareParams params) {
        // Without a plugin the request is dropped silently; params, even null, go through
        // unchecked.
        if (this.sharePlugin == null) {
            return;
        }
        this.sharePlugin.share(params);
    }

    public interface IShare {
        void share(STJHShareParams params);
    }
}
