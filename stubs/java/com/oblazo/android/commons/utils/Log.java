package com.oblazo.android.commons.utils;

import android.content.Context;

/** Stands in for the Oblazo Android SDK (not served by any registry): its tagged logger. */
public class Log {
    public Log(String tag, Context context) {
    }
}
