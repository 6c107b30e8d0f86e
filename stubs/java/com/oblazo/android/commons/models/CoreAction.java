package com.oblazo.android.commons.models;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.oblazo.android.push.utils.PushPreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the Oblazo Android SDK (not served by any registry): what a tap does. Without a
 * type it opens the app, and it closes the notification unless "destroy" is false.
 */
public class CoreAction extends JsonModel {

    public enum Type { APP, URL, CALL, MARKET, SHARE }

    public CoreAction(JSONObject json) {
        super(json);
    }

    public Type getType() {
        try {
            return Type.valueOf(json.optString("type", "APP").toUpperCase());
        } catch (IllegalArgumentException e) {
            return Type.APP;
        }
    }

    public boolean isDestroy() {
        return json.optBoolean("destroy", true);
    }

    public String[] getTopics() {
        JSONArray topics = array("topics");
        if (topics == null) {
            return null;
        }
        String[] result = new String[topics.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = topics.optString(i);
        }
        return result;
    }

    public String topicsToString() {
        return String.join(",", getTopics());
    }

    public String getApp() {
        return string("app");
    }

    public String getUrl() {
        return string("url");
    }

    public String getCall() {
        return string("call");
    }

    public String getMarket() {
        return string("market");
    }

    public String getShare() {
        return string("share");
    }

    public int getClickedButton() {
        return json.optInt("clickedButton", -1);
    }

    public void setClickedButton(int clickedButton) {
        try {
            json.put("clickedButton", clickedButton);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public JSONObject toJson() {
        return json;
    }

    /** The intent that carries the action out; APP opens the configured default activity. */
    public Intent getIntent(Context context) {
        switch (getType()) {
            case URL:
                return new Intent(Intent.ACTION_VIEW, Uri.parse(getUrl()));
            case CALL:
                return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getCall()));
            case MARKET:
                return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getMarket()));
            case SHARE:
                return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, getShare());
            default:
                String activity = PushPreferenceUtils.getDefaultActivity(context);
                return activity != null ? new Intent().setClassName(context, activity)
                        : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
    }
}
