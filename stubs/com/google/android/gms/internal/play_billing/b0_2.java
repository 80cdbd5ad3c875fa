// Stand-in for the Play Billing library (not served by Maven Central): the type of the Play Store's billing service.
package com.google.android.gms.internal.play_billing;

import android.os.IInterface;

public interface b0_2 extends IInterface {
    String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
}
