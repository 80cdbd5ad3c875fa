package builder;

import billing.BillingFlowParams;
import billing.ProductDetailsParams;

import java.util.ArrayList;

/**
 * Builds the BillingFlowParams of one purchase.
 */
public final class BillingFlowParamsBuilder {

    public ArrayList<ProductDetailsParams> productDetailsParamsList;
    public ArrayList skuDetailsList;

    // The number is not read.
    public BillingFlowParamsBuilder(int i) {
    }

    public final BillingFlowParams build() {
        // The params keep the builder's lists themselves, not copies.
        return new BillingFlowParams(this.productDetailsParamsList, this.skuDetailsList);
    }
}
