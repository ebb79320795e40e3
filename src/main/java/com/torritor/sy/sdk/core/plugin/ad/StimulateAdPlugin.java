package com.torritor.sy.sdk.core.plugin.ad;

/**
 * A rewarded-ad plugin of another ad network.
 */
public interface StimulateAdPlugin {
}
