package com.quicksdk.apiadapter.mitatec;

import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Checks the role info the game passes before it is reported or paid with, and logs what is missing.
 */
public class CheckGameRoleInfo {

    /**
     * Only logs: it stores nothing, throws nothing, and the caller goes on either way.
     */
    public static void setGameRoleInfo(GameRoleInfo info) {
        if (info == null) {
            Log.e(ActivityAdapter.tag, "GameRoleInfo is null");
            return;
        }
        // Empty means null or zero length, for each of the three fields.
        if (TextUtils.isEmpty(info.getServerID()) || TextUtils.isEmpty(info.getGameRoleID())
                || TextUtils.isEmpty(info.getGameRoleName())) {
            Log.e(ActivityAdapter.tag, "GameRoleInfo needs serverID, gameRoleID and gameRoleName");
        }
    }
}
