/*
 * Init callback; subclasses override onSuccess or onFail, each given a message.
 */
package com.mitatec.sdk.listener;

public class InitListener {
    public void onSuccess(String msg) {
    }

    public void onFail(String msg) {
    }
}
