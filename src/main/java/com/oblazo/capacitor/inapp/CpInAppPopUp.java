/*
 * Builds and shows a popup window that hosts one in-app message in a WebView. The constructor
 * calls draw, which inflates the layout, sizes the window from the message schema and starts a
 * worker thread. That thread downloads the content HTML and passes it to CpInAppOblazo.drawInApp,
 * while draw goes on to show the window centered over a dimmed background. The popupWindow field
 * is assigned in draw and is then used by the close button, the click handlers, the show-time
 * timer and the dismiss listener, so draw has to run before any of them. Events are relayed to the
 * caller's CpShowInAppCallback whenever it is not null.
 */
package com.oblazo.capacitor.inapp;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.oblazo.android.R;
import com.oblazo.android.commons.utils.Log;
import com.oblazo.android.inapp.Utils.InAppPreferenceUtils;
import com.oblazo.android.inapp.Utils.PopUpUtils;
import com.oblazo.android.inapp.models.InApp;
import com.oblazo.android.inapp.models.InAppAction;
import com.oblazo.android.inapp.models.InAppErrorModel;
import com.oblazo.capacitor.inapp.callbacks.CpShowInAppCallback;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

public class CpInAppPopUp {

    /**
     * Tag log
     */
    private static final String TAG = "[IND]CpInAppPopUp";
    /***
     * instance log
     */
    private static Log log;

    /**
     * popup for showing the inapp widget
     */
    PopupWindow popupWindow;

    /**
     * Create a popup
     *
     * @param context
     * @param anchorView
     * @param inApp
     */
    public CpInAppPopUp(Context context, String url, View anchorView, InApp inApp, ImageButton closeIcon, boolean hideCloseButton, CpShowInAppCallback showInApp) {
        // showTime is handed straight to CountDownTimer, so it is in milliseconds, and 0 means no
        // automatic close.
        final int showTime = inApp.getProperties().getShowTime();
        draw(context, url, anchorView, inApp, closeIcon, hideCloseButton, showInApp);

        // onTick does nothing, so the 1000 ms interval has no effect. For example, a showTime of
        // 5000 reports onShowTimeFinished with 5000 and dismisses the popup after five seconds.
        if (showTime != 0) {
            CountDownTimer timer = new CountDownTimer(showTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {}

                @Override
                public void onFinish() {
                    if (showInApp != null) {
                        showInApp.onShowTimeFinished(inApp.getSchema().getCode(), null, showTime);
                    }
                    popupWindow.dismiss();
                }
            }.start();
            // Cancelling on dismiss stops the timer from firing onShowTimeFinished and dismissing
            // again after the popup was closed some other way.
            popupWindow.setOnDismissListener(timer::cancel);
        }
    }

