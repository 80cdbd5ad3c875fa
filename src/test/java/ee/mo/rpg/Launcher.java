/*
 * Drives WebViewActivity under Robolectric for other tests and for scripted runs. installStore
 * registers a BillingService so that the billing bind intent resolves and binds to it; start
 * builds the activity and takes the WebView's JavaScript bridge and client. play runs one scripted
 * call, settles the loopers, then reports the result, any started activity, a new toast and a
 * changed page URL. settle must run between an asynchronous call and any check of its effect.
 */
package ee.mo.rpg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.webkit.WebResourceResponse;

import app.billing.PaymentBridge;
import app.billing.PaymentClient;
import app.billing.SecureWebViewClient;

import com.android.vending.billing.BillingService;
import com.android.vending.billing.PurchaseActivity;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android does, with the stand-in Play Store installed, and plays the page:
 * mvn -q test -Dtest=Launcher -Dpage=FILE runs the file's calls, one a line.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /**
     * Filled in by start; null until then, and play and settle rely on them.
     */
    public WebViewActivity activity;
    public PaymentBridge bridge;
    public SecureWebViewClient client;

    /**
     * Entry point for scripted runs; with no page property set it only starts the app and prints
     * the first URL.
     */
    @Test
    public void run() throws Exception {
        installStore();
        start();
        System.out.println("started: page " + shadowOf(activity.webView).getLastLoadedUrl());
        String page = System.getProperty("page");
        if (page == null) {
            return;
        }
        // Each non-blank line of the page file becomes one play call, and its report is printed.
        for (String line : Files.readAllLines(Paths.get(page))) {
            if (!line.isBlank()) {
                System.out.println(play(line));
            }
        }
    }

    /** The stand-in store, found and bound as Android would, selling PaymentClient's products. */
    public static BillingService installStore() throws Exception {
        return installStore(new BillingService(RuntimeEnvironment.getApplication()));
    }

    public static BillingService installStore(BillingService store) {
        Application app = RuntimeEnvironment.getApplication();
        for (Object id : PaymentClient.productIds) {
            // The part before the underscore sets title and price: "500_mos" gives "500 mos" at
            // "€2.99", since 500 / 250 = 2 in integer division; "825_mos" gives "€3.99".
            String amount = ((String) id).split("_")[0];
            store.addProduct((String) id, amount + " mos", "€" + Integer.parseInt(amount) / 250 + ".99");
        }
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Registers the billing bind intent with the package manager so a service lookup for that
        // action and package finds this component.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        ComponentName component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        // Binding to the explicit component then hands back the given store as the service binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(bind).setComponent(component), component, store);
        return store;
    }

    public void start() {
        // setup runs create, start and resume, so the WebView and its bridge exist when the fields
        // are read.
        activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        bridge = (PaymentBridge) shadowOf(activity.webView).getJavascriptInterface("Android");
        client = (SecureWebViewClient) shadowOf(activity.webView).getWebViewClient();
    }

    /** Runs one call of the page and says what it returned and what the app did. */
    public String play(String line) throws Exception {
        // Splits into at most two parts: the call name and the whole remaining text as one
        // argument, which is null when absent.
        String[] call = line.split(" ", 2);
        String argument = call.length > 1 ? call[1] : null;
        // The URL and toast count taken before the call let the report show only what this call
        // changed.
        String loaded = shadowOf(activity.webView).getLastLoadedUrl();
        int toasts = ShadowToast.shownToastCount();
        Object result = null;
        if (call[0].equals("GET")) {
            WebResourceResponse response = client.shouldInterceptRequest(activity.webView, argument);
            result = response == null ? "null (from the network)"
                    : response.getMimeType() + " " + new String(response.getData().readAllBytes()).trim();
        } else if (call[0].equals("OPEN")) {
            result = client.shouldOverrideUrlLoading(activity.webView, argument);
        } else if (call[0].equals("ERROR")) {
            client.onReceivedError(activity.webView, -2, "net::ERR_INTERNET_DISCONNECTED", argument);
        } else {
            // Every public bridge method with this name is invoked and the last result kept; an
            // int parameter parses the argument, so a missing or non-numeric one throws
            // NumberFormatException. An unknown name leaves the result null.
            for (Method method : PaymentBridge.class.getMethods()) {
                if (method.getName().equals(call[0])) {
                    result = method.getParameterCount() == 0 ? method.invoke(bridge)
                            : method.invoke(bridge, method.getParameterTypes()[0] == int.class ? Integer.valueOf(argument) : argument);
                }
            }
        }
        StringBuilder out = new StringBuilder(line + " -> " + result);
        // Settling first lets posted work run so a started activity, toast or page load is visible
        // to the checks below.
        settle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null) {
            out.append("\n  started activity: ").append(started);
            if (started.getComponent() != null && started.getComponent().getClassName().equals(PurchaseActivity.class.getName())) {
                // A started purchase activity is run through its lifecycle so its result flows
                // back to the app before the report is built.
                Robolectric.buildActivity(PurchaseActivity.class, started).setup();
                settle();
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            out.append("\n  toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        String now = shadowOf(activity.webView).getLastLoadedUrl();
        if (now != null && !now.equals(loaded)) {
            out.append("\n  page loaded: ").append(now);
        }
        return out.toString();
    }

    /** Lets the main looper run until it and the billing client's background calls are idle. */
    public void settle() throws InterruptedException {
        // At most 500 rounds of about 10 ms each; it stops early once three rounds in a row find
        // the main looper idle and no billing task active.
        for (int i = 0, quiet = 0; i < 500 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            // Before payments are initialized there is no client, so only the main looper is
            // checked.
            ThreadPoolExecutor executor = bridge.paymentClient == null ? null : bridge.paymentClient.billingClient.executor;
            boolean idle = (executor == null || executor.getActiveCount() == 0) && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
        }
    }
}
