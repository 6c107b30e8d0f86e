package com.oblazo.android.push.utils;

import android.content.Context;

import com.oblazo.android.push.models.Push;

/** Stands in for the Oblazo Android SDK (not served by any registry): checks on a push. */
public class PushServiceUtils {
    public static final PushServiceUtils INSTANCE = new PushServiceUtils();

    private PushServiceUtils() {
    }

    /** A push is secure when it is an Oblazo push that carries secured data. */
    public boolean isPushSecure(Context context, Push push) {
        return push.getAppKey() != null && push.getSecuredData() != null;
    }
}
