/*
 * Converts in-app message models and error models into JSONObjects, and a JSONArray into a String
 * array. jsonFromInApp is the entry point and hands nested objects to jsonFromProperties,
 * jsonFromSchema, jsonFromInAppShow and jsonFromAction. Nullable fields are left out rather than
 * written as null. Each method catches JSONException itself, logs it and returns the object built
 * so far, so the caller gets a possibly partial result instead of that exception.
 */
package com.oblazo.capacitor.utils;

import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.inapp.models.InApp;
import com.oblazo.android.inapp.models.InAppAction;
import com.oblazo.android.inapp.models.InAppErrorModel;
import com.oblazo.android.inapp.models.InAppProperties;
import com.oblazo.android.inapp.models.InAppSchema;
import com.oblazo.android.inapp.models.InAppShow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OblazoInAppParse {

    /**
     * The primitive fields inAppId, lastVersionId, showOnce and version are written
     * unconditionally; every other field is written only when non-null.
     */
    public static JSONObject jsonFromInApp(InApp inApp) {
        JSONObject json = new JSONObject();
        try {
            json.put("inAppId", inApp.getInAppId());
            json.put("lastVersionId", inApp.getLastVersionId());
            json.put("showOnce", inApp.isShowOnce());
            if (inApp.getCacheTtl() != null) json.put("cacheTtl", inApp.getCacheTtl());
            if (inApp.getCreationDate() != null) json.put("creationDate", inApp.getCreationDate());
            if (inApp.getExpiredDate() != null) json.put("expiredDate", inApp.getExpiredDate());
            if (inApp.getProperties() != null)
                json.put("properties", jsonFromProperties(inApp.getProperties()));
            if (inApp.getSchema() != null) json.put("schema", jsonFromSchema(inApp.getSchema()));
            json.put("version", inApp.getVersion());
            if (inApp.getCustomData() != null) {
                // customData is written as a nested JSONObject rather than as a string.
                json.put("customData", new JSONObject(inApp.getCustomData()));
            }
            if (inApp.getInAppShow() != null)
                json.put("inAppShow", jsonFromInAppShow(inApp.getInAppShow()));
            if (inApp.getName() != null) json.put("name", inApp.getName());
            if (inApp.getFilters() != null)
                json.put("filters", inApp.getFilters().toJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject jsonFromSchema(InAppSchema schema) {
        JSONObject json = new JSONObject();
        try {
            // The fields are copied with no null checks, and a null schema throws
            // NullPointerException, which this catch does not handle.
            json.put("code", schema.getCode());
            json.put("width", schema.getWidth());
            json.put("height", schema.getHeight());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject jsonFromInAppShow(InAppShow inAppShow) {
        JSONObject json = new JSONObject();
        try {
            // The counters and the dismissal flag are copied without null checks, under keys that
            // match the getters.
            json.put("timesClicked", inAppShow.getTimesClicked());
            json.put("timesShowed", inAppShow.getTimesShowed());
            json.put("wasDismissed", inAppShow.getWasDismissed());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject jsonFromProperties(InAppProperties properties) {
        JSONObject json = new JSONObject();
        try {
            if (properties.getAction() != null)
                json.put("action", jsonFromAction(properties.getAction()));
            if (properties.getContentUrl() != null) json.put("contentUrl", properties.getContentUrl());
            // showTime, numberOfShows, numberOfClicks and dismissForever are added
            // unconditionally, unlike the nullable action, contentUrl and layout.
            json.put("showTime", properties.getShowTime());
            // Only borderRadius is taken from the layout, and it sits at the top level of the
            // properties object instead of being nested.
            if (properties.getLayout() != null) json.put("borderRadius", properties.getLayout().getBorderRadius());
            json.put("numberOfShows", properties.getNumberOfShows());
            json.put("numberOfClicks", properties.getNumberOfClicks());
            json.put("dismissForever", properties.getDismissForever());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static JSONObject jsonFromAction(InAppAction action) {
        JSONObject json = new JSONObject();
        try {
            // destroy is written only when true, so a false flag leaves the key absent.
            if (action.isDestroy()) json.put("destroy", action.isDestroy());
            // topics is written as a JSON array.
            if (action.getTopics() != null) json.put("topics", new JSONArray(action.getTopics()));
            if (action.getType() != null) json.put("type", action.getType());
            if (action.getApp() != null) json.put("app", action.getApp());
            if (action.getUrl() != null) json.put("url", action.getUrl());
            if (action.getCall() != null) json.put("call", action.getCall());
            if (action.getMarket() != null) json.put("market", action.getMarket());
            if (action.getShare() != null) json.put("share", action.getShare());
            if (action.getWebview() != null) json.put("webview", action.getWebview());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * inApp is embedded as its toString() text, not as the nested object that jsonFromInApp
     * builds; a null inApp just leaves the key out.
     */
    public static JSONObject jsonFromInAppShowError(InApp inApp ,InAppErrorModel errorModel) {
        JSONObject json = new JSONObject();
        try {
            if (inApp != null) json.put("inApp", inApp.toString());
            json.put("errorCode", errorModel.getErrorCode());
            json.put("errorMessage", errorModel.getErrorMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Uses the same two keys as the InAppErrorModel overload below; Java picks the overload by the
     * static type of the argument.
     */
    public static JSONObject jsonFromErrorModel(ErrorModel errorModel) {
        JSONObject json = new JSONObject();
        try {
            json.put("errorCode", errorModel.getErrorCode());
            json.put("errorMessage", errorModel.getErrorMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject jsonFromErrorModel(InAppErrorModel errorModel) {
        JSONObject json = new JSONObject();
        try {
            json.put("errorCode", errorModel.getErrorCode());
            json.put("errorMessage", errorModel.getErrorMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The array length is fixed from json.length() up front. If getString throws at some index,
     * that slot and every later one stay null; a three-element array that fails at index 1 gives
     * [first, null, null].
     */
    public static String[] parseArrayList(JSONArray json) {
        String[] stringArray = new String[json.length()];
        try {
            for (int i = 0; i < json.length(); i++) {
                stringArray[i] = json.getString(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stringArray;
    }
}
