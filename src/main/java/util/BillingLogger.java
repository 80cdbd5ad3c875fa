package util;

import app.billing2.BillingStatus;

import com.google.android.gms.internal.play_billing.t0_2;
import com.google.android.gms.internal.play_billing.w_2;
import com.google.android.gms.internal.play_billing.y0_2;

/**
 * Builds the log records of failed billing calls.
 */
public final class BillingLogger {

    /**
     * A failure record of the given type, holding the result's code and message and the reason.
     */
    public static t0_2 buildFailure(int reason, int type, BillingStatus billingResult) {
        final w_2 reasonBuilder = y0_2.m();
        // This call pair repeats before each setter below. Keep the call directly before every
        // setter when adding a field.
        reasonBuilder.c();
        y0_2.o((y0_2) reasonBuilder.c, billingResult.responseCode);
        reasonBuilder.c();
        y0_2.p((y0_2) reasonBuilder.c, billingResult.debugMessage);
        reasonBuilder.c();
        y0_2.q((y0_2) reasonBuilder.c, reason);
        // The reason record is finished first because the failure record embeds the built reason.
        final w_2 failureBuilder = t0_2.n();
        failureBuilder.c();
        t0_2.q((t0_2) failureBuilder.c, (y0_2) reasonBuilder.a());
        failureBuilder.c();
        t0_2.m((t0_2) failureBuilder.c, type);
        return (t0_2) failureBuilder.a();
    }
}
