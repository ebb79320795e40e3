/*
 * Returns value when it is not null, otherwise fallback; both share T.
 */
package com.torritor.sy.sdk.core.utils;

public final class Utils {

    private Utils() {
    }

    public static <T> T notNull(T value, T fallback) {
        return value == null ? fallback : value;
    }
}
