package com.mivovia.jhsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class SDKTools {

    /**
     * Returns the manifest meta-data value as text, or null when it is absent. A numeric
     * android:value is stored as an Integer, so the value is turned into its decimal text.
     */
    public static String getMetaData(Context ctx, String key) {
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            // containsKey is used, so a key present with a null value gives the text "null" rather
            // than null.
            if (info.metaData != null && info.metaData.containsKey(key)) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is logged and treated as an absent key.
            e.printStackTrace();
        }
        return null;
    }
}
