/* Stand-in for the publishing SDK's (wx.fx) logout callback. */
package com.wx.fx.core.interfaces;

public interface LogoutCallback {
    void logout();
}
