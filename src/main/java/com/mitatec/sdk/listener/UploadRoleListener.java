/*
 * Role-upload callback; success and failure each carry a message and a code.
 */
package com.mitatec.sdk.listener;

public class UploadRoleListener {
    public void onUploadRoleSuccess(String msg, int code) {
    }

    public void onUploadRoleFailure(String msg, int code) {
    }
}
