package com.oblazo.android.inapp.callbacks;

import com.oblazo.android.inapp.models.InApp;
import com.oblazo.android.inapp.models.InAppErrorModel;

/** Stands in for the Oblazo Android SDK (not served by any registry): a stored in-app's filters. */
public interface GetInAppCallback {
    void didFound(InApp inApp);

    void notFound();

    void didExpired(InApp inApp, InAppErrorModel error);

    void didDismissForever(InApp inApp, InAppErrorModel error);

    void didShowManyTimes(InApp inApp, InAppErrorModel error);

    void didClickOut(InApp inApp, InAppErrorModel error);
}
