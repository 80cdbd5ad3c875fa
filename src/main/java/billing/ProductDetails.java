package billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the store's JSON gives them; toString is that JSON.
 */
public final class ProductDetails {

    public final String json;
    public final String productId;
    private final OfferDetails offerDetails;

    public ProductDetails(String json) throws JSONException {
        this.json = json;
        JSONObject parsed = new JSONObject(json);
        // getString throws JSONException when productId is missing, so the details are never built
        // without an id.
        this.productId = parsed.getString("productId");
        // With no one-time offer, offerDetails is null. An offer with no token gives an empty
        // token.
        JSONObject offer = parsed.optJSONObject("oneTimePurchaseOfferDetails");
        this.offerDetails = offer == null ? null : new OfferDetails(offer.optString("offerIdToken"));
    }

    public final OfferDetails getOfferDetails() {
        return this.offerDetails;
    }

    @Override
    public String toString() {
        // The store's JSON is returned unchanged.
        return this.json;
    }

    /**
     * The one-time purchase offer; its token names the offer in the purchase flow.
     */
    public static final class OfferDetails {

        public final String offerToken;

        OfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }
    }
}
