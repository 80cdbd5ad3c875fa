// Stand-in for the Play Billing library (not served by Maven Central): a log record of a successful billing event (its type and details).
package com.google.android.gms.internal.play_billing;

public final class w0_2 {
    int type;
    E0 details;

    public static w_2 m() {
        return new w_2(new w0_2());
    }

    public static void o(w0_2 record, E0 details) {
        record.details = details;
    }

    public static void p(w0_2 record, int type) {
        record.type = type;
    }

    @Override
    public String toString() {
        return "event{type=" + type + ", details=" + details + "}";
    }
}
