/*
 * Share callback: success, or failure with a message.
 */
package com.mivovia.jhsdk.listener;

public interface IShareListener {
    void onShareSuccess();

    void onShareFailure(String msg);
}
