/*
 * Payment callback; each outcome gets a message and a code, ignored by default.
 */
package com.mitatec.sdk.listener;

public class PayListener {
    public void onPaySuccess(String msg, int code) {
    }

    public void onPayCancel(String msg, int code) {
    }

    public void onPayFailure(String msg, int code) {
    }
}
