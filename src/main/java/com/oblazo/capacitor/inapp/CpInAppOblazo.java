/*
 * Shows an in-app message, identified by a code, in a popup. The configuration-taking showPopUp
 * applies any given configuration and runs inAppValidations, which asks ShowInAppUtils to look the
 * code up with filters. A message found there is shown directly; a missing one is fetched with
 * InAppOblazo.inAppGet, stored and then shown. The expired, dismissed-forever, shown-too-often and
 * click-out outcomes are only relayed to the caller. CpInAppPopUp builds the window and calls back
 * into drawInApp to fill its WebView, and every drawInApp call writes the one static htmlFinal
 * field.
 */
package com.oblazo.capacitor.inapp;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.commons.utils.Log;
import com.oblazo.android.inapp.InAppConfiguration;
import com.oblazo.android.inapp.InAppConstants;
import com.oblazo.android.inapp.InAppOblazo;
import com.oblazo.android.inapp.Utils.EventUtils;
import com.oblazo.android.inapp.Utils.InAppValidations;
import com.oblazo.android.inapp.Utils.ShowInAppUtils;
import com.oblazo.android.inapp.callbacks.GetInAppCallback;
import com.oblazo.android.inapp.callbacks.InAppCallback;
import com.oblazo.android.inapp.models.InApp;
import com.oblazo.android.inapp.models.InAppErrorModel;
import com.oblazo.capacitor.inapp.callbacks.CpShowInAppCallback;
import com.oblazo.capacitor.inapp.interfaces.WebCpInAppInterface;

public class CpInAppOblazo {
    /**
     * TAG log
     */
    private static final String TAG = "[IND]CpInAppOblazo";

    /***
     * Concrete implementation of the popup
     */
    static CpInAppPopUp popUp;

    /**
     * Log instance
     */
    private static Log log;
    /**
     * html with data view
     */
    private static String htmlFinal;

    /**
     * Shows a widget on the view with a particular key, and that has not expired
     *
     * @param configuration
     * @param context
     * @param anchorView
     * @param inAppCode
     */
    public static void showPopUp(InAppConfiguration configuration, Context context, View anchorView, String inAppCode, ImageButton imageCloseButton, boolean hideCloseButton, CpShowInAppCallback showInAppCallback) {
        // A null configuration keeps whatever configuration InAppOblazo already holds.
        if (configuration != null) {
            InAppOblazo.setConfiguration(context, configuration);
        }
        inAppValidations(context, anchorView, inAppCode, imageCloseButton, hideCloseButton, showInAppCallback);
    }

    /**
     * The widget is shown by the code
     * with the criteria that it must be valid and not expired
     *
     * @param context
     * @param v
     * @param code
     * @param imageButton personalized Element to close the inapp (Optional)
     */
    public static void inAppValidations(Context context, View v, String code, ImageButton imageButton, boolean hideCloseButton, CpShowInAppCallback showInApp) {
        // When the request format is not valid, nothing happens and no callback is invoked.
        // Otherwise the callback below chooses between showing, fetching or reporting.
        if (InAppValidations.INSTANCE.isValidFormatRequest(context)) {
            ShowInAppUtils.INSTANCE.inAppWithFilters(context, code, v, imageButton, hideCloseButton, true, new GetInAppCallback() {
                @Override
                public void didFound(InApp inApp) {
                    // Found: shown without fetching again.
                    showPopUp(context, v, inApp, imageButton, hideCloseButton, showInApp);
                }

                @Override
                public void notFound() {
                    // Not found: fetched by code through createPopUp.
                    createPopUp(context, v, code, imageButton, hideCloseButton, showInApp);
                }

                @Override
                public void didExpired(InApp inApp, InAppErrorModel error) {
                    // This and the next three outcomes show nothing; each is only forwarded,
                    // guarded against a null callback.
                    if (showInApp != null) {
                        showInApp.didExpired(inApp, error);
                    }
                }

                @Override
                public void didDismissForever(InApp inApp, InAppErrorModel error) {
                    if (showInApp != null) {
                        showInApp.didDismissForever(inApp, error);
                    }
                }

                @Override
                public void didShowManyTimes(InApp inApp, InAppErrorModel error) {
                    if (showInApp != null) {
                        showInApp.didShowManyTimes(inApp, error);
                    }
                }

                @Override
                public void didClickOut(InApp inApp, InAppErrorModel error) {
                    if (showInApp != null) {
                        showInApp.didClickOut(inApp, error);
                    }
                }
            }, showInApp);
        }
    }


