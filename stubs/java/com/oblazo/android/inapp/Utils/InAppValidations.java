package com.oblazo.android.inapp.Utils;

import android.content.Context;

/** Stands in for the Oblazo Android SDK (not served by any registry): checks before a request. */
public class InAppValidations {
    public static final InAppValidations INSTANCE = new InAppValidations();

    private InAppValidations() {
    }

    /** A request can be made once a configuration with an app key is stored. */
    public boolean isValidFormatRequest(Context context) {
        return InAppPreferenceUtils.INSTANCE.get(context).getString(InAppPreferenceUtils.APP_KEY, null) != null;
    }
}
