/* Stand-in for the publishing SDK's (wx.fx) result callback. */
package com.wx.fx.core.interfaces;

public interface CallBackListener {
    void onSuccess(Object data);

    void onFailure(int code, String msg);
}
