package com.oblazo.android.inapp.models;

/** Stands in for the Oblazo Android SDK (not served by any registry): an in-app's frame. */
public class InAppLayout {
    private final String borderRadius;

    public InAppLayout(String borderRadius) {
        this.borderRadius = borderRadius;
    }

    public String getBorderRadius() {
        return borderRadius;
    }
}
