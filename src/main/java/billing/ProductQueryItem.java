package billing;

import app.billing2.ProductParamsBuilder;

/**
 * One product to ask the store about: the builder's id and type.
 */
public final class ProductQueryItem {

    public final String productId;
    public final String productType;

    public ProductQueryItem(ProductParamsBuilder builder) {
        this.productId = builder.id;
        // builder.data must hold a String, or the cast throws.
        this.productType = (String) builder.data;
    }
}
