package billing;

import java.util.ArrayList;

/**
 * What a purchase flow buys: product details, or SKU details on the older API.
 */
public final class BillingFlowParams {

    /**
     * Either list may be null. launchBillingFlow reads only the first entry of one of them.
     */
    public final ArrayList<ProductDetailsParams> productDetailsParamsList;
    public final ArrayList skuDetailsList;

    public BillingFlowParams(ArrayList<ProductDetailsParams> productDetailsParamsList, ArrayList skuDetailsList) {
        this.productDetailsParamsList = productDetailsParamsList;
        this.skuDetailsList = skuDetailsList;
    }
}
