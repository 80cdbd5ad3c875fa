// Stand-in for the Play Billing library (not served by Maven Central): a record type that app.net.UrlRecord is made from; it carries nothing that the app reads.
package com.google.android.gms.internal.play_billing;

public final class q_2 {
}
