package app.billing2;

import android.os.Bundle;

/**
 * A Play Billing response code with its debug message.
 */
public final class BillingStatus {

    public final int responseCode;
    public final String debugMessage;

    public BillingStatus(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    /**
     * Reads the RESPONSE_CODE and DEBUG_MESSAGE that the billing service puts in its replies.
     */
    public static BillingStatus of(Bundle bundle) {
        // A missing code reads as ERROR (6) and a missing message as "". The bundle itself must
        // not be null.
        return new BillingStatus(bundle.getInt("RESPONSE_CODE", 6), bundle.getString("DEBUG_MESSAGE", ""));
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode + ", Debug Message: " + debugMessage;
    }
}
