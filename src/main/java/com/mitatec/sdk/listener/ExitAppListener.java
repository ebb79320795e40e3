/*
 * Exit callback; both methods do nothing unless a subclass overrides them.
 */
package com.mitatec.sdk.listener;

public class ExitAppListener {
    public void onSuccess() {
    }

    public void onFail() {
    }
}
