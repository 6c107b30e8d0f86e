package com.oblazo.android.inapp.Utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.oblazo.android.inapp.models.InApp;
import com.oblazo.android.inapp.models.InAppAction;

/** Stands in for the Oblazo Android SDK (not served by any registry): a click in an in-app. */
public class InAppUtils {
    public static final InAppUtils INSTANCE = new InAppUtils();

    private InAppUtils() {
    }

    /**
     * Counts and records the click, then carries the action out; an APP action needs nothing, the
     * app being open. False when the action can't be carried out.
     */
    public boolean inAppWasClicked(Context context, InApp inApp, InAppAction action, Intent intent, boolean isApp) {
        ShowInAppUtils.INSTANCE.addNewInAppClick(context, inApp);
        EventUtils.INSTANCE.sendEventClick(context, inApp);
        if (isApp) {
            return true;
        }
        if (intent == null) {
            return false;
        }
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
