package com.mivovia.jhsdk;

import com.mivovia.jhsdk.bean.STJHRoleInfo;

/**
 * User plugin (type 1 in st_jh_plugin_config.xml); the class also needs a constructor taking an
 * Activity, which PluginFactory calls.
 */
public interface IUser {

    /**
     * All methods return void; a plugin class must implement every one of them.
     */
    void login();

    void switchAccount(String userId, String userName, String token);

    void logout();

    void reportRoleData(STJHRoleInfo info);

    void exit();

    void realNameCertification();

    void queryAntiAddiction();
}
