/*
 * Callback of SDK initialisation: success, or failure with a message.
 */
package com.mivovia.jhsdk.listener;

public interface IInitListener {
    void onInitSuccess();

    void onInitFailure(String msg);
}
