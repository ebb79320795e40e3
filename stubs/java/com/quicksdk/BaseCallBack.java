/* Stand-in for the aggregation SDK (QuickSDK): the callback of an extend function call. */
package com.quicksdk;

import org.json.JSONObject;

public interface BaseCallBack {
    void onSuccess(JSONObject result);
}