    /**
     * Draw of popup
     *
     * @param context
     * @param urlContent
     * @param anchorView
     * @param inApp
     * @param imageCloseButton
     */
    public void draw(Context context, String urlContent, View anchorView, InApp inApp, ImageButton imageCloseButton, boolean hideCloseButton, CpShowInAppCallback show) {
        // Each draw replaces the shared static log.
        log = new Log(TAG, context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.webview_popup, null, false);
        WebView inAppPopUp = popupView.findViewById(R.id.inAppPopUp);
        ImageButton imageButton = popupView.findViewById(R.id.imageView);

        CardView cardView = popupView.findViewById(R.id.layoutWebView);
        RelativeLayout webViewLayout = popupView.findViewById(R.id.webViewLayout);
        // The window starts with the CardView as its content; setContentView later swaps in the
        // whole inflated view.
        popupWindow = new PopupWindow(cardView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The radius is applied only when properties, layout and border radius are all present.
        if(inApp.getProperties() != null && inApp.getProperties().getLayout() != null && inApp.getProperties().getLayout().getBorderRadius() != null){
            // Converts the border radius from dp to pixels, plus 0.5. For example, 8 dp at density
            // 2.0 gives 16.5 px. A non-numeric radius throws NumberFormatException outside the try
            // block.
            cardView.setRadius(Integer.parseInt(inApp.getProperties().getLayout().getBorderRadius()) * context.getResources().getDisplayMetrics().density + 0.5f);
        }

        try {
            // With hideCloseButton true, neither close button gets a listener here.
            if (!hideCloseButton) {
                if (imageCloseButton != null) {
                    // A supplied button without layout params gets wrap-content params aligned to
                    // the parent's end.
                    if (imageCloseButton.getLayoutParams() == null) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_END);
                        imageCloseButton.setLayoutParams(params);
                    }
                    // A view can have only one parent, and addView throws IllegalStateException
                    // otherwise, so the supplied button is first detached from any previous
                    // parent.
                    if (imageCloseButton.getParent() != null) {
                        ((ViewGroup) imageCloseButton.getParent()).removeView(imageCloseButton);
                    }
                    // The layout's own button is hidden when a custom one is supplied; otherwise
                    // it is made visible and used as the close button.
                    imageButton.setVisibility(View.GONE);
                    webViewLayout.addView(imageCloseButton);

                } else {
                    imageButton.setVisibility(View.VISIBLE);
                    imageCloseButton = imageButton;
                }
                // listener for close popup
                imageCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A dismiss-forever in-app is recorded through PopUpUtils before didClosed
                        // is reported and the window is dismissed.
                        if (inApp.getProperties().getDismissForever()) {
                            PopUpUtils.INSTANCE.addNewInAppToDismissForever(context, inApp);
                        }
                        if (show != null) {
                            show.didClosed();
                        }
                        popupWindow.dismiss();
                    }
                });
            }
            if (show != null) {
                // onSuccess fires before any content is downloaded or shown, so it means the popup
                // was set up, not that its HTML loaded.
                show.onSuccess(inApp);
            }
            
            // The schema size is multiplied by density and then passed through changeToDP, and one
            // scalePopUp factor is applied to both sides, which keeps the aspect ratio. For
            // example, a 300 by 250 schema at density 2.0 starts from 600 by 500 before those
            // helpers.
            float scale          = context.getResources().getDisplayMetrics().density;
            float width          = scale * inApp.getSchema().getWidth();
            width                = PopUpUtils.INSTANCE.changeToDP(context, width);
            float height         = scale * inApp.getSchema().getHeight();
            height               = PopUpUtils.INSTANCE.changeToDP(context, height);
            double scaleFactor   = PopUpUtils.INSTANCE.scalePopUp(width, height);
            popupWindow.setWidth((int) (width * scaleFactor));
            popupWindow.setHeight((int) (height * scaleFactor));

            // Network reads cannot run on the main thread, so the HTML is downloaded on a worker
            // thread. Lines are concatenated without newlines, and a failed download reaches onFail
            // and dismisses the popup.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // urlContent must be a complete URL; a malformed one throws into the catch
                        // below.
                        URL url = new URL(urlContent);
                        BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
                        String line = "";
                        String html = "";
                        try {
                            while ((line = in.readLine()) != null) {
                                html = html.concat(line);
                            }
                        } finally {
                            in.close();
                        }
                        /* replace the fixed size set by the dashboard so the content fills the webview */
                        html = html.replace("width:" + inApp.getSchema().getWidth()
                                + "px;height:" + inApp.getSchema().getHeight() + "px", "width:100%;height:100%");
                        // After the size rewrite, which turns width:300px;height:250px into
                        // width:100%;height:100% for a 300 by 250 schema, the doctype declaration
                        // is also removed. drawInApp then appends the SDK script.
                        html = html.replace("<!DOCTYPE html>", "");
                        // The wrapper passes each event on to show when it is not null. The click
                        // and form handlers call the superclass versions first.
                        CpInAppOblazo.drawInApp(context, inApp, inAppPopUp, html, popupWindow, new CpShowInAppCallback() {
                            @Override
                            public void onLoad(String code, WebView webView) {
                                if (show != null) {
                                    show.onLoad(code, webView);
                                }
                            }

                            @Override
                            public void onFail(String code, WebView webView, String message) {
                                if (show != null) {
                                    show.onFail(code, webView, message);
                                }
                            }

                            @Override
                            public void onShowTimeFinished(String code, WebView webView, int time) {
                                if (show != null) {
                                    show.onShowTimeFinished(code, webView, time);
                                }
                            }

                            @Override
                            public void didClicked(InApp inApp, InAppAction inAppAction) {
                                super.didClicked(inApp, inAppAction);
                                // WebView JavaScript interface calls arrive off the main thread,
                                // so the dismissal is posted to the main looper. It happens only
                                // when the closePopupWhenClicked preference is on.
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (InAppPreferenceUtils.INSTANCE.getClosePopupWhenClicked(context)) {
                                            popupWindow.dismiss();
                                        }
                                    }
                                });

                                if (show != null) {
                                    show.didClicked(inApp, inAppAction);
                                }
                            }

                            @Override
                            public void didClicked() {
                                // Same handling for a click that carries no action data.
                                super.didClicked();
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (InAppPreferenceUtils.INSTANCE.getClosePopupWhenClicked(context)) {
                                            popupWindow.dismiss();
                                        }
                                    }
                                });
                                if (show != null) {
                                    show.didClicked();
                                }
                            }

                            @Override
                            public void didFormSubmit(InApp inApp) {
                                super.didFormSubmit(inApp);
                                if (show != null) {
                                    show.didFormSubmit(inApp);
                                }
                            }

                            @Override
                            public void didFormError(InApp inApp, ArrayList<InAppErrorModel> errors) {
                                super.didFormError(inApp, errors);
                                if (show != null) {
                                    show.didFormError(inApp, errors);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // A failed download or rewrite reports onFail with the in-app code. The
                        // popup is dismissed through a post to the WebView, because this code runs
                        // on the worker thread.
                        e.printStackTrace();
                        if (show != null) {
                            show.onFail(inApp.getSchema().getCode(), inAppPopUp, e.getMessage());
                        }
                        inAppPopUp.post(popupWindow::dismiss);
                    }
                }
            }).start();

            // Runs right after the thread starts, without waiting for the download, and replaces
            // the CardView content with the full inflated view.
            popupWindow.setContentView(popupView);
            popupWindow.setFocusable(true);
            // Focusable together with outside-touchable lets a tap outside the window dismiss it.
            popupWindow.setOutsideTouchable(true);
            // The window is shown here, and its content appears once the worker finishes.
            darkBackground(context, anchorView);
            if (show != null) {
                // This three-argument onLoad includes the window and fires before the HTML has
                // loaded.
                show.onLoad(inApp.getSchema().getCode(), inAppPopUp, popupWindow);
            }
        } catch (Exception e) {
            // Setup failures, for example a null schema, report onFail with the layout's WebView.
            if (show != null) {
                show.onFail(inApp.getSchema().getCode(), inAppPopUp, e.getMessage());
            }
        }
    }

    /**
     * dark background
     *
     * @param context
     * @param anchorView
     */
    private void darkBackground(Context context, View anchorView) {
        // Shows the window centered in the anchor view's window, then dims what lies behind it.
        if (popupWindow != null) {
            popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            // Once the popup is shown, its container, the parent of the content view, carries
            // WindowManager.LayoutParams. Adding FLAG_DIM_BEHIND with dimAmount 0.5 darkens
            // everything behind the popup by half.
            if (anchorView != null && popupWindow.getContentView().getParent() != null) {
                View container = (View) popupWindow.getContentView().getParent();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams windowParams = (WindowManager.LayoutParams) container.getLayoutParams();
                windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                windowParams.dimAmount = 0.5f;
                wm.updateViewLayout(container, windowParams);
            }
        }
    }
}
