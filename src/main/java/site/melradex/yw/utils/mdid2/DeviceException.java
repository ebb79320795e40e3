package site.melradex.yw.utils.mdid2;

/**
 * A failed OAID read; the message starts with the ErrorType name.
 */
public class DeviceException extends Exception {

    public DeviceException(ErrorType errorType) {
        super(errorType.name());
    }

    public DeviceException(ErrorType errorType, String message) {
        // For example, "NOT_FOUND_MDID: " followed by the message.
        super(errorType.name() + ": " + message);
    }

    public DeviceException(ErrorType errorType, Throwable cause) {
        super(errorType.name(), cause);
    }
}
