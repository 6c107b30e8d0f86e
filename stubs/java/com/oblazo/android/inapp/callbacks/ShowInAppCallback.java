package com.oblazo.android.inapp.callbacks;

import android.webkit.WebView;

import com.oblazo.android.inapp.models.InApp;
import com.oblazo.android.inapp.models.InAppAction;
import com.oblazo.android.inapp.models.InAppErrorModel;

import java.util.ArrayList;

/** Stands in for the Oblazo Android SDK (not served by any registry): what a shown in-app does. */
public abstract class ShowInAppCallback {
    public abstract void onSuccess(InApp inApp);

    public abstract void onFail(String inAppId, WebView webView, String errorMessage);

    public abstract void onShowTimeFinished(String inAppId, WebView webView, int time);

    public abstract void onLoad(String inAppId, WebView webView);

    public abstract void didClicked(InApp inApp, InAppAction action);

    public void didClicked() {
    }

    public abstract void didClosed();

    public void didDismissed() {
    }

    public abstract void didExpired(InApp inApp, InAppErrorModel error);

    public abstract void didClickOut(InApp inApp, InAppErrorModel error);

    public abstract void didShowManyTimes(InApp inApp, InAppErrorModel error);

    public abstract void didDismissForever(InApp inApp, InAppErrorModel error);

    public abstract void didFormError(InApp inApp, ArrayList<InAppErrorModel> errors);

    public abstract void didFormSubmit(InApp inApp);
}
