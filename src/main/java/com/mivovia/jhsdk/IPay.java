package com.mivovia.jhsdk;

import com.mivovia.jhsdk.bean.STJHPayParams;

/**
 * Pay plugin (type 2 in st_jh_plugin_config.xml); the class also needs a constructor taking an
 * Activity, which PluginFactory calls.
 */
public interface IPay {

    /**
     * Gets the whole order in one STJHPayParams and returns no result.
     */
    void pay(STJHPayParams payParams);
}
