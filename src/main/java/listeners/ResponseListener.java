/*
 * Logs a consume result under the tag PaymentHandler, at debug level for code 0 and at error level
 * for any other code.
 */
package listeners;

import android.util.Log;

import app.billing2.BillingStatus;

/**
 * The consume listener: it logs the consume result.
 */
public final class ResponseListener {

    public final int kind;

    public ResponseListener(int kind) {
        this.kind = kind;
    }

    public static void logError(BillingStatus billingResult) {
        Log.println(billingResult.responseCode == 0 ? Log.DEBUG : Log.ERROR, "PaymentHandler", "onConsumeResponse: " + billingResult);
    }
}
