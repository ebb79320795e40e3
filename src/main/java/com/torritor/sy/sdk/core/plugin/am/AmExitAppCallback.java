/*
 * Run by a plugin that handles exit itself, once the app should exit.
 */
package com.torritor.sy.sdk.core.plugin.am;

public interface AmExitAppCallback {
    void exit();
}
