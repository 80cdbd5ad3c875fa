// Stand-in for the Play Billing library (not served by Maven Central): its immutable list: k copies a list.
package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class M0 {
    public static List k(Collection items) {
        return Collections.unmodifiableList(new ArrayList(items));
    }
}
