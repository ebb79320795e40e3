/* Stand-in for the publishing SDK's (lingwan) result callback. */
package com.lingwan.baselibrary.interfaces;

public interface LWCallBackListener {
    void onSuccess(Object data);

    void onFailure(int code, String msg);
}
