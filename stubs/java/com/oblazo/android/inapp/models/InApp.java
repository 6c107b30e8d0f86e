package com.oblazo.android.inapp.models;

import com.oblazo.android.commons.models.JsonModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the Oblazo Android SDK (not served by any registry): an in-app, read from the
 * in-app API's JSON, which has the shape the plugin's OblazoInAppParse writes; dates are epoch
 * milliseconds.
 */
public class InApp extends JsonModel {

    public InApp(JSONObject json) throws JSONException {
        super(json);
        for (String key : new String[]{"properties", "schema", "inAppShow"}) {
            if (object(key) == null) {
                this.json.put(key, new JSONObject());
            }
        }
    }

    public int getInAppId() {
        return json.optInt("inAppId");
    }

    public int getLastVersionId() {
        return json.optInt("lastVersionId");
    }

    public boolean isShowOnce() {
        return json.optBoolean("showOnce");
    }

    public Integer getCacheTtl() {
        return json.has("cacheTtl") ? json.optInt("cacheTtl") : null;
    }

    public Long getCreationDate() {
        return json.has("creationDate") ? json.optLong("creationDate") : null;
    }

    public Long getExpiredDate() {
        return json.has("expiredDate") ? json.optLong("expiredDate") : null;
    }

    public InAppProperties getProperties() {
        return new InAppProperties(object("properties"));
    }

    public InAppSchema getSchema() {
        return new InAppSchema(object("schema"));
    }

    public int getVersion() {
        return json.optInt("version");
    }

    public Map<String, String> getCustomData() {
        JSONObject data = object("customData");
        if (data == null) {
            return null;
        }
        Map<String, String> result = new HashMap<>();
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            result.put(key, data.optString(key));
        }
        return result;
    }

    public InAppShow getInAppShow() {
        return new InAppShow(object("inAppShow"));
    }

    public String getName() {
        return string("name");
    }

    public InAppFilters getFilters() {
        JSONObject filters = object("filters");
        return filters != null ? new InAppFilters(filters) : null;
    }

    public JSONObject toJson() throws JSONException {
        return json;
    }
}
