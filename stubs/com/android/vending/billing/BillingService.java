// Stand-in for the Play Store's billing service (a host that can't be had here): a Binder that
// answers the billing client's calls from a small catalogue. It answers unpaid: it owns nothing and
// its purchase screen cancels, unless a test calls payNextPurchase() or own().
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Dispatches each binder call by its code in onTransact, after reading the API version and
 * package, and writes back a bundle with RESPONSE_CODE; purchases live in owned, keyed by token,
 * and buy spends the one-shot flag set by payNextPurchase.
 */
public class BillingService extends Binder {
    public static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    /** The installed store, which its purchase screen answers for. */
    public static BillingService current;

    public final Context context;
    public boolean productDetailsSupported = true;
    private boolean nextPurchasePaid;
    private final Map<String, String[]> catalogue = new LinkedHashMap<>();
    private final Map<String, JSONObject> owned = new LinkedHashMap<>();
    private final KeyPair keys;

    public BillingService(Context context) throws GeneralSecurityException {
        this.context = context;
        // Play signs purchase data with a key tied to the app in Play Console; this stub makes a
        // new RSA pair for each instance and never exposes its public half, so an app checking
        // against its own key rejects these signatures.
        this.keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        current = this;
    }

    public void addProduct(String productId, String title, String price) {
        catalogue.put(productId, new String[] {title, price});
    }

    /** A test's call: the purchase screen's next answer is a paid purchase. */
    public void payNextPurchase() {
        nextPurchasePaid = true;
    }

    /** A test's call, and the paid screen's: the store now owns a new, unacknowledged purchase. */
    public synchronized JSONObject own(String productId, String packageName) throws JSONException {
        JSONObject purchase = new JSONObject()
                .put("orderId", "GPA." + UUID.randomUUID())
                .put("packageName", packageName)
                .put("productId", productId)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("purchaseToken", UUID.randomUUID().toString())
                .put("acknowledged", false);
        owned.put(purchase.getString("purchaseToken"), purchase);
        return purchase;
    }

    public synchronized boolean owns(String token) {
        return owned.containsKey(token);
    }

    /** The purchase screen's answer: a paid purchase once payNextPurchase was called, else null. */
    synchronized JSONObject buy(String productId, String packageName) throws JSONException {
        if (!nextPurchasePaid) {
            return null;
        }
        nextPurchasePaid = false;
        return own(productId, packageName);
    }

    String sign(String json) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(json.getBytes());
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    @Override
    protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        data.enforceInterface(DESCRIPTOR);
        int apiVersion = data.readInt();
        String packageName = data.readString();
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        try {
            switch (code) {
                case 1: // isBillingSupported(type): product details need API 17
                    reply.writeNoException();
                    reply.writeInt(apiVersion >= 17 && !productDetailsSupported ? 3 : 0);
                    return true;
                case 2: { // product or SKU details of ITEM_ID_LIST, in the order asked
                    String type = data.readString();
                    ArrayList<String> details = new ArrayList<>();
                    for (String id : readBundle(data).getStringArrayList("ITEM_ID_LIST")) {
                        String[] product = catalogue.get(id);
                        if (product != null) {
                            details.add(new JSONObject().put("productId", id).put("type", type)
                                    .put("title", product[0]).put("price", product[1])
                                    .put("oneTimePurchaseOfferDetails", new JSONObject()
                                            .put("formattedPrice", product[1]).put("offerIdToken", "offer-" + id))
                                    .toString());
                        }
                    }
                    answer.putStringArrayList("DETAILS_LIST", details);
                    break;
                }
                case 4: { // owned purchases
                    ArrayList<String> json = new ArrayList<>();
                    ArrayList<String> signatures = new ArrayList<>();
                    // Unlike Play, which filters by the type asked and pages with a continuation
                    // token, this returns every owned purchase in one answer.
                    for (JSONObject purchase : owned.values()) {
                        json.add(purchase.toString());
                        signatures.add(sign(purchase.toString()));
                    }
                    answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", json);
                    answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                    break;
                }
                case 5: // consume(token)
                    if (owned.remove(data.readString()) == null) {
                        notOwned(answer);
                    }
                    break;
                case 8: { // buy intent(product id, type, payload, extras): the purchase screen
                    Intent screen = new Intent(context, PurchaseActivity.class)
                            .putExtra("productId", data.readString())
                            .putExtra("packageName", packageName);
                    answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                    break;
                }
                case 20: { // acknowledge(token)
                    JSONObject purchase = owned.get(data.readString());
                    if (purchase == null) {
                        notOwned(answer);
                    } else {
                        purchase.put("acknowledged", true);
                    }
                    break;
                }
                default:
                    return false;
            }
        } catch (JSONException | GeneralSecurityException e) {
            answer.putInt("RESPONSE_CODE", 6);
            answer.putString("DEBUG_MESSAGE", e.toString());
        }
        reply.writeNoException();
        reply.writeInt(1);
        answer.writeToParcel(reply, 0);
        return true;
    }

    private static Bundle readBundle(Parcel data) {
        return data.readInt() == 0 ? new Bundle() : Bundle.CREATOR.createFromParcel(data);
    }

    private static void notOwned(Bundle answer) {
        answer.putInt("RESPONSE_CODE", 8);
        answer.putString("DEBUG_MESSAGE", "Item not owned.");
    }
}
