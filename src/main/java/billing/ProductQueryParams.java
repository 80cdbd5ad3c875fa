package billing;

import java.util.List;

/**
 * The products of one product-details query.
 */
public final class ProductQueryParams {

    public List products;

    public ProductQueryParams() {
    }

    public ProductQueryParams(ProductQueryParams params) {
        // The copy shares the same list object, so a change through either one shows in both.
        this.products = params.products;
    }
}
