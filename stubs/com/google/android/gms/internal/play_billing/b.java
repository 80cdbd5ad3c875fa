// Stand-in for the Play Billing library (not served by Maven Central): its holder of the empty purchase list.
package com.google.android.gms.internal.play_billing;

import java.util.Collections;
import java.util.List;

public final class b {
    public static final List f = Collections.emptyList();
}
