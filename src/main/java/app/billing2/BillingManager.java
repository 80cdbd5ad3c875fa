/*
 * Keeps one Play billing connection and runs each service call as a Callable on a cached thread
 * pool. Timeouts and results come back through posts to a main-thread Handler. The connection code
 * sets the service, the feature flags and connectionState, and isReady checks the state, service
 * and connection before a call goes out. launchBillingFlow blocks its caller up to 5000 ms for the
 * service's reply and starts the returned purchase intent when the code is 0; any other outcome is
 * handed to a posted task. The receiver holder links the purchase receiver to the application
 * context.
 */
package app.billing2;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import billing.BillingFlowParams;

import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.b0_2;
import com.google.android.gms.internal.play_billing.n_2;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The billing client: holds the connection to the Play Store's billing service and runs the calls
 * to it on a background executor, each with a timeout on the main thread.
 */
public final class BillingManager {

    public final Context context;
    public final ProductParamsBuilder logger;
    public final ProductParamsBuilder receiverHolder;
    /**
     * Sent as playBillingLibraryVersion in the extras of each launchBillingFlow request.
     */
    public final String playBillingVersion = "6.0.1";
    /**
     * A cached pool makes threads on demand and reuses idle ones, so several service calls can run
     * at the same time against the same client fields.
     */
    public final ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every timeout task and result posted through it runs on the UI
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public BillingServiceConnection serviceConnection;
    public b0_2 service;
    // 0 disconnected, 1 connecting, 2 connected, 3 closed
    public int connectionState;
    /**
     * Set by the connection's support check for "subs" at API 3; true only when the service
     * answered 0.
     */
    public boolean subscriptionsSupported;
    /**
     * Set by the support check for "inapp" at API 17.
     */
    public boolean productDetailsSupported;

    public BillingManager(Activity activity, PurchaseUpdateListener listener) {
        // The client keeps the application context rather than the Activity passed in.
        this.context = activity.getApplicationContext();
        this.logger = new ProductParamsBuilder(true);
        PurchaseReceiver receiver = new PurchaseReceiver(listener);
        this.receiverHolder = new ProductParamsBuilder(false);
        // The holder and the receiver point at each other: the holder's payload is the receiver,
        // and the receiver's holder is this holder.
        this.receiverHolder.payload = receiver;
        this.receiverHolder.context = this.context;
        receiver.holder = this.receiverHolder;
    }

    public final boolean isReady() {
        // All three must hold, so state 2 alone is not enough once a disconnect clears the service
        // reference.
        return this.connectionState == 2 && this.service != null && this.serviceConnection != null;
    }

    /**
     * Runs the task in the background and posts the timeout task for after timeoutMillis; null
     * when the task could not start.
     */
    public final Future executeAsync(Callable task, long timeoutMillis, Runnable onTimeout, Handler timeoutHandler) {
        try {
            // The timeout is posted only after submit succeeds; if submit or the post throws, the
            // caller gets null.
            Future future = this.executor.submit(task);
            timeoutHandler.postDelayed(new BillingTimeoutTask(4, future, onTimeout), timeoutMillis);
            return future;
        } catch (Exception e) {
            n_2.e("BillingClient", "Async task throws exception " + e);
            return null;
        }
    }

    public final Handler getTimeoutHandler() {
        return this.handler;
    }

    public final BillingStatus getTimeoutResult() {
        // State 0 or 3 maps to -1 so that a dropped or closed connection can be told apart; any
        // other state, such as 1 while connecting, gives the generic error 6.
        return this.connectionState == 0 || this.connectionState == 3 ? BillingResults.serviceDisconnected : BillingResults.defaultResult;
    }

    /**
     * Asks the store for the purchase screen of the product and starts it; any other answer goes
     * to the purchase listener.
     */
    public final BillingStatus launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Uses the first product details' id when that list has entries, and otherwise the first
        // SKU of the older list.
        String productId = params.productDetailsParamsList != null && !params.productDetailsParamsList.isEmpty()
                ? params.productDetailsParamsList.get(0).details.productId
                : ((SkuDetails) params.skuDetailsList.get(0)).getSku();
        Bundle extras = new Bundle();
        extras.putString("playBillingLibraryVersion", this.playBillingVersion);
        // Preset so that a client that is not ready reports the state-based result without calling
        // the service.
        BillingStatus result = getTimeoutResult();
        Future future = isReady()
                ? executeAsync(new BundleCallable(this, 17, productId, "inapp", params, extras), 5000L, null, this.handler)
                : null;
        try {
            if (future != null) {
                // Blocks the calling thread up to 5000 ms; a TimeoutException lands in the catch
                // and becomes code -3.
                Bundle reply = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                result = BillingStatus.of(reply);
                if (result.responseCode == 0) {
                    PendingIntent buyIntent = reply.getParcelable("BUY_INTENT");
                    // Only a code-0 reply starts the purchase screen, and it returns without
                    // posting anything.
                    activity.startIntentSender(buyIntent.getIntentSender(), null, 0, 0, 0);
                    return result;
                }
            }
        } catch (Exception e) {
            n_2.e("BillingClient", "Exception while launching billing flow: " + e);
            result = BillingResults.timeout;
        }
        // Reached when the client is not ready, on a non-zero code or after an exception; for
        // example, a reply with code 7 is posted unchanged.
        this.handler.post(new BillingTimeoutTask(5, this, result));
        return result;
    }
}
