/*
 * Receives product-detail and purchase results for a PaymentClient. It stores product lists and
 * marks them loaded when non-empty, and forwards purchases to reportPurchases only on a success
 * code.
 */
package app.billing;

import app.billing2.BillingStatus;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseListener
{
    public PurchaseListener(PaymentClient paymentClient)
    {
        this.payments = paymentClient;
    }

    public final PaymentClient payments;

    public void onProductsQueried(ArrayList productDetails)
    {
        payments.productDetails = productDetails;
        // The list must be non-null, since callers report failure with an empty list; an empty
        // list leaves productsLoaded unchanged.
        if (productDetails.size() > 0)
        {
            payments.productsLoaded = true;
        }
        Log.d("PaymentHandler", "Product query finished");
        Log.d("PaymentHandler", productDetails.toString());
    }

    public void onPurchasesQueried(final BillingStatus billingResult, final List list)
    {
        if (billingResult.responseCode == 0)
        {
            Log.d("PaymentHandler", "queryPayments success");
            payments.reportPurchases(list);
        }
    }
}
