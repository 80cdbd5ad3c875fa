/*
 * Fixed BillingStatus values shared by the billing code. The shown code uses OK and timeout for
 * setup, timeout for failed launches, and serviceDisconnected or defaultResult as the state-based
 * result. Four of the constants carry code 5, and OK has an empty debug message.
 */
package app.billing2;

/**
 * The results that the billing client gives without asking the service. Codes are Play Billing's:
 * OK 0, USER_CANCELED 1, SERVICE_UNAVAILABLE 2, BILLING_UNAVAILABLE 3, DEVELOPER_ERROR 5, ERROR 6,
 * ITEM_NOT_OWNED 8, SERVICE_DISCONNECTED -1, FEATURE_NOT_SUPPORTED -2, SERVICE_TIMEOUT -3.
 */
public final class BillingResults {

    public static final BillingStatus OK = new BillingStatus(0, "");
    public static final BillingStatus CONNECTING = new BillingStatus(5, "Client is already in the process of connecting to billing service.");
    /**
     * Code 3 is BILLING_UNAVAILABLE in the list above.
     */
    public static final BillingStatus SERVICE_UNAVAILABLE = new BillingStatus(3, "Billing service unavailable on device.");
    public static final BillingStatus INVALID_PRODUCT_TYPE = new BillingStatus(5, "Invalid product type.");
    public static final BillingStatus invalidSkuType = new BillingStatus(5, "SKU type can't be empty.");
    public static final BillingStatus EMPTY_TOKEN = new BillingStatus(5, "Invalid purchase token.");
    public static final BillingStatus FEATURE_NOT_SUPPORTED = new BillingStatus(-2, "Client does not support the feature.");
    public static final BillingStatus serviceDisconnected = new BillingStatus(-1, "Service connection is disconnected.");
    /**
     * Code -3; launchBillingFlow also uses it for any exception, not only for timeouts.
     */
    public static final BillingStatus timeout = new BillingStatus(-3, "Timeout communicating with service.");
    public static final BillingStatus defaultResult = new BillingStatus(6, "An internal error occurred.");
}
