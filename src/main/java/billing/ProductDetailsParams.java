package billing;

import app.billing2.ProductParamsBuilder;

/**
 * The product and offer that a purchase flow buys.
 */
public final class ProductDetailsParams {

    public final ProductDetails details;
    public final String offerToken;

    public ProductDetailsParams(ProductParamsBuilder builder) {
        // builder.data must hold a ProductDetails, or the cast throws.
        this.details = (ProductDetails) builder.data;
        this.offerToken = builder.id;
    }
}
