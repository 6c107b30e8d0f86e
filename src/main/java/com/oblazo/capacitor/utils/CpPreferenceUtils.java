/*
 * Keeps the plugin's push-related values in one private SharedPreferences file. Public setters go
 * through savePreferences, which handles only String and Boolean values and writes synchronously
 * with commit. Getters read back through typed helpers, which return null when the context is
 * null.
 */
package com.oblazo.capacitor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Clase de gestion de valores de configuración para SharedPreferences
 */

public class CpPreferenceUtils {

    /**
     * All keys live in this one file, so renaming it orphans values stored earlier.
     */
    private final static String SHARED_PREFERENCES_NAME = "OblazoCordovaPreferences";
    private final static String SHARED_PREFERENCES_URL_KEY = "OblazoCordovaPreferences.getPushKey";
    private final static String SHARED_PREFERENCES_NATIVE_URL_KEY = "OblazoCordovaPreferences.getNativePushKey";
    private final static String SHARED_PREFERENCES_PUSH_STRING = "OblazoCordovaPreferences.getPushString";
    private final static String SHARED_PREFERENCES_INAPP_NO_ACTION = "OblazoCordovaPreferences.noActionInApp";

    /**
     * Returns the result of commit(). A value of any other type, an Integer for example, is
     * ignored and false is returned. The public setters discard this result.
     */
    private static boolean savePreferences(Context context, Object value, String key) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = null;
        if (preferences != null) {
            editor = preferences.edit();
        }
        if (editor != null) {
            if (value instanceof String) {
                return editor.putString(key, (String)value).commit();
            } else if (value instanceof Boolean) {
                return editor.putBoolean(key, (Boolean)value).commit();
            }
        }
        return false;
    }

    /**
     * Returns null when context is null or the key was never written.
     */
    private static String getSharedPreferencesString(Context context, String key) {
        String r = null;
        if (context!= null) {
            SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
            if (preferences != null) {
                r = preferences.getString(key, null);
            }
        }
        return r;
    }

    /**
     * A missing key gives false, but a null context gives null.
     */
    private static Boolean getSharedPreferencesBoolean(Context context, String key) {
        Boolean r = null;
        if (context!= null) {
            SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
            if (preferences != null) {
                r = preferences.getBoolean(key, false);
            }
        }
        return r;
    }

    public static String getPushUrl(Context context) {
        return getSharedPreferencesString(context, SHARED_PREFERENCES_URL_KEY);
    }

    /**
     * A null url stores nothing, because null is neither String nor Boolean, so any earlier value
     * stays in place.
     */
    public static void setPushUrl(Context context, String url) {
        savePreferences(context, url, SHARED_PREFERENCES_URL_KEY);
    }


    public static String getNativePushUrl(Context context) {
        return getSharedPreferencesString(context, SHARED_PREFERENCES_NATIVE_URL_KEY);
    }

    public static void setNativePushUrl(Context context, String url) {
        savePreferences(context, url, SHARED_PREFERENCES_NATIVE_URL_KEY);
    }

    public static String getPushString(Context context) {
        return getSharedPreferencesString(context, SHARED_PREFERENCES_PUSH_STRING);
    }

    /**
     * Written by CpOblazoHiddenActivity when a push is tapped while no interface is registered.
     */
    public static void setPushString(Context context, String pushString) {
        savePreferences(context, pushString, SHARED_PREFERENCES_PUSH_STRING);
    }

    public static boolean isNotAction(Context context) {
        // Returns false when the flag was never set.
        return getSharedPreferencesBoolean(context, SHARED_PREFERENCES_INAPP_NO_ACTION);
    }

    public static void setNoAction(Context context, boolean noAction) {
        savePreferences(context, noAction, SHARED_PREFERENCES_INAPP_NO_ACTION);
    }

}
