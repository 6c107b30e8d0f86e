package com.oblazo.android.commons.models;

/** Stands in for the Oblazo Android SDK (not served by any registry): the text of an ErrorModel. */
public class ErrorMessage {
    private final String errorMessage;

    public ErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return errorMessage;
    }
}
