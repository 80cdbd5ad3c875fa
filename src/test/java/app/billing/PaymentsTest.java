/*
 * Robolectric tests of the payment bridge against a billing service registered through
 * Launcher.installStore. Each test starts WebViewActivity through Launcher, runs
 * initializePayments with Launcher.play, then checks the bridge's answers, which tokens the store
 * still owns, the pages the WebView loaded and the log output. Because billing replies arrive on
 * background threads and the main looper, assertions that follow an asynchronous call come after
 * Launcher.play or Launcher.settle.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;

import com.android.vending.billing.BillingService;

import ee.mo.rpg.Launcher;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    /**
     * JUnit builds a new test instance per test method, so each test gets its own Launcher and
     * activity.
     */
    private final Launcher app = new Launcher();

    /**
     * start must come first: play reads the activity and bridge that start fills in.
     */
    private void initialize() throws Exception {
        app.start();
        app.play("initializePayments x");
    }

    /**
     * Matches a substring of any captured log message, so the expected text may sit anywhere
     * inside a longer line.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void productsLoadThroughProductDetailsOrSkus() throws Exception {
        BillingService store = Launcher.installStore();
        initialize();
        assertTrue(app.bridge.purchasesEnabled());
        JSONArray items = new JSONArray(app.bridge.getItems());
        assertEquals(7, items.length());
        assertEquals("1250_mos", items.getJSONObject(0).getString("productId"));

        // Turning off product-details support and initializing again makes the client fall back to
        // loading by SKU, which the two flags record.
        store.productDetailsSupported = false;
        app.play("initializePayments x");
        assertTrue(app.bridge.paymentClient.skuLoaded && !app.bridge.paymentClient.productsLoaded);
        assertEquals("825_mos", new JSONArray(app.bridge.getItems()).getJSONObject(6).getString("productId"));
    }

    @Test
    public void withoutPlayStorePaymentsStayOff() throws Exception {
        app.start();
        assertFalse(app.bridge.purchasesEnabled());
        // With no billing service registered the bridge answers false or an empty item list
        // instead of failing.
        assertFalse(app.bridge.consumePurchase("token"));
        app.play("initializePayments x");
        assertFalse(app.bridge.purchasesEnabled());
        assertEquals("", app.bridge.getItems());
        assertFalse(app.bridge.launchPayment("500_mos"));
    }

    @Test
    public void unpaidPurchaseReachesNothingAndPaidOneIsReportedThenConsumed() throws Exception {
        BillingService store = Launcher.installStore();
        initialize();
        // Without payNextPurchase the purchase activity starts but no report reaches the page.
        String unpaid = app.play("launchPayment 500_mos");
        assertTrue(unpaid, unpaid.startsWith("launchPayment 500_mos -> true\n  started activity: "));
        assertFalse(unpaid, unpaid.contains("page loaded"));

        store.payNextPurchase();
        String paid = app.play("launchPayment 500_mos");
        assertTrue(paid, paid.contains("page loaded: javascript:AndroidAPIHelper.report_purchase('{"));
        // The report passes the purchase JSON inside single quotes, so the second piece of the
        // split is that JSON.
        String token = new JSONObject(paid.split("'")[1]).getString("purchaseToken");
        assertTrue(store.owns(token) && logged("\"acknowledged\":true"));
        assertTrue(app.bridge.consumePurchase(token));
        // Consumption completes asynchronously; settling first lets the store drop the token
        // before it is checked.
        app.settle();
        assertFalse(store.owns(token));
    }

    @Test
    public void ownedPurchaseAtSetupIsAcknowledgedAndReported() throws Exception {
        BillingService store = Launcher.installStore();
        // Owned before initialize, so the purchase is found while payments are set up rather than
        // after a launch.
        store.own("825_mos", "ee.mo.rpg");
        initialize();
        assertTrue(shadowOf(app.activity.webView).getLastLoadedUrl().contains("\"productId\":\"825_mos\""));
        assertTrue(logged("onAcknowledgePurchaseResponse"));
    }

    @Test
    public void consumingATokenTheStoreDoesNotOwnLogsItemNotOwned() throws Exception {
        BillingService store = Launcher.installStore();
        String token = store.own("500_mos", "ee.mo.rpg").getString("purchaseToken");
        initialize();
        app.play("consumePurchase not-a-token");
        assertTrue(logged("onConsumeResponse: Response Code: 8"));
        assertTrue(store.owns(token));
    }

    @Test
    public void callsThatHangAreCancelledAfterThirtySeconds() throws Exception {
        Launcher.installStore(new BillingService(RuntimeEnvironment.getApplication()) {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Only transaction code 1 is answered; every other call blocks in hang, which lets
                // the client's 30-second timeout fire.
                return code == 1 ? super.onTransact(code, data, reply, flags) : hang();
            }
        });
        initialize();
        // Advances the main looper's clock by 30 seconds so the scheduled timeout runs without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(logged("Async task is taking too long, cancel it!"));
        assertFalse(app.bridge.paymentClient.productsLoaded);
        app.bridge.consumePurchase("token");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(logged("onConsumeResponse: Response Code: -3"));
    }

    /**
     * Sleeps far past the timeout, restores the interrupt flag if woken early, and returns false
     * so the transaction is reported unhandled.
     */
    private static boolean hang() {
        try {
            Thread.sleep(60000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return false;
    }
}
