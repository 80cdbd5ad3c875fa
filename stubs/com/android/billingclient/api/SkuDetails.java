// Stand-in for the Play Billing library (not served by Maven Central): a product's details from the older SKU API; toString is its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {
    public final String json;
    public final JSONObject parsed;

    public SkuDetails(String json) throws JSONException {
        this.json = json;
        this.parsed = new JSONObject(json);
    }

    public String getSku() {
        return parsed.optString("productId");
    }

    @Override
    public String toString() {
        // The library's class prefixes "SkuDetails: " here.
        return json;
    }
}
