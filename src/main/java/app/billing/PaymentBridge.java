/*
 * Exposes native operations to JavaScript in the WebView through @JavascriptInterface methods.
 * These cover payments (setup, item lookup, purchase launch and consumption) through a
 * PaymentClient, and device helpers such as cache reset, screen wake lock, vibration, clipboard,
 * toast, installer name and a performance hint. Interface calls arrive off the UI thread, so work
 * on the window or WebView is posted to the UI thread as a UiTask. initializePayments must run
 * first; until then paymentClient is null, and the payment methods that catch exceptions return
 * false or an empty string. A true result means the request was made or posted, not that it
 * finished.
 */
package app.billing;

import util.VibrationCompat;

import builder.BillingFlowParamsBuilder;

import billing.BillingFlowParams;
import billing.ProductDetails;
import billing.ProductDetailsParams;

import app.billing2.BillingTimeoutTask;
import app.billing2.ProductParamsBuilder;

import android.app.Activity;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public final class PaymentBridge
{
    public final WebView  webView;
    public final Activity activity;
    /**
     * Null until initializePayments, and replaced by a fresh client on every later call.
     */
    public PaymentClient  paymentClient;

    public PaymentBridge(final Activity activity, final WebView webView)
    {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public final int SDK()
    {
        // Lets the page adapt to the device's API level.
        return Build.VERSION.SDK_INT;
    }

    @JavascriptInterface
    public final boolean clearCache()
    {
        try
        {
            // Action 0 clears the cache and reloads the page. It runs later on the UI thread, so
            // true only means the task was posted.
            activity.runOnUiThread(new UiTask(this, 0));
            return true;
        }
        catch (final Exception e)
        {
            return false;
        }
    }

    @JavascriptInterface
    public final boolean consumePurchase(final String string)
    {
        try
        {
            // Any exception, including one from a client that does not exist yet, is turned into
            // false for the page.
            paymentClient.consumePurchase(string);
            return true;
        }
        catch (final Exception ex)
        {
            return false;
        }
    }

    @JavascriptInterface
    public final boolean disableWakeLock()
    {
        try
        {
            // Value 2 falls to UiTask's default branch, which clears the keep-screen-on flag.
            activity.runOnUiThread(new UiTask(this, 0x2));
            return true;
        }
        catch (final Exception e)
        {
            return false;
        }
    }

    @JavascriptInterface
    public final boolean enableWakeLock()
    {
        try
        {
            activity.runOnUiThread(new UiTask(this, 1));
            return true;
        }
        catch (final Exception ex)
        {
            return false;
        }
    }

    @JavascriptInterface
    public final String getInstallerPackageName()
    {
        try
        {
            // A null installer name makes toString throw, which lands in the catch and yields an
            // empty string.
            return activity.getPackageManager()
                           .getInstallerPackageName("ee.mo.rpg")
                           .toString();
        }
        catch (final Exception ex)
        {
            return "";
        }
    }

    @JavascriptInterface
    public final String getItems()
    {
        try
        {
            final PaymentClient c = paymentClient;

            // SKU details win when both lists are loaded; the page receives the list's toString.
            // Neither loaded, or no client, gives an empty string.
            if (c.skuLoaded)
            {
                return c.skuDetails
                       .toString();
            }

            if (c.productsLoaded)
            {
                return c.productDetails
                       .toString();
            }
        }
        catch (final Exception ignored)
        { /* unused */
        }

        return "";
    }

    @JavascriptInterface
    public final void initializePayments(final String string)
    {
        // The new client starts with all flags false, so anything loaded by an earlier client is
        // no longer visible through this bridge.
        paymentClient = new PaymentClient(activity, webView);
    }

    @JavascriptInterface
    public final boolean launchPayment(final String string)
    {
        final PaymentClient c = this.paymentClient;

        // Returns false until billing is ready, and also when neither list is loaded; returns true
        // once a billing flow has been launched.
        if (c.billingReady)
        {
            boolean launched = false;
            if (c.skuLoaded || c.productsLoaded)
            {
                BillingFlowParams billingFlowParams;
                launched = true;
                // Unlike getItems, product details take priority over SKU details here when both
                // are loaded.
                if (c.productsLoaded)
                {
                    // The product is found by position: the id's index in PaymentClient.productIds
                    // is used as the index into productDetails. For example, the id at position 2
                    // selects productDetails.get(2).
                    final ProductDetails details = (ProductDetails) c.productDetails
                          .get(PaymentClient.productIds
                                            .indexOf(string));

                    final ArrayList<ProductDetailsParams> productDetailsParams = new ArrayList<>();

                    final ProductParamsBuilder paramsBuilder = new ProductParamsBuilder(false);

                    paramsBuilder.data = details;

                    // Without offer details the id stays null, and the check below throws out of
                    // this call.
                    if (details.getOfferDetails() != null )
					{
                        paramsBuilder.id = details.getOfferDetails().offerToken;
					}

                    if (paramsBuilder.data == null)
                    {
                        throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                    }
                    if (paramsBuilder.id == null)
                    {
                        throw new NullPointerException("offerToken is required for constructing ProductDetailsParams.");
                    }
                    else
                    {
                        productDetailsParams.add(new ProductDetailsParams(paramsBuilder));
                        final BillingFlowParamsBuilder flowBuilder = new BillingFlowParamsBuilder(1);
                        flowBuilder.productDetailsParamsList = new ArrayList<>(productDetailsParams);
                        billingFlowParams = flowBuilder.build();
                    }
                }
				else
                {
                    // Uses the same positional lookup as the product path, but on the SKU list.
                    SkuDetails skuDetails = (SkuDetails) c.skuDetails
                                                          .get(PaymentClient.productIds
                                                                            .indexOf(string));

                    ArrayList<SkuDetails> skuDetailsArrayList = new ArrayList<>();

                    skuDetailsArrayList.add(0, skuDetails);

                    BillingFlowParamsBuilder builder = new BillingFlowParamsBuilder(1);

                    builder.skuDetailsList = skuDetailsArrayList;

                    billingFlowParams = builder.build();
                }

                c.billingClient.launchBillingFlow(c.activity, billingFlowParams);
            }
            return launched;
        }

        return false;
    }

    @JavascriptInterface
    public final boolean performanceDevice()
    {
        try
        {
            // Below KitKat the result is always false. Otherwise a device must not be low-RAM and
            // must have at least 4 cores; for example, 8 cores on a normal-RAM device gives true.
            // The memory class is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                final android.app.ActivityManager am = (android.app.ActivityManager) activity.getSystemService("activity");
                Log.d("PaymentHandler", "MemoryClass");
                Log.d("PaymentHandler", String.valueOf(am.getMemoryClass()));
                if (!am.isLowRamDevice())
                {
                    return Runtime
                            .getRuntime()
                            .availableProcessors() >= 4;
                }

            }
        }
        catch (final Exception ex)
        { /* unused */
        }
        return false;
    }

    @JavascriptInterface
    public final boolean purchasesEnabled()
    {
        final PaymentClient c;

        try
        {
            c = this.paymentClient;
            if (c.billingReady)
            {
                // Mirrors the precondition of launchPayment, so the page can check before offering
                // a purchase.
                return c.skuLoaded || c.productsLoaded;
            }

            return false;
        }
        catch (final Exception ex)
        {
            return false;
        }
    }

    @JavascriptInterface
    public final boolean setClipboard(final String string)
    {
        ((android.content.ClipboardManager) activity.getSystemService("clipboard")).setPrimaryClip(android.content.ClipData.newPlainText("Copied Text", string));
        return true;
    }

    @JavascriptInterface
    public final boolean vibrate(int n)
    {
        try
        {
            final Vibrator vb = (Vibrator) this.activity.getSystemService("vibrator");
            // From API 26 the one-shot effect is used; older versions pass n to vibrate(long) as
            // milliseconds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                vb.vibrate(VibrationCompat.oneShot(n));
                return true;
            }
            vb.vibrate((long) n);
            return true;
        }
        catch (Exception ignored)
        {
            return false;
        }
    }

    @JavascriptInterface
    public final int version()
    {
        return 4;
    }

    @JavascriptInterface
    public void showToast(final String string)
    {
        // The toast is shown from the calling thread before the follow-up task is posted to the UI
        // thread.
        Toast.makeText(activity, string, Toast.LENGTH_LONG)
             .show();
        activity.runOnUiThread(new BillingTimeoutTask(this, string, 6, false));
    }
}
