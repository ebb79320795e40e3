/*
 * Anti-addiction query callback: the user's ids, pi and age, or failure.
 */
package com.mivovia.jhsdk.listener;

public interface IQueryAntiAddictionListener {
    void onQueryAntiAddictionSuccess(String openId, String userId, String pi, String age);

    void onQueryAntiAddictionFailure(String msg);
}
