// Stand-in for the Play Billing library (not served by Maven Central): the type of its empty immutable list.
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;

public final class K0 extends AbstractList {
    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException("empty list");
    }

    @Override
    public int size() {
        return 0;
    }
}
