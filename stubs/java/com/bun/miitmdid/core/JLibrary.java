/*
 * Stand-in for the device OAID SDK (com.bun.miitmdid), not the real library: a plain Java
 * replacement with just what the Mdid*Instance readers look up by name. The real entry loads the
 * SDK's native part; here there is nothing to load.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
