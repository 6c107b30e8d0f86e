/*
 * Holds the @JavascriptInterface method that the in-app page's script calls on a click. onClick
 * turns the payload into an InAppAction. It then either records the click directly or hands it to
 * InAppUtils.inAppWasClicked, and reports the outcome to the optional CpShowInAppCallback. The
 * fields are set once in the constructor and shared by every call. A null show callback means
 * outcomes are not reported.
 */
package com.oblazo.capacitor.inapp.interfaces;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.PopupWindow;

import com.oblazo.android.commons.models.CoreAction;
import com.oblazo.android.inapp.Utils.EventUtils;
import com.oblazo.android.inapp.Utils.InAppUtils;
import com.oblazo.android.inapp.Utils.ShowInAppUtils;
import com.oblazo.android.inapp.models.InApp;
import com.oblazo.android.inapp.models.InAppAction;
import com.oblazo.capacitor.inapp.callbacks.CpShowInAppCallback;
import com.oblazo.capacitor.utils.CpPreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WebCpInAppInterface {
    Context context;
    InApp inApp;
    PopupWindow popupWindow;
    CpShowInAppCallback show;

    public WebCpInAppInterface(Context context,
                               InApp inApp,
                               PopupWindow popupWindow,
                               CpShowInAppCallback show) {
        this.context = context;
        this.inApp = inApp;
        this.popupWindow = popupWindow;
        this.show = show;
    }

    /**
     * WebView runs this on its own background bridge thread rather than the UI thread, so
     * callbacks fired from here run on that thread too.
     */
    @JavascriptInterface
    public void onClick(String action) {
        if (action != null) {
            try {
                // The payload must be a JSON object with an "action" key holding a string. A
                // missing key or malformed JSON is reported through onFail below.
                InAppAction inAppAction = new InAppAction(new JSONObject(action).getString("action"));
                // The intent is built for every parsed action but is only used by inAppWasClicked.
                final Intent intent = inAppAction.getIntent(context);
                boolean isApp = inAppAction.getType() == CoreAction.Type.APP;

                // When the isNotAction preference is set and the action is of APP type, the click
                // is recorded and reported without going through inAppWasClicked. Both didClicked
                // overloads fire in either branch.
                if (CpPreferenceUtils.isNotAction(context) && isApp) {
                    // The action is stored on the in-app first, so the object passed to
                    // addNewInAppClick and sendEventClick already carries it.
                    inApp.getProperties().setAction(inAppAction);
                    ShowInAppUtils.INSTANCE.addNewInAppClick(context, inApp);
                    EventUtils.INSTANCE.sendEventClick(context, inApp);
                    if (show != null) {
                        // The PopupWindow overload fires first, then the standard one.
                        show.didClicked(popupWindow, inApp, inAppAction);
                        show.didClicked(inApp, inAppAction);
                    }
                } else if (InAppUtils.INSTANCE.inAppWasClicked(context, inApp, inAppAction, intent, isApp)) {
                    if (show != null) {
                        show.didClicked(popupWindow, inApp, inAppAction);
                        show.didClicked(inApp, inAppAction);
                    }
                } else {
                    if (show != null) {
                        // A false result from inAppWasClicked is reported with a null WebView and
                        // a fixed message.
                        show.onFail(String.valueOf(inApp.getInAppId()), null, "WebCDVInAppInterface inAppWasClicked error");
                    }
                }
            } catch (JSONException e) {
                // For example, a payload of {} fails at getString("action") and ends up here with
                // the JSONException message.
                if (show != null) {
                    show.onFail(String.valueOf(inApp.getInAppId()), null, e.getMessage());
                }
            }
        } else {
            if (show != null) {
                show.onFail(String.valueOf(inApp.getInAppId()), null, "WebCDVInAppInterface no action");
            }
        }
    }


    }
