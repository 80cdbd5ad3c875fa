package app.billing2;

import java.util.List;

/**
 * Gets the result of a purchase flow with the purchases it made.
 */
public interface PurchaseUpdateListener {

    /**
     * When called from PurchaseReceiver, purchases is a list, possibly empty, never null.
     */
    void onPurchasesUpdated(BillingStatus billingResult, List purchases);
}
