/*
 * The three outcomes a plugin login reports: success, failure or cancel.
 */
package com.torritor.sy.sdk.core.plugin.am;

public enum LoginResult {
    SUCCESS, FAILURE, CANCEL
}
