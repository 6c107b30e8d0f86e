package com.oblazo.android.inapp.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.oblazo.android.inapp.models.InApp;

/** Stands in for the Oblazo Android SDK (not served by any registry): the popup's size and dismissal. */
public class PopUpUtils {
    public static final PopUpUtils INSTANCE = new PopUpUtils();
    /** The share of the display that a popup may take at the most. */
    private static final double MAX_SHARE = 0.9;

    private PopUpUtils() {
    }

    public void addNewInAppToDismissForever(Context context, InApp inApp) {
        ShowInAppUtils.INSTANCE.count(context, inApp, "wasDismissed");
    }

    /** Pixels to density-independent pixels. */
    public float changeToDP(Context context, float pixels) {
        return pixels / context.getResources().getDisplayMetrics().density;
    }

    /** The factor (at most 1) that fits a popup of that size into the display. */
    public double scalePopUp(float width, float height) {
        DisplayMetrics display = Resources.getSystem().getDisplayMetrics();
        return Math.min(1, Math.min(MAX_SHARE * display.widthPixels / width, MAX_SHARE * display.heightPixels / height));
    }
}
