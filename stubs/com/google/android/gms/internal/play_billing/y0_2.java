// Stand-in for the Play Billing library (not served by Maven Central): a log record of a billing result (response code, debug message, reason).
package com.google.android.gms.internal.play_billing;

public final class y0_2 {
    int responseCode;
    String debugMessage;
    int reason;

    public static w_2 m() {
        return new w_2(new y0_2());
    }

    public static void o(y0_2 record, int responseCode) {
        record.responseCode = responseCode;
    }

    public static void p(y0_2 record, String debugMessage) {
        record.debugMessage = debugMessage;
    }

    public static void q(y0_2 record, int reason) {
        record.reason = reason;
    }

    @Override
    public String toString() {
        return "result{code=" + responseCode + ", message=" + debugMessage + ", reason=" + reason + "}";
    }
}
