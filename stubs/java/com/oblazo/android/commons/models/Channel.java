package com.oblazo.android.commons.models;

/** Stands in for the Oblazo Android SDK (not served by any registry): a message channel. */
public enum Channel {
    PUSH, INAPP, CHAT
}
