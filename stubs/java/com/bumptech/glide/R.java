/*
 * Stand-in for the R class an Android build generates for the Glide library from its aar: its one
 * resource, the view target tag id, is declared in res/values/glide.xml and pinned to this value in
 * res/values/public.xml.
 */
package com.bumptech.glide;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int glide_custom_view_target_tag = 0x7f08028f;
    }
}
