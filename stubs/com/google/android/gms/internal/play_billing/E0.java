// Stand-in for the Play Billing library (not served by Maven Central): a log record's details (the API that was asked).
package com.google.android.gms.internal.play_billing;

public final class E0 {
    int api;

    public static w_2 m() {
        return new w_2(new E0());
    }

    public static void o(E0 record, int api) {
        record.api = api;
    }

    @Override
    public String toString() {
        return "{api=" + api + "}";
    }
}
