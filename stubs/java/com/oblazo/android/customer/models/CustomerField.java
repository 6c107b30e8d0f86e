package com.oblazo.android.customer.models;

import com.oblazo.android.commons.models.JsonModel;

import org.json.JSONObject;

/** Stands in for the Oblazo Android SDK (not served by any registry): one field of a customer. */
public class CustomerField extends JsonModel {
    public CustomerField(JSONObject json) {
        super(json);
    }

    public String getCustomerFieldKey() {
        return string("customerFieldKey");
    }

    public String getCustomerFieldValue() {
        return string("customerFieldValue");
    }
}
