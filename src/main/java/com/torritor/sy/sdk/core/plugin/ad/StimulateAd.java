package com.torritor.sy.sdk.core.plugin.ad;

public final class StimulateAd {

    private StimulateAd() {
    }

    /**
     * @return the plugin, or null: this build ships none
     */
    public static StimulateAdPlugin singleInstance() {
        return null;
    }
}
