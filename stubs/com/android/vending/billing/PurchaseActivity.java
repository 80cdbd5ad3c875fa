// Stand-in for the Play Store's purchase screen (a host that can't be had here): it answers at once,
// through the PURCHASES_UPDATED broadcast, with the store's next purchase or USER_CANCELED.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks the current store to buy, then broadcasts the signed purchase or a cancel to the caller's
 * package; with no store built, it answers code 6.
 */
public class PurchaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = getIntent().getStringExtra("packageName");
        Intent answer = new Intent("com.android.vending.billing.PURCHASES_UPDATED").setPackage(packageName);
        try {
            JSONObject purchase = BillingService.current.buy(getIntent().getStringExtra("productId"), packageName);
            if (purchase == null) {
                answer.putExtra("RESPONSE_CODE", 1).putExtra("DEBUG_MESSAGE", "User canceled.");
            } else {
                ArrayList<String> json = new ArrayList<>();
                json.add(purchase.toString());
                ArrayList<String> signatures = new ArrayList<>();
                signatures.add(BillingService.current.sign(purchase.toString()));
                answer.putExtra("RESPONSE_CODE", 0)
                        .putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", json)
                        .putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", signatures);
            }
        } catch (Exception e) {
            answer.putExtra("RESPONSE_CODE", 6).putExtra("DEBUG_MESSAGE", e.toString());
        }
        sendBroadcast(answer);
        finish();
    }
}
