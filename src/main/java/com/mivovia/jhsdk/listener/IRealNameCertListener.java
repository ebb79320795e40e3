/*
 * Real-name check callback: the user's ids, pi and age, or failure.
 */
package com.mivovia.jhsdk.listener;

public interface IRealNameCertListener {
    void onRealNameCertSuccess(String openId, String userId, String pi, String age);

    void onRealNameCertFailure(String msg);
}
