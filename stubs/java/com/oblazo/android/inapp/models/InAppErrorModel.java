package com.oblazo.android.inapp.models;

/** Stands in for the Oblazo Android SDK (not served by any registry): why an in-app failed. */
public class InAppErrorModel {
    private final int errorCode;
    private final String errorMessage;

    public InAppErrorModel(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
