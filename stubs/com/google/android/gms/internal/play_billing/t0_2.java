// Stand-in for the Play Billing library (not served by Maven Central): a log record of a failed billing call (its result, type and details).
package com.google.android.gms.internal.play_billing;

public final class t0_2 {
    y0_2 result;
    int type;
    E0 details;

    public static w_2 n() {
        return new w_2(new t0_2());
    }

    public static void m(t0_2 record, int type) {
        record.type = type;
    }

    public static void q(t0_2 record, y0_2 result) {
        record.result = result;
    }

    public static void r(t0_2 record, E0 details) {
        record.details = details;
    }

    @Override
    public String toString() {
        return "failure{type=" + type + ", " + result + ", details=" + details + "}";
    }
}
