package com.oblazo.android.push;

import org.json.JSONException;
import org.json.JSONObject;

/** Stands in for the Oblazo Android SDK (not served by any registry): the settings of init. */
public class Configuration {
    private final JSONObject settings;

    private Configuration(JSONObject settings) {
        this.settings = settings;
    }

    public JSONObject getSettings() {
        return settings;
    }

    public static class Builder {
        private final JSONObject settings = new JSONObject();

        public Builder(String appKey, String senderId) {
            put("appKey", appKey).put("senderId", senderId);
        }

        public Builder setDefaultActivity(String defaultActivity) {
            return put("defaultActivity", defaultActivity);
        }

        public Builder setAutoRequestPermissionLocation(boolean requestLocation) {
            return put("requestLocation", requestLocation);
        }

        public Builder setProductName(String productName) {
            return put("productName", productName);
        }

        public Builder setProductVersion(String productVersion) {
            return put("productVersion", productVersion);
        }

        public Builder wifiFilterEnabled(boolean wifiFilterEnabled) {
            return put("wifiFilterEnabled", wifiFilterEnabled);
        }

        public Builder setUrlDeviceApi(String urlDeviceApi) {
            return put("urlDeviceApi", urlDeviceApi);
        }

        public Builder setUrlInboxApi(String urlInboxApi) {
            return put("urlInboxApi", urlInboxApi);
        }

        public Builder setAlwaysLaunchOnInit(boolean alwaysLaunchOnInit) {
            return put("alwaysLaunchOnInit", alwaysLaunchOnInit);
        }

        public Builder setAutoRequestPushPermission(boolean autoRequestPushPermission) {
            return put("autoRequestPushPermission", autoRequestPushPermission);
        }

        public Builder setAvoidCypher(boolean avoidCypher) {
            return put("avoidCypher", avoidCypher);
        }

        public Configuration build() {
            return new Configuration(settings);
        }

        private Builder put(String key, Object value) {
            try {
                settings.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }
    }
}
