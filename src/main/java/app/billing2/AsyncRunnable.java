/*
 * Runs one of three actions chosen by kind. Kind 0 records a timeout failure on the
 * BillingManager's logger and reports the same timeout through ResponseListener. Kind 1 hands the
 * ViewHelper's view and the two views to ViewHelper.apply. Any other kind calls first as a
 * Callable on the current thread, then posts the result to the Handler in host. The result is
 * wrapped in a BillingTimeoutTask of kind 12, which falls to that class's default branch and
 * passes it to the ResultConsumer in second.
 */
package app.billing2;

import android.os.Handler;
import android.view.View;

import async.ResultConsumer;
import listeners.ResponseListener;
import params.ConsumeParams;
import ui.ViewHelper;
import util.BillingLogger;

import java.util.concurrent.Callable;

public final class AsyncRunnable implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;
    public final Object host;

    public AsyncRunnable(Object host, Object first, Object second, int kind) {
        this.kind = kind;
        this.host = host;
        this.first = first;
        this.second = second;
    }

    /**
     * Always builds kind 0. The ConsumeParams is stored in host, which run does not read for kind
     * 0.
     */
    public AsyncRunnable(BillingManager billingClient, ResponseListener ackListener, ConsumeParams purchaseRecord) {
        this.kind = 0;
        this.first = billingClient;
        this.second = ackListener;
        this.host = purchaseRecord;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BillingManager billingClient = (BillingManager) this.first;
                ProductParamsBuilder productParamsBuilder = billingClient.logger;
                BillingStatus billingResult = BillingResults.timeout;
                // 24 and 4 are passed through unchanged to buildFailure.
                productParamsBuilder.logFailure(BillingLogger.buildFailure(24, 4, billingResult));
                ((ResponseListener) this.second).getClass();
                ResponseListener.logError(billingResult);
                return;
            case 1:
                ViewHelper viewHelper = (ViewHelper) this.host;
                ViewHelper.apply(viewHelper.view, (View) this.first, (View) this.second);
                return;
            default:
                Object obj = null;
                try {
                    obj = ((Callable) this.first).call();
                } catch (Exception ignored) {
                    // A failed call posts a null result.
                }
                ((Handler) this.host).post(new BillingTimeoutTask(12, (ResultConsumer) this.second, obj));
                return;
        }
    }
}
