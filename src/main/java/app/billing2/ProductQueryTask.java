/*
 * Runs one billing-service transaction on an executor thread and posts the parsed outcome to the
 * main-thread handler, so each listener runs on the UI thread. The kind field picks the
 * transaction code and API level. Kind 0 sends product ids with code 2 at API 17, kinds 1 and 2
 * send a purchase token with codes 5 and 20 at API 9, and any other kind queries owned "inapp"
 * purchases with code 4 at API 9. The static call method writes the shared request layout and
 * returns the reply Bundle, both for every branch and for the older SKU query.
 */
package app.billing2;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import app.billing.BillingSetupListener;
import app.billing.PurchaseListener;

import billing.ProductDetails;
import billing.ProductQueryItem;
import billing.ProductQueryParams;

import com.google.android.gms.internal.play_billing.I0;
import com.google.android.gms.internal.play_billing.x_2;

import listeners.ResponseListener;
import params.ConsumeParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Makes one call to the billing service, chosen by kind, and gives its result to the listener on
 * the main thread: 0 product details, 1 consume, 2 acknowledge, 3 owned purchases.
 */
public final class ProductQueryTask implements Callable {

    public final BillingManager client;
    public final Object params;
    public final Object listener;
    public final int kind;

    public ProductQueryTask(BillingManager billingClient, Object params, Object listener, int kind) {
        this.client = billingClient;
        this.params = params;
        this.listener = listener;
        this.kind = kind;
    }

    /**
     * The owned-purchases form: no params and kind 3, which falls to the default branch.
     */
    public ProductQueryTask(BillingManager billingClient, PurchaseListener purchaseListener) {
        this(billingClient, null, purchaseListener, 3);
    }

    @Override
    public final Object call() throws Exception {
        switch (this.kind) {
            case 0: {
                List products = ((ProductQueryParams) this.params).products;
                ArrayList<String> ids = new ArrayList<>();
                for (Object item : products) {
                    ids.add(((ProductQueryItem) item).productId);
                }
                Bundle query = new Bundle();
                query.putStringArrayList("ITEM_ID_LIST", ids);
                // The type of the first item is sent for the whole list, so the list must not be
                // empty; get(0) throws on an empty one.
                Bundle reply = call(this.client, 2, 17, query, ((ProductQueryItem) products.get(0)).productType);
                final ArrayList<ProductDetails> details = new ArrayList<>();
                // Any non-zero code leaves details empty, so the listener gets an empty list,
                // never null.
                if (BillingStatus.of(reply).responseCode == 0) {
                    for (String json : reply.getStringArrayList("DETAILS_LIST")) {
                        details.add(new ProductDetails(json));
                    }
                }
                this.client.handler.post(() -> ((PurchaseListener) this.listener).onProductsQueried(details));
                return null;
            }
            case 1: {
                final BillingStatus result = BillingStatus.of(call(this.client, 5, 9, null, ((ConsumeParams) this.params).token));
                // The consume result goes to ResponseListener's static logger on the main thread.
                this.client.handler.post(() -> ResponseListener.logError(result));
                return null;
            }
            case 2: {
                final BillingStatus result = BillingStatus.of(call(this.client, 20, 9, null, ((ConsumeParams) this.params).token));
                this.client.handler.post(() -> ((BillingSetupListener) this.listener).onAcknowledgeResponse(result));
                return null;
            }
            default: {
                // Varargs gives two strings, "inapp" and null, so a null string is written after
                // the type.
                Bundle reply = call(this.client, 4, 9, null, "inapp", null);
                final BillingStatus result = BillingStatus.of(reply);
                // Owned purchases use the same list keys as the purchase broadcast, so the
                // receiver's parser reads them.
                final List purchases = PurchaseReceiver.purchases(reply);
                this.client.handler.post(() -> ((PurchaseListener) this.listener).onPurchasesQueried(result, purchases));
                return null;
            }
        }
    }

    /**
     * One binder call: the API version, the package, the strings, then the bundle when there is
     * one. The service answers with a Bundle.
     */
    public static Bundle call(BillingManager client, int code, int apiVersion, Bundle extras, String... strings) throws RemoteException {
        x_2 proxy = (x_2) client.service;
        Parcel data = proxy.c();
        data.writeInt(apiVersion);
        data.writeString(client.context.getPackageName());
        for (String string : strings) {
            data.writeString(string);
        }
        if (extras != null) {
            // The int 1 marks a Bundle as present before its contents; with no extras, nothing
            // follows the strings.
            data.writeInt(1);
            extras.writeToParcel(data, 0);
        }
        Parcel reply = proxy.d(data, code);
        Bundle bundle = (Bundle) I0.a(reply, Bundle.CREATOR);
        // The reply parcel is recycled only after the Bundle has been read from it.
        reply.recycle();
        return bundle;
    }
}
