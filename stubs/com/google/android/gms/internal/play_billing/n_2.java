// Stand-in for the Play Billing library (not served by Maven Central): its internal logger; writes each line to android.util.Log.
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public final class n_2 {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
