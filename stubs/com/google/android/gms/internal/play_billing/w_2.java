// Stand-in for the Play Billing library (not served by Maven Central): the builder of its log records; c is the record being built.
package com.google.android.gms.internal.play_billing;

public final class w_2 {
    public final Object c;

    public w_2(Object record) {
        this.c = record;
    }

    /** Readies the record for a setter; records here are built in place, so nothing is copied. */
    public void c() {
    }

    public Object a() {
        return c;
    }
}
