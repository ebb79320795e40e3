/*
 * Payment callback with three outcomes: success, failure with error, or cancel.
 */
package com.mivovia.jhsdk.listener;

public interface IPayListener {
    void onPaySuccess();

    void onPayFailure(String error);

    void onPayCancel();
}
