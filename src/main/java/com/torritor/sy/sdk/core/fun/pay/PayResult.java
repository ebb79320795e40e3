/*
 * The three outcomes of a payment: success, failure or cancel.
 */
package com.torritor.sy.sdk.core.fun.pay;

public enum PayResult {
    SUCCESS, FAILURE, CANCEL
}
