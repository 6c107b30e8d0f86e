package com.oblazo.android.push.models;

import com.oblazo.android.commons.models.JsonModel;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stands in for the Oblazo Android SDK (not served by any registry): this device's record. */
public class Device extends JsonModel {
    public Device(JSONObject json) {
        super(json);
    }

    public boolean getEnabled() {
        return json.optBoolean("enabled");
    }

    public String getDeviceId() {
        return string("deviceId");
    }

    public String getPushToken() {
        return string("pushToken");
    }

    public String getPlatform() {
        return string("platform");
    }

    public String getVersion() {
        return string("version");
    }

    public String getProductName() {
        return string("productName");
    }

    public String getProductVersion() {
        return string("productVersion");
    }

    public String getOsName() {
        return string("osName");
    }

    public String getOsVersion() {
        return string("osVersion");
    }

    public String getDeviceBrand() {
        return string("deviceBrand");
    }

    public String getDeviceModel() {
        return string("deviceModel");
    }

    public String getOperator() {
        return string("operator");
    }

    public String getDeviceType() {
        return string("deviceType");
    }

    public String getAppVersion() {
        return string("appVersion");
    }

    public String getLocale() {
        return string("locale");
    }

    public String getTimeZone() {
        return string("timeZone");
    }

    public int getTimeOffset() {
        return json.optInt("timeOffset");
    }

    public ExternalApp[] getExternalApps() {
        JSONArray apps = array("externalApps");
        ExternalApp[] result = new ExternalApp[apps != null ? apps.length() : 0];
        for (int i = 0; i < result.length; i++) {
            result[i] = new ExternalApp(apps.optJSONObject(i));
        }
        return result;
    }

    public String getExternalCode() {
        return string("externalCode");
    }
}
