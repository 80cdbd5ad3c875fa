/*
 * Runs one deferred action picked by kind, casting target and argument to whatever that kind
 * needs. Kinds 0 to 3 record a timeout failure on the BillingManager's logger and then give a
 * listener an empty or timed-out result. Kind 4 cancels a stalled Future. Kind 5 forwards a
 * billing result to the purchase receiver's listener. Kinds 6 and 7 push escaped text into a
 * WebView page, 8 to 10 act on activity lifecycle objects, and 11 applies a typeface. Any other
 * kind hands argument to a ResultConsumer, which is how AsyncRunnable's kind 12 is delivered.
 */
package app.billing2;

import android.app.Application;
import android.graphics.Typeface;
import android.util.Log;
import android.webkit.WebView;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.n_2;

import async.ResultConsumer;
import font.TypefaceWrapper;
import lifecycle.ActivityHolder;
import lifecycle.ActivityRecreator;
import util.BillingLogger;
import app.billing.BillingSetupListener;
import app.billing.PaymentBridge;
import app.billing.PaymentClient;
import app.billing.PurchaseListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.Future;

// Runs one of several small callbacks, chosen by kind.
public final class BillingTimeoutTask implements Runnable {

    /**
     * Values 0 to 11 have their own branches; every other value, such as 12, reaches the default.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public BillingTimeoutTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // On timeout this listener gets an empty list rather than null.
            case 0:
                ((BillingManager) this.target).logger.logFailure(BillingLogger.buildFailure(24, 7, BillingResults.timeout));
                ((PurchaseListener) this.argument).onProductsQueried(new ArrayList());
                return;
            case 1:
                ((BillingManager) this.target).logger.logFailure(BillingLogger.buildFailure(24, 3, BillingResults.timeout));
                ((BillingSetupListener) this.argument).onAcknowledgeResponse(BillingResults.timeout);
                return;
            // Unlike case 0, this listener receives null instead of an empty list.
            case 2:
                ((BillingManager) this.target).logger.logFailure(BillingLogger.buildFailure(24, 8, BillingResults.timeout));
                ((BillingSetupListener) this.argument).onSkuQueried(null);
                return;
            case 3:
                ((BillingManager) this.target).logger.logFailure(BillingLogger.buildFailure(24, 9, BillingResults.timeout));
                ((PurchaseListener) this.argument).onPurchasesQueried(BillingResults.timeout, com.google.android.gms.internal.play_billing.b.f);
                return;
            case 4:
                Future future = (Future) this.target;
                // Skips futures that already finished or were cancelled, so the fallback runs only
                // when this call does the cancelling.
                if (!future.isDone() && !future.isCancelled()) {
                    // true interrupts the worker thread if it is still running.
                    future.cancel(true);
                    n_2.e("BillingClient", "Async task is taking too long, cancel it!");
                    Runnable runnable = (Runnable) this.argument;
                    // The fallback is optional; a null argument just ends the branch.
                    if (runnable != null) {
                        runnable.run();
                        return;
                    }
                    return;
                }
                return;
            case 5:
                BillingManager billingClient = (BillingManager) this.target;
                BillingStatus billingResult = (BillingStatus) this.argument;
                // With no listener set, the update is dropped and only the message below is
                // issued.
                if (((PurchaseReceiver) billingClient.receiverHolder.payload).listener != null) {
                    ((PaymentClient) ((PurchaseReceiver) billingClient.receiverHolder.payload).listener).onPurchasesUpdated(billingResult, null);
                    return;
                }
                ProductParamsBuilder holder = billingClient.receiverHolder;
                holder.getClass();
                ((PurchaseReceiver) holder.payload).getClass();
                n_2.e("BillingClient", "No valid listener is set in BroadcastManager");
                return;
            // target is the chat text. Escaping stops a quote in it from closing the JavaScript
            // literal; for example, it's becomes it\'s.
            case 6:
                ((PaymentBridge) this.argument).webView.loadUrl("javascript:addChatText('" + escapeJs((String) this.target) + "');");
                return;
            case 7:
                WebView webView = ((PaymentClient) this.argument).webView;
                Purchase purchase = (Purchase) this.target;
                // Both purchase fields go through escapeJs before being placed between single
                // quotes.
                webView.loadUrl("javascript:AndroidAPIHelper.report_purchase('" + escapeJs(purchase.a) + "', '" + escapeJs(purchase.b) + "');");
                return;
            case 8:
                ((ActivityHolder) this.target).activity = this.argument;
                return;
            case 9:
                ((Application) this.target).unregisterActivityLifecycleCallbacks((ActivityHolder) this.argument);
                return;
            case 10:
                try {
                    Method method = ActivityRecreator.performStopActivity3ParamsMethod;
                    // Prefers the three-argument performStopActivity and uses the two-argument one
                    // only when the first is null. If both are null, the resulting
                    // NullPointerException is swallowed by the check below, because its class is
                    // not exactly RuntimeException.
                    if (method != null) {
                        method.invoke(this.target, this.argument, Boolean.FALSE, "AppCompat recreation");
                        return;
                    } else {
                        ActivityRecreator.performStopActivity2ParamsMethod.invoke(this.target, this.argument, Boolean.FALSE);
                        return;
                    }
                } catch (RuntimeException e) {
                    // Only a plain RuntimeException whose message starts with "Unable to stop" is
                    // rethrown. A subclass such as IllegalStateException, or one with another
                    // message or none, ends the task silently.
                    if (e.getClass() != RuntimeException.class || e.getMessage() == null || !e.getMessage().startsWith("Unable to stop")) {
                        return;
                    }
                    throw e;
                } catch (Throwable e2) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e2);
                    return;
                }
            case 11:
                TypefaceHolder typefaceHolder = (TypefaceHolder) ((TypefaceWrapper) this.target).callback;
                // With no callback set, the typeface is dropped.
                if (typefaceHolder != null) {
                    typefaceHolder.apply((Typeface) this.argument);
                    return;
                }
                return;
            default:
                ((ResultConsumer) this.target).accept(this.argument);
                return;
        }
    }

    // Takes the two objects in reverse order; the flag is not used.
    public BillingTimeoutTask(Object argument, Object target, int kind, boolean unused) {
        this.kind = kind;
        this.argument = argument;
        this.target = target;
    }

    // Escapes text for use inside a single-quoted JavaScript string literal.
    private static String escapeJs(Object value) {
        // String.valueOf turns a null value into the text "null" instead of throwing.
        String text = String.valueOf(value);
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '\\':
                    builder.append("\\\\");
                    break;
                case '\'':
                    builder.append("\\'");
                    break;
                case '\n':
                    builder.append("\\n");
                    break;
                case '\r':
                    builder.append("\\r");
                    break;
                // U+2028 and U+2029 end a line in older JavaScript string literals, so they are
                // escaped like \n and \r.
                case '\u2028':
                    builder.append("\\u2028");
                    break;
                case '\u2029':
                    builder.append("\\u2029");
                    break;
                default:
                    builder.append(ch);
                    break;
            }
        }
        return builder.toString();
    }
}
