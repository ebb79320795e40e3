package com.torritor.sy.sdk.core.utils.lifecycle;

public enum SyLifeType {
    /**
     * The host's activity was created; the method takes that Activity.
     */
    initActivity
}
