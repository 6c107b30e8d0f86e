package com.oblazo.android.commons.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the Oblazo Android SDK (not served by any registry): the base of its models, each
 * backed by the JSON it was read from. Nested values may arrive as JSON text (as in an FCM data
 * map); they are parsed once and kept as JSON.
 */
public abstract class JsonModel {
    protected final JSONObject json;

    protected JsonModel(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    protected String string(String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    protected JSONObject object(String key) {
        Object value = parsed(key, false);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    protected JSONArray array(String key) {
        Object value = parsed(key, true);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    /** The value under that key, JSON text parsed (and kept) as an array or an object. */
    private Object parsed(String key, boolean array) {
        Object value = json.opt(key);
        if (value instanceof String && !((String) value).isEmpty()) {
            try {
                value = array ? new JSONArray((String) value) : new JSONObject((String) value);
                json.put(key, value);
            } catch (JSONException e) {
                return null;
            }
        }
        return value;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
