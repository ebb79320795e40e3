package com.torritor.sy.sdk.core.plugin.am;

/**
 * How the host asks to log in; the plugin decides what each means.
 */
public enum LoginType {
    DEFAULT
}
