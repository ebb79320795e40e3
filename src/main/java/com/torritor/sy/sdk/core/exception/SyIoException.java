/*
 * IOException of the sy core carrying only a message, no cause.
 */
package com.torritor.sy.sdk.core.exception;

import java.io.IOException;

public class SyIoException extends IOException {

    public SyIoException(String message) {
        super(message);
    }
}
