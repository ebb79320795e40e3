/*
 * Role report callback: success, or failure with a message.
 */
package com.mivovia.jhsdk.listener;

public interface IReportRoleListener {
    void onReportRoleSuccess();

    void onReportRoleFailure(String msg);
}
