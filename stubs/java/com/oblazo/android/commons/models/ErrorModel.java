package com.oblazo.android.commons.models;

/** Stands in for the Oblazo Android SDK (not served by any registry): an error of an SDK call. */
public class ErrorModel {
    private final int errorCode;
    private final ErrorMessage errorMessage;

    public ErrorModel(int errorCode, String message) {
        this.errorCode = errorCode;
        this.errorMessage = new ErrorMessage(message);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public ErrorMessage getErrorMessage() {
        return errorMessage;
    }
}
