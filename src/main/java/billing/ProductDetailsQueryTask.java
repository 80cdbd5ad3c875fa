package billing;

import android.os.Bundle;

import app.billing.BillingSetupListener;
import app.billing2.BillingManager;
import app.billing2.BillingStatus;
import app.billing2.ProductQueryTask;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The older SKU query: asks the store for the details of the ids and gives them to the listener on
 * the main thread, or null when the store refuses.
 */
public final class ProductDetailsQueryTask implements Callable {

    public final BillingManager client;
    public final ArrayList ids;
    public final BillingSetupListener listener;

    public ProductDetailsQueryTask(BillingManager billingClient, ArrayList ids, BillingSetupListener listener) {
        this.client = billingClient;
        this.ids = ids;
        this.listener = listener;
    }

    @Override
    public final Object call() throws Exception {
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", this.ids);
        // Transaction 2 at API version 3, always for "inapp".
        Bundle reply = ProductQueryTask.call(this.client, 2, 3, query, "inapp");
        // null tells the listener the store refused, which is different from an empty list of
        // details. A bad JSON entry throws before the post, so the listener is not called.
        ArrayList<SkuDetails> details = null;
        if (BillingStatus.of(reply).responseCode == 0) {
            details = new ArrayList<>();
            for (String json : reply.getStringArrayList("DETAILS_LIST")) {
                details.add(new SkuDetails(json));
            }
        }
        final ArrayList<SkuDetails> result = details;
        this.client.handler.post(() -> this.listener.onSkuQueried(result));
        return null;
    }
}
