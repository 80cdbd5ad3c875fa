/*
 * Builds a request Parcel for the billing service and returns the Bundle read from the reply. call
 * takes the service and package name from the BillingManager. It then writes the API version,
 * package name, product id, product type, a null string and the extras bundle, in that order, and
 * hands the parcel to proxy.d with 8. The reply is read as a Bundle and recycled before that
 * Bundle is returned. A RemoteException from the exchange propagates to the caller.
 */
package app.billing2;

import billing.BillingFlowParams;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.play_billing.I0;
import com.google.android.gms.internal.play_billing.b0_2;
import com.google.android.gms.internal.play_billing.x_2;

import java.util.concurrent.Callable;

public final class BundleCallable implements Callable {

    public final BillingManager client;
    public final int apiVersion;
    public final String productId;
    public final String productType;
    public final Bundle extras;

    public BundleCallable(BillingManager client, int apiVersion, String productId, String productType, BillingFlowParams launchParams, Bundle extras) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.productId = productId;
        this.productType = productType;
        this.extras = extras;
    }

    @Override
    public final Object call() throws RemoteException {
        BillingManager billingClient = this.client;
        b0_2 service = billingClient.service;
        String packageName = billingClient.context.getPackageName();
        // The cast throws ClassCastException if the service is any other implementation.
        x_2 proxy = (x_2) service;
        Parcel parcel = proxy.c();
        parcel.writeInt(this.apiVersion);
        parcel.writeString(packageName);
        parcel.writeString(this.productId);
        parcel.writeString(this.productType);
        // Parcel fields are positional, so this null string keeps its slot between the product
        // type and the extras.
        parcel.writeString(null);
        // Marks the following bundle as present.
        parcel.writeInt(1);
        this.extras.writeToParcel(parcel, 0);
        Parcel reply = proxy.d(parcel, 8);
        Bundle bundle = (Bundle) I0.a(reply, Bundle.CREATOR);
        // Recycled only after the Bundle has been read out of it; the reply must not be used after
        // this.
        reply.recycle();
        return bundle;
    }
}
