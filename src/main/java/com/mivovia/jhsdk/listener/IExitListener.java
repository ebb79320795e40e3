/*
 * Callback of an exit request: success, or failure with a message.
 */
package com.mivovia.jhsdk.listener;

public interface IExitListener {
    void onExitSuccess();

    void onExitFailure(String msg);
}
