/*
 * A single no-argument method called to signal a logout.
 */
package com.torritor.sy.sdk.core.listener;

public interface LogoutCallback {
    void logout();
}