    /**
     * Search or Create new popup
     *
     * @param context
     * @param parentView
     * @param code
     * @param imageButtonClose personalized image button
     */
    public static void createPopUp(Context context, View parentView, String code, ImageButton imageButtonClose, boolean hideCloseButton, CpShowInAppCallback showInApp) {
        // On success the fetched in-app is stored through addNewInApp, and the stored copy it
        // returns is what gets shown, not the raw response.
        InAppOblazo.inAppGet(context, code, new InAppCallback(context) {
            @Override
            public void onSuccess(InApp inApp) {
                InApp storedInApp = ShowInAppUtils.INSTANCE.addNewInApp(context, inApp);
                showPopUp(context, parentView, storedInApp, imageButtonClose, hideCloseButton, showInApp);
            }

            @Override
            public void onFail(ErrorModel error) {
                if (showInApp != null) {
                    // Reports the code and the SDK's error text with a null WebView, because no
                    // popup exists yet.
                    showInApp.onFail(code, null, error.getErrorMessage().getErrorMessage());
                }

            }
        });
    }


    /**
     * Create popup
     * Open running
     *
     * @param context
     * @param anchorView
     * @param inApp
     */
    public static void showPopUp(Context context, View anchorView, InApp inApp, ImageButton closeIcon, boolean hideCloseButton, CpShowInAppCallback showInApp) {
        // Each call replaces the shared static log.
        log = new Log(TAG, context);
        // getContentUrl runs on a background thread. The popup is built in onPostExecute, which
        // AsyncTask runs on the main thread, where views must be created.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return inApp.getProperties().getContentUrl();
            }

            @Override
            protected void onPostExecute(String urlContent) {
                super.onPostExecute(urlContent);
                // The constructor draws and shows the popup itself, so the instance is not kept.
                new CpInAppPopUp(context, urlContent, anchorView, inApp, closeIcon, hideCloseButton, showInApp);
            }
        }.execute();
    }

    /**
     * Load webview content and draws it in the popup
     *
     * @param context
     * @param inApp
     * @param webView
     * @param urlContent
     * @param popupWindow
     */
    public static void drawInApp(final Context context, final InApp inApp, WebView webView, String urlContent, PopupWindow popupWindow, CpShowInAppCallback showInAppCallback) {
        // drawInApp is called from CpInAppPopUp's download thread, and WebView setup and loading
        // must run on the view's UI thread, so the work is posted to the WebView.
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // JavaScript is enabled so the appended SDK script and the bridge interface
                    // can run.
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setHorizontalScrollBarEnabled(false);
                    webView.setVerticalScrollBarEnabled(false);
                    webView.getSettings().setUseWideViewPort(true);
                    webView.getSettings().setLoadWithOverviewMode(true);

                    // Placeholders written as {{key}} are replaced with custom data values. For
                    // example, with key title mapped to Sale, "Get {{title}}" becomes "Get Sale".
                    // Below API 24 (N) Map.forEach is unavailable, so placeholders stay as
                    // written.
                    htmlFinal = urlContent;
                    if (inApp.getCustomData() != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            inApp.getCustomData().forEach((key, value) -> {
                                htmlFinal = htmlFinal.replace("{{" + key + "}}", value);
                            });
                        }
                    }
                    // Exposes the interface to page JavaScript under the name
                    // "InAppOblazoInterface", which the appended SDK script is expected to
                    // call.
                    webView.addJavascriptInterface(new WebCpInAppInterface(context, inApp, popupWindow, showInAppCallback), OBLAZO_INTERFACE);
                    // Loads the HTML inline with a null base URL, with the SDK's script string
                    // appended after the content.
                    webView.loadDataWithBaseURL(null, htmlFinal + InAppConstants.INSTANCE.getSCRIPT(), "text/html; charset=utf-8", "utf8", null);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The print event is sent in finally, so it is reported even when WebView
                    // setup throws.
                    EventUtils.INSTANCE.sendEventPrint(context, inApp);
                }
            }
        });
    }

    /*** CONSTANTS ***/
    private static final String OBLAZO_INTERFACE = "InAppOblazoInterface";
}
