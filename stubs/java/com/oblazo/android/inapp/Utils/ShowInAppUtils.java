package com.oblazo.android.inapp.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageButton;

import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.inapp.callbacks.GetInAppCallback;
import com.oblazo.android.inapp.callbacks.InAppCallback;
import com.oblazo.android.inapp.callbacks.ShowInAppCallback;
import com.oblazo.android.inapp.models.InApp;
import com.oblazo.android.inapp.models.InAppErrorModel;
import com.oblazo.android.inapp.models.InAppProperties;
import com.oblazo.android.inapp.models.InAppShow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the Oblazo Android SDK (not served by any registry): the in-apps kept on the
 * device by schema code, with how often each was shown and clicked, and the filters on them.
 */
public class ShowInAppUtils {
    public static final ShowInAppUtils INSTANCE = new ShowInAppUtils();

    private ShowInAppUtils() {
    }

    /** Keeps the in-app (with the counts already kept for its code) and answers it. */
    public InApp addNewInApp(Context context, InApp inApp) {
        try {
            JSONObject stored = stored(context).optJSONObject(inApp.getSchema().getCode());
            if (stored != null) {
                inApp.toJson().put("inAppShow", stored.getJSONObject("inAppShow"));
            }
            return save(context, inApp);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void addNewInAppClick(Context context, InApp inApp) {
        count(context, inApp, "timesClicked");
    }

    public void inAppWasShown(Context context, InApp inApp, InAppCallback callback) {
        if (inApp.getSchema().getCode() == null) {
            callback.onFail(new ErrorModel(400, "The in-app has no schema code"));
        } else {
            callback.onSuccess(count(context, inApp, "timesShowed"));
        }
    }

    /** Answers the kept in-app of that code unless it is expired, dismissed or used up. */
    public void inAppWithFilters(Context context, String code, View view, ImageButton closeButton, boolean hideCloseButton,
                                 boolean applyFilters, GetInAppCallback callback, ShowInAppCallback showInAppCallback) {
        JSONObject stored = stored(context).optJSONObject(code);
        if (stored == null) {
            callback.notFound();
            return;
        }
        try {
            InApp inApp = new InApp(stored);
            InAppProperties properties = inApp.getProperties();
            InAppShow show = inApp.getInAppShow();
            if (!applyFilters) {
                callback.didFound(inApp);
            } else if (inApp.getExpiredDate() != null && inApp.getExpiredDate() < System.currentTimeMillis()) {
                callback.didExpired(inApp, new InAppErrorModel(1, "The in-app has expired"));
            } else if (show.getWasDismissed()) {
                callback.didDismissForever(inApp, new InAppErrorModel(2, "The in-app was dismissed forever"));
            } else if ((inApp.isShowOnce() && show.getTimesShowed() > 0)
                    || (properties.getNumberOfShows() > 0 && show.getTimesShowed() >= properties.getNumberOfShows())) {
                callback.didShowManyTimes(inApp, new InAppErrorModel(3, "The in-app was shown too many times"));
            } else if (properties.getNumberOfClicks() > 0 && show.getTimesClicked() >= properties.getNumberOfClicks()) {
                callback.didClickOut(inApp, new InAppErrorModel(4, "The in-app was clicked too many times"));
            } else {
                callback.didFound(inApp);
            }
        } catch (JSONException e) {
            callback.notFound();
        }
    }

    /** Adds one to a count of the kept in-app (keeping it first if it is new); "wasDismissed" is set. */
    InApp count(Context context, InApp inApp, String counter) {
        try {
            JSONObject stored = stored(context).optJSONObject(inApp.getSchema().getCode());
            InApp kept = stored != null ? new InApp(stored) : inApp;
            JSONObject show = kept.toJson().getJSONObject("inAppShow");
            show.put(counter, counter.equals("wasDismissed") ? (Object) true : show.optInt(counter) + 1);
            return save(context, kept);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject stored(Context context) {
        try {
            return new JSONObject(InAppPreferenceUtils.INSTANCE.get(context).getString(InAppPreferenceUtils.IN_APPS, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private InApp save(Context context, InApp inApp) throws JSONException {
        SharedPreferences preferences = InAppPreferenceUtils.INSTANCE.get(context);
        JSONObject all = stored(context).put(inApp.getSchema().getCode(), inApp.toJson());
        preferences.edit().putString(InAppPreferenceUtils.IN_APPS, all.toString()).commit();
        return inApp;
    }
}
