package com.oblazo.android.commons.utils;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/** Stands in for the Oblazo Android SDK (not served by any registry): topics kept as code: subscribed. */
public class TopicsUtils {
    /** Marks the topics subscribed or not under that key; answers every topic so far. */
    public static JSONObject mark(SharedPreferences preferences, String key, String[] codes, boolean subscribed) {
        try {
            JSONObject topics = new JSONObject(preferences.getString(key, "{}"));
            for (String code : codes) {
                topics.put(code, subscribed);
            }
            preferences.edit().putString(key, topics.toString()).commit();
            return topics;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
