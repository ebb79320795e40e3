/*
 * Parses numeric text for the role report and returns the caller's default instead of throwing
 * when the text is null, empty or not a number.
 */
package com.quicksdk.apiadapter.mitatec;

import android.util.Log;

public class Utiles {
    private static final String TAG = ActivityAdapter.tag;


    /**
     * For example, "42" gives 42, while "4.2" gives the default.
     */
    public static long stringToLong(String data, long defaultData) {
        long result;
        try {
            result = Long.valueOf(data);
        } catch (Exception e) {
            Log.d(TAG, "stringToLong: " + e.toString());
            result = defaultData;
        }
        return result;
    }

    public static int stringToInt(String data, int defaultData) {
        int result;
        try {
            result = Integer.valueOf(data);
        } catch (Exception e) {
            Log.d(TAG, "stringToLong: " + e.toString());
            result = defaultData;
        }
        return result;
    }
}
