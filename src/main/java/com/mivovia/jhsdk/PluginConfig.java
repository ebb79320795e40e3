package com.mivovia.jhsdk;

/**
 * One plugin entry of st_jh_plugin_config.xml: the class name and its plugin type number.
 */
public class PluginConfig {
    public String name;
    /**
     * 1 for a user plugin (IUser), 2 for a pay plugin (IPay).
     */
    public int type;
}
