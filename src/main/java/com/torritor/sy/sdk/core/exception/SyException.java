/*
 * Checked exception of the sy core carrying only a message.
 */
package com.torritor.sy.sdk.core.exception;

public class SyException extends Exception {

    public SyException(String message) {
        super(message);
    }
}
