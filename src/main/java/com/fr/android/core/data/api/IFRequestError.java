package com.fr.android.core.data.api;

/**
 * An error code with its message, as read from a server reply by IFRequestErrorParser or set by
 * the request code itself. The codes are listed in ErrorCode.
 */
public class IFRequestError {

    private final int errorCode;
    private final String message;

    public IFRequestError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return errorCode == ErrorCode.SUCCESS;
    }
}
