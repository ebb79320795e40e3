/* Stand-in for the aggregation SDK (QuickSDK): its error collector; here it only logs. */
package com.quicksdk.ex;

import android.util.Log;

public class ExCollector {
    public static void reportError(Exception e, ExNode node) {
        Log.e("QuickSDK", "error in " + node, e);
    }
}
