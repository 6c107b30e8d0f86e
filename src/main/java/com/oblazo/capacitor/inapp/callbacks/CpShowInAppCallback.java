/*
 * Adapts ShowInAppCallback for the Capacitor layer by overriding its events with empty bodies. A
 * subclass, such as the anonymous one in showPopUp, then overrides only the events it reports. It
 * also adds onLoad and didClicked overloads that take the PopupWindow. These are not overrides,
 * and WebCpInAppInterface calls the didClicked one just before the standard overload.
 */
package com.oblazo.capacitor.inapp.callbacks;

import android.webkit.WebView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblazo.android.inapp.callbacks.ShowInAppCallback;
import com.oblazo.android.inapp.models.InApp;
import com.oblazo.android.inapp.models.InAppAction;
import com.oblazo.android.inapp.models.InAppErrorModel;

import java.util.ArrayList;

public class CpShowInAppCallback extends ShowInAppCallback {

    @Override
    public void onSuccess(@NonNull InApp inApp) {}

    @Override
    public void onFail(String inAppId, @Nullable WebView webView, @NonNull String errorMessage) {}

    @Override
    public void onShowTimeFinished(String inAppId, WebView webView, int time) {

    }

    @Override
    public void onLoad(String inAppId, @NonNull WebView webView){

    }

    public void onLoad(String inAppId, @NonNull WebView webView, @NonNull PopupWindow popupWindow){

    }

    @Override
    public void didClicked(@NonNull InApp inApp,
                           @NonNull InAppAction action){

    }

    /**
     * Popup-aware overload, empty here. The showPopUp subclass does not override it, so calling it
     * there has no effect.
     */
    public void didClicked(@NonNull PopupWindow popupWindow,
                           @NonNull InApp inApp,
                           @NonNull InAppAction action){

    }

    @Override
    public void didClosed() {

    }

    @Override
    public void didExpired(@NonNull InApp inApp, @NonNull InAppErrorModel error) {

    }

    @Override
    public void didClickOut(@NonNull InApp inApp, @NonNull InAppErrorModel error) {

    }

    @Override
    public void didShowManyTimes(@NonNull InApp inApp, @NonNull InAppErrorModel error) {

    }

    @Override
    public void didDismissForever(@NonNull InApp inApp, @NonNull InAppErrorModel error) {

    }

    @Override
    public void didFormError(@NonNull InApp inApp, @Nullable ArrayList<InAppErrorModel> error) {

    }

    @Override
    public void didFormSubmit(@NonNull InApp inApp) {

    }



}
