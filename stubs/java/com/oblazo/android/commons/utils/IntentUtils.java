package com.oblazo.android.commons.utils;

import android.app.PendingIntent;
import android.os.Build;

/** Stands in for the Oblazo Android SDK (not served by any registry): PendingIntent flags. */
public class IntentUtils {
    /** Adds FLAG_IMMUTABLE where Android requires a mutability flag (API 23 and up). */
    public static int getPendingIntentFlags(int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }
}
