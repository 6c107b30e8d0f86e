package com.oblazo.android.customer.models;

import com.oblazo.android.commons.models.JsonModel;

import org.json.JSONObject;

/** Stands in for the Oblazo Android SDK (not served by any registry): a customer of the app. */
public class Customer extends JsonModel {
    public Customer(JSONObject json) {
        super(json);
    }

    public String getId() {
        return string("id");
    }

    public String getCustomerId() {
        return string("customerId");
    }

    public String getApplicationId() {
        return string("applicationId");
    }

    public String getCreatedAt() {
        return string("createdAt");
    }

    public String getUpdatedAt() {
        return string("updatedAt");
    }
}
