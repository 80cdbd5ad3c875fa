/*
 * Wraps the bound service's binder as the client's service reference, then checks feature support
 * off the main thread before reporting setup. Setup runs with a 30000 ms timeout whose action
 * resets the client to disconnected and reports -3. A platform disconnect also clears the service
 * and state, so isReady turns false.
 */
package app.billing2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.billing.BillingSetupListener;

import com.google.android.gms.internal.play_billing.n_2;
import com.google.android.gms.internal.play_billing.x_2;

/**
 * Connects the billing client to the store's billing service and reports the setup.
 */
public final class BillingServiceConnection implements ServiceConnection {

    public final BillingManager client;
    public final BillingSetupListener listener;

    public BillingServiceConnection(BillingManager billingClient, BillingSetupListener setupListener) {
        this.client = billingClient;
        this.listener = setupListener;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        n_2.d("BillingClient", "Billing service connected.");
        final BillingManager client = this.client;
        client.service = new x_2(binder);
        client.executeAsync(() -> {
            // Both support checks finish before the state becomes 2, so the flags are set by the
            // time the client counts as ready.
            client.subscriptionsSupported = isBillingSupported(3, "subs");
            client.productDetailsSupported = isBillingSupported(17, "inapp");
            // Set before the OK post, so the setup listener already sees isReady true.
            client.connectionState = 2;
            client.handler.post(() -> this.listener.onBillingSetup(BillingResults.OK));
            return null;
        }, 30000L, () -> {
            // The timeout action undoes the connect: state 0 and a null service make
            // getTimeoutResult give -1.
            client.connectionState = 0;
            client.service = null;
            this.listener.onBillingSetup(BillingResults.timeout);
        }, client.handler);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        n_2.e("BillingClient", "Billing service disconnected.");
        this.client.service = null;
        this.client.connectionState = 0;
    }

    /**
     * Transaction 1: whether the store serves this API version for the product type.
     */
    private boolean isBillingSupported(int apiVersion, String type) throws RemoteException {
        // Only valid after onServiceConnected has set the service.
        x_2 proxy = (x_2) this.client.service;
        Parcel data = proxy.c();
        data.writeInt(apiVersion);
        data.writeString(this.client.context.getPackageName());
        data.writeString(type);
        // Transaction code 1; the reply starts with the response code.
        Parcel reply = proxy.d(data, 1);
        int responseCode = reply.readInt();
        reply.recycle();
        // Any non-zero code, such as 3, counts as unsupported.
        return responseCode == 0;
    }
}
