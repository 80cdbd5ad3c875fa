/*
 * Handles the results of billing connection setup and purchase acknowledgement for one shared
 * PaymentClient. On a successful setup it marks billing ready and checks whether product-details
 * queries are supported, then logs the outcome. If they are supported it starts a product-details
 * query whose result goes to a PurchaseListener; otherwise it starts the older SKU query, whose
 * result comes back to onSkuQueried. Both paths record their outcome only through the
 * PaymentClient fields (billingReady, skuLoaded, productsLoaded, skuDetails, productDetails).
 * Failures that happen before a query starts still call the result callback at once, with null or
 * an empty list.
 */
package app.billing;

import util.BillingLogger;

import app.billing2.BillingManager;
import app.billing2.BillingResults;
import app.billing2.BillingStatus;
import app.billing2.BillingTimeoutTask;
import app.billing2.ProductParamsBuilder;
import app.billing2.ProductQueryTask;
import billing.ProductDetailsQueryTask;
import billing.ProductQueryItem;
import billing.ProductQueryParams;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.internal.play_billing.E0;
import com.google.android.gms.internal.play_billing.M0;
import com.google.android.gms.internal.play_billing.n_2;
import com.google.android.gms.internal.play_billing.t0_2;
import com.google.android.gms.internal.play_billing.w0_2;
import com.google.android.gms.internal.play_billing.w_2;
import com.google.android.gms.internal.play_billing.y0_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class BillingSetupListener
{
    public BillingSetupListener(PaymentClient paymentClient)
    {
        this.payments = paymentClient;
    }

    /**
     * Every listener created during setup is given this same client, so all query results land in
     * one place.
     */
    public final PaymentClient payments;

    /**
     * Only a success code (0) refreshes purchases so the acknowledged state gets reported; any
     * other code is dropped without a log entry.
     */
    public void onAcknowledgeResponse(BillingStatus billingResult)
    {
        if (billingResult.responseCode == 0)
        {
            Log.d("PaymentHandler", "onAcknowledgePurchaseResponse: " + billingResult.debugMessage);
            payments.queryPurchases();
        }
    }

    /**
     * A non-zero setup code only logs, leaving billingReady and every loaded flag unchanged.
     */
    public void onBillingSetup(final BillingStatus billingResult)
    {
        BillingStatus productDetailsResult;

        if (billingResult.responseCode == 0)
        {
            Log.d("PaymentHandler", "Billing is OK");
            // This is set before any details arrive, so bridge callers also check skuLoaded or
            // productsLoaded before treating purchases as usable.
            payments.billingReady = true;
            final BillingManager client = payments.billingClient;
            // Used as the type of every product query item, and checked for emptiness before the
            // SKU query.
            final String productType = "inapp";

            // If the client is not ready, productDetailsResult is set to a disconnected result,
            // which routes loading to the SKU path below.
            if (!client.isReady())
            {
                productDetailsResult = BillingResults.serviceDisconnected;

                final ProductParamsBuilder logger = client.logger;

                if (productDetailsResult.responseCode != 0)
                {
                    logger.logFailure(BillingLogger.buildFailure(2, 5, productDetailsResult));
                }
                else
                {
                    final w_2 eventBuilder = w0_2.m();
                    eventBuilder.c();
                    w0_2.p((w0_2) eventBuilder.c, 5);
                    logger.logEvent((w0_2) eventBuilder.a());
                }
            }
            else
            {
                // The chosen status both selects the log record written below and, once copied
                // into productDetailsResult, selects the query path.
                BillingStatus featureResult;
                if (client.productDetailsSupported)
                {
                    featureResult = BillingResults.OK;
                }
                else
                {
                    featureResult = BillingResults.FEATURE_NOT_SUPPORTED;
                }
                final ProductParamsBuilder logger = client.logger;

                // On failure the record carries featureResult's response code and debug message,
                // so the log shows why product details were unavailable.
                if (featureResult.responseCode != 0)
                {
                    final w_2 failureBuilder = t0_2.n();
                    final w_2 reasonBuilder = y0_2.m();
                    reasonBuilder.c();
                    y0_2.o((y0_2) reasonBuilder.c, featureResult.responseCode);
                    reasonBuilder.c();
                    y0_2.p((y0_2) reasonBuilder.c, featureResult.debugMessage);
                    reasonBuilder.c();
                    y0_2.q((y0_2) reasonBuilder.c, 20);
                    failureBuilder.c();
                    t0_2.q((t0_2) failureBuilder.c, (y0_2) reasonBuilder.a());
                    failureBuilder.c();
                    t0_2.m((t0_2) failureBuilder.c, 5);
                    final w_2 detailsBuilder = E0.m();
                    detailsBuilder.c();
                    E0.o((E0) detailsBuilder.c, 10);
                    final E0 details = (E0) detailsBuilder.a();
                    failureBuilder.c();
                    t0_2.r((t0_2) failureBuilder.c, details);
                    logger.logFailure((t0_2) failureBuilder.a());
                }
                else
                {
                    final w_2 eventBuilder = w0_2.m();
                    eventBuilder.c();
                    w0_2.p((w0_2) eventBuilder.c, 5);
                    final w_2 detailsBuilder = E0.m();
                    detailsBuilder.c();
                    E0.o((E0) detailsBuilder.c, 10);
                    final E0 details  = (E0) detailsBuilder.a();
                    eventBuilder.c();
                    w0_2.o((w0_2) eventBuilder.c, details);
                    logger.logEvent((w0_2) eventBuilder.a());
                }

                productDetailsResult = featureResult;
            }

            // Any non-zero status takes the SKU path. For example, a client that is not ready
            // yields serviceDisconnected, and an unsupported feature yields FEATURE_NOT_SUPPORTED;
            // both come here.
            if (productDetailsResult.responseCode != 0)
            {
                // Once a non-empty SKU list has arrived, later setups skip the query; an empty or
                // failed result leaves the flag false, so the next setup tries again.
                if (!payments.skuLoaded)
                {
                    Log.d("PaymentHandler", "Loading SKU");
                    // The task gets its own copy of the product ids rather than the shared static
                    // list.
                    final ArrayList list = new ArrayList<>(PaymentClient.productIds);
                    final BillingManager skuClient = payments.billingClient;
                    final BillingSetupListener skuListener = new BillingSetupListener(payments);
                    // When not ready, the failure is logged and null is reported at once, which
                    // clears skuDetails and leaves skuLoaded false.
                    if (!skuClient.isReady())
                    {
                        skuClient.logger.logFailure(BillingLogger.buildFailure(2, 8, BillingResults.serviceDisconnected));
                        skuListener.onSkuQueried(null);
                    }
                    else
                    {
                        if (TextUtils.isEmpty(productType))
                        {
                            n_2.e("BillingClient", "Please fix the input params. SKU type can't be empty.");
                            skuClient.logger.logFailure(BillingLogger.buildFailure(49, 8, BillingResults.invalidSkuType));
                            skuListener.onSkuQueried(null);
                        }
                        else if ((skuClient.executeAsync(new ProductDetailsQueryTask(skuClient, list, skuListener), 30000L, new BillingTimeoutTask(2, skuClient, skuListener), skuClient.getTimeoutHandler()) == null))
                        {
                            final BillingStatus result = skuClient.getTimeoutResult();
                            skuClient.logger.logFailure(BillingLogger.buildFailure(25, 8, result));
                            skuListener.onSkuQueried(null);
                        }
                    }
                }
            }
            else
            {
                // Same guard as the SKU path: the query runs only until a non-empty product list
                // has been stored.
                if (!payments.productsLoaded)
                {
                    Log.d("PaymentHandler", "Loading Products");

                    final ArrayList<ProductQueryItem> queryItems = new ArrayList<>();

                    final Iterator iterator = PaymentClient.productIds
                                                    .iterator();

                    while (iterator.hasNext())
                    {
                        final String next = (String) iterator.next();
                        final ProductParamsBuilder productParamsBuilder = new ProductParamsBuilder(false);
                        productParamsBuilder.id = next;
                        productParamsBuilder.data = productType;
                        // A null id throws out of onBillingSetup, so the purchase query at the end
                        // of this method is not reached either.
                        if (next != null)
                        {
                            queryItems.add(new ProductQueryItem(productParamsBuilder));
                        }
                        else
                        {
                            throw new IllegalArgumentException("Product id must be provided.");
                        }
                    }

                    final ProductQueryParams productList = new ProductQueryParams();

                    if (!queryItems.isEmpty())
                    {
                        // Collects the distinct types of the items, ignoring "play_pass_subs"; a
                        // mix of two or more types is rejected below.
                        final HashSet set = new HashSet();

                        for (final ProductQueryItem queryItem : queryItems)
                        {
                            if (!"play_pass_subs".equals(queryItem.productType))
                            {
                                set.add(queryItem.productType);
                            }
                        }

                        if (set.size() > 1)
                        {
                            throw new IllegalArgumentException("All products should be of the same product type.");
                        }
                        // The filled list is wrapped in a second ProductQueryParams, and that
                        // wrapper is what the task receives.
                        productList.products = M0.k(queryItems);
                        final ProductQueryParams queryParams = new ProductQueryParams(productList);
                        final BillingManager productClient = payments.billingClient;
                        final PurchaseListener productListener = new PurchaseListener(payments);

                        // Failures report an empty list rather than null, because
                        // onProductsQueried calls size() on its argument.
                        if (!productClient.isReady())
                        {
                            productClient.logger.logFailure(BillingLogger.buildFailure(2, 7, BillingResults.serviceDisconnected));
                            productListener.onProductsQueried(new ArrayList<>());
                        }
                        else
                        {
                            // Support is checked again here because this query can be reached by a
                            // separate path from the check made above.
                            if (!productClient.productDetailsSupported)
                            {
                                n_2.e("BillingClient", "Querying product details is not supported.");
                                productClient.logger.logFailure(BillingLogger.buildFailure(20, 7, BillingResults.FEATURE_NOT_SUPPORTED));
                                productListener.onProductsQueried(new ArrayList<>());
                            }
                            else if ((productClient.executeAsync(new ProductQueryTask(productClient, queryParams, productListener, 0), 30000L, new BillingTimeoutTask(0, productClient, productListener), productClient.getTimeoutHandler()) == null))
                            {
                                BillingStatus result = productClient.getTimeoutResult();
                                productClient.logger.logFailure(BillingLogger.buildFailure(25, 7, result));
                                productListener.onProductsQueried(new ArrayList<>());
                            }
                        }
                    }
                    else
                    {
                        throw new IllegalArgumentException("Product list cannot be empty.");
                    }
                }
            }

            // This runs on either query path, whether or not that query started, and is skipped
            // once purchases have already been queried.
            if (!payments.purchasesQueried)
            {
                payments.queryPurchases();
            }
        }
        else
        {
            Log.d("PaymentHandler", "Billing start failed");
        }
    }

    public void onSkuQueried(ArrayList skuDetails)
    {
        // The list is stored even when null, so a failed query replaces any earlier details;
        // skuLoaded is only ever set here, never cleared.
        payments.skuDetails = skuDetails;
        // a failed query reports no list at all
        if (skuDetails != null && skuDetails.size() > 0)
        {
            payments.skuLoaded = true;
        }
        Log.d("PaymentHandler", "SKU query finished");
        // String.valueOf prints "null" for a failed query instead of throwing.
        Log.d("PaymentHandler", String.valueOf(skuDetails));
    }
}
