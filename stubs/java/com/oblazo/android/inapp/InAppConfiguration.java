package com.oblazo.android.inapp;

/** Stands in for the Oblazo Android SDK (not served by any registry): where in-apps come from. */
public class InAppConfiguration {
    public static final String DEFAULT_URL_INAPP_API = "https://inapp-api.oblazo.com/v1";
    private final String appKey;
    private final String urlInAppApi;

    public InAppConfiguration(String appKey, String urlInAppApi) {
        this.appKey = appKey;
        this.urlInAppApi = urlInAppApi != null ? urlInAppApi : DEFAULT_URL_INAPP_API;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getUrlInAppApi() {
        return urlInAppApi;
    }
}
