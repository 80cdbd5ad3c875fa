/*
 * Turns the PURCHASES_UPDATED broadcast's extras into a BillingStatus and a list of Purchase
 * objects and passes both to the listener given at construction. The static purchases method also
 * parses the owned-purchases reply in ProductQueryTask, because both Bundles use the same keys.
 */
package app.billing2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the store's PURCHASES_UPDATED broadcast and hands its result and purchases on.
 */
public final class PurchaseReceiver extends BroadcastReceiver {

    public final PurchaseUpdateListener listener;
    /**
     * Set by BillingManager to the holder that carries this receiver and the application context.
     */
    public ProductParamsBuilder holder;
    public boolean registered;

    public PurchaseReceiver(PurchaseUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        this.listener.onPurchasesUpdated(BillingStatus.of(extras), purchases(extras));
    }

    /**
     * Makes a Purchase from each JSON and signature that the store sent; a bad entry is skipped.
     */
    public static List purchases(Bundle bundle) {
        ArrayList<String> json = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        ArrayList<Purchase> list = new ArrayList<>();
        // A missing data list gives an empty list; entry i is paired with signature i.
        for (int i = 0; json != null && i < json.size(); i++) {
            try {
                list.add(new Purchase(json.get(i), signatures.get(i)));
            } catch (Exception e) {
                com.google.android.gms.internal.play_billing.n_2.e("BillingClient", "Got an exception trying to decode the purchase: " + e);
            }
        }
        return list;
    }
}
