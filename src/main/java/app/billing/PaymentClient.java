/*
 * Connects a BillingManager to the Play Store billing service as soon as it is constructed, then
 * lets callers query, acknowledge and consume in-app purchases, and also receives purchase updates
 * as the manager's listener. The constructor picks one of four setup paths from the manager's
 * state: already ready, already connecting, closed, or a fresh bind. Every path except a
 * successful bind hands a BillingStatus to a BillingSetupListener at once. Each purchase operation
 * checks readiness, then submits a task with a 30000 ms limit and reports a logged failure status
 * directly when it cannot. queryPurchases runs only once billingReady is true, and this class
 * never sets that flag itself.
 */
package app.billing;

import util.BillingLogger;
import util.VibrationCompat;

import params.ConsumeParams;

import listeners.ResponseListener;

import app.billing2.AsyncRunnable;
import app.billing2.BillingResults;
import app.billing2.BillingServiceConnection;
import app.billing2.BillingStatus;
import app.billing2.BillingTimeoutTask;
import app.billing2.BillingManager;
import app.billing2.ProductParamsBuilder;
import app.billing2.ProductQueryTask;
import app.billing2.PurchaseReceiver;
import app.billing2.PurchaseUpdateListener;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.n_2;
import com.google.android.gms.internal.play_billing.t0_2;
import com.google.android.gms.internal.play_billing.w0_2;
import com.google.android.gms.internal.play_billing.w_2;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public final class PaymentClient implements PurchaseUpdateListener {
	/**
	 * Built with Arrays.asList, so the list has a fixed size: add or remove throws
	 * UnsupportedOperationException.
	 */
	public final static List productIds = Arrays.asList(
		"1250_mos",
		"2100_mos",
		"23000_mos",
		"3200_mos",
		"500_mos",
		"5500_mos",
		"825_mos"
	);

	public final Activity activity;
	public final WebView webView;
	public final BillingManager billingClient;
	/**
	 * queryPurchases returns at once while this is false, and no code in this class assigns it.
	 */
	public boolean billingReady = false;
	public boolean connecting = false;
	public boolean closed = false;
	/**
	 * Set by queryPurchases as soon as it passes the billingReady check, even if the query then
	 * fails.
	 */
	public boolean purchasesQueried = false;
	public boolean productsLoaded = false;
	public boolean skuLoaded = false;
	public List productDetails;
	public List skuDetails;

	public List purchaseHistory;
	public List purchaseList;

	public PaymentClient(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;

		// The fields are assigned first, but a null activity still throws before any
		// BillingManager is built; webView is not checked.
		if (activity == null) {
			throw new IllegalArgumentException("Please provide a valid Context.");
		}
		billingClient = new BillingManager(activity, this);

		// This one listener receives the setup result from every branch below, except a successful
		// bind, whose result is delivered later through BillingServiceConnection.
		BillingSetupListener setupListener = new BillingSetupListener(this);

		// When the manager is already connected, the event is logged and OK is delivered
		// synchronously, from inside the constructor.
		if (billingClient.isReady()) {
			n_2.d("BillingClient", "Service connection is valid. No need to re-initialize.");
			ProductParamsBuilder billingLogger = billingClient.logger;
			w_2 builder = w0_2.m();
			builder.c();
			w0_2.p((w0_2) builder.c, 6);
			billingLogger.logEvent((w0_2) builder.a());
			setupListener.onBillingSetup(BillingResults.OK);
		} else {
			ProductParamsBuilder billingLogger;
			BillingStatus billingResult;
			t0_2 logEvent;
			// connection state 1: connecting, 3: closed
			if (billingClient.connectionState == 1) {
				n_2.e("BillingClient", "Client is already in the process of connecting to billing service.");
				billingLogger = billingClient.logger;
				billingResult = BillingResults.CONNECTING;
				// Failure code 37 is logged and CONNECTING is reported without starting a second
				// bind.
				logEvent = BillingLogger.buildFailure(37, 6, billingResult);
			} else if (billingClient.connectionState != 3) {
				// Marked connecting before the receiver is registered and the bind is attempted;
				// every failure path below resets it to 0.
				billingClient.connectionState = 1;
				ProductParamsBuilder receiverHolder = billingClient.receiverHolder;
				IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
				intentFilter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING");
				PurchaseReceiver purchaseReceiver = (PurchaseReceiver) receiverHolder.payload;
				// The registered flag keeps the purchase-update receiver from being registered
				// twice through the same holder.
				if (!purchaseReceiver.registered) {
					Context context = (Context) receiverHolder.context;
					ProductParamsBuilder holder = purchaseReceiver.holder;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						VibrationCompat.registerReceiver(
							context,
							(PurchaseReceiver) holder.payload,
							intentFilter);
					} else {
						context.registerReceiver((PurchaseReceiver) holder.payload, intentFilter);
					}
					purchaseReceiver.registered = true;
				}
				n_2.d("BillingClient", "Starting in-app billing setup.");
				billingClient.serviceConnection = new BillingServiceConnection(billingClient, setupListener);

				Intent explicitServiceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
				explicitServiceIntent.setPackage("com.android.vending");
				List list = billingClient.context.getPackageManager().queryIntentServices(explicitServiceIntent, 0);

				// Code logged if the bind fails: 41 when no service resolves, 40 when the resolved
				// service is not from com.android.vending or has no class name, and 39 when
				// bindService refuses; 1 stays only when the first entry has no serviceInfo.
				int errorCode = 1;
				if (list != null && !list.isEmpty()) {
					ServiceInfo serviceInfo = ((ResolveInfo) list.get(0)).serviceInfo;
					if (serviceInfo != null) {
						String packageName = serviceInfo.packageName;
						String className = serviceInfo.name;
						if (!"com.android.vending".equals(packageName) || className == null) {
							n_2.e("BillingClient", "The device doesn't have valid Play Store.");
							errorCode = 40;
						} else {
							ComponentName componentName = new ComponentName(packageName, className);
							Intent intent2 = new Intent(explicitServiceIntent);
							intent2.setComponent(componentName);
							intent2.putExtra("playBillingLibraryVersion", billingClient.playBillingVersion);
							// A true return means only that the bind was accepted, so the
							// constructor returns here without calling the listener.
							if (billingClient.context.bindService(intent2, billingClient.serviceConnection, Context.BIND_AUTO_CREATE)) {
								n_2.d("BillingClient", "Service was bonded successfully.");
								return;
							}
							n_2.e("BillingClient", "Connection to Billing service is blocked.");
							errorCode = 39;
						}
					}
				} else {
					errorCode = 41;
				}

				// Resets the state so a failed attempt does not leave the manager marked as
				// connecting.
				billingClient.connectionState = 0;
				n_2.d("BillingClient", "Billing service unavailable on device.");
				billingLogger = billingClient.logger;
				billingResult = BillingResults.SERVICE_UNAVAILABLE;
				logEvent = BillingLogger.buildFailure(errorCode, 6, billingResult);
			} else {
				// A closed manager (state 3) is not reconnected, and the listener gets the
				// disconnected status.
				n_2.e("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
				billingLogger = billingClient.logger;
				billingResult = BillingResults.serviceDisconnected;
				logEvent = BillingLogger.buildFailure(38, 6, billingResult);
			}
			// The non-ready branches meet here: the chosen event is logged, then the status is
			// reported synchronously.
			billingLogger.logFailure(logEvent);
			setupListener.onBillingSetup(billingResult);
		}
	}

	/**
	 * A null token throws before readiness is checked; an empty token is passed on unchanged.
	 */
	public final void consumePurchase(String token) {
		if (token == null) {
			throw new IllegalArgumentException("Purchase token must be set");
		}
		ConsumeParams consumeParams = new ConsumeParams(2);
		consumeParams.token = token;
		BillingManager client = billingClient;
		ResponseListener responseListener = new ResponseListener(17);
		ProductParamsBuilder logger;
		BillingStatus result;
		int errorCode;
		if (!client.isReady()) {
			logger = client.logger;
			result = BillingResults.serviceDisconnected;
			errorCode = 2;
		} else {
			// A non-null return means the task was submitted and its answer reaches
			// responseListener later; null falls through to code 25 with the manager's timeout
			// result.
			if (client.executeAsync(
				new ProductQueryTask(client, consumeParams, responseListener, 1),
				30000L,
				new AsyncRunnable(client, responseListener, consumeParams),
				client.getTimeoutHandler()
			) != null) return;
			result = client.getTimeoutResult();
			logger = client.logger;
			errorCode = 25;
		}
		// Reached only on failure, with code 2 when the manager is not ready or 25 when submission
		// failed; the status goes to ResponseListener.logError rather than to a callback.
		logger.logFailure(BillingLogger.buildFailure(errorCode, 4, result));
		ResponseListener.logError(result);
	}

	@Override
	public final void onPurchasesUpdated(BillingStatus billingResult, List purchases) {
		Log.d("PaymentHandler", "onPurchasesUpdated called");
		Log.d("PaymentHandler", billingResult.debugMessage);
		// Only response code 0 forwards the list; for any other code, only the debug message is
		// logged.
		if (billingResult.responseCode == 0 /* OK */) {
			reportPurchases(purchases);
		}
	}

	public final void queryPurchases() {
		if (!billingReady) return;
		purchasesQueried = true;
		BillingManager client = billingClient;
		// The same listener receives the asynchronous result, or the failure status directly at
		// the end of this method.
		PurchaseListener purchaseListener = new PurchaseListener(this);
		BillingStatus result;
		if (!client.isReady()) {
			ProductParamsBuilder logger = client.logger;
			result = BillingResults.serviceDisconnected;
			logger.logFailure(BillingLogger.buildFailure(2, 9, result));
		} else if (TextUtils.isEmpty("inapp")) {
			n_2.e("BillingClient", "Please provide a valid product type.");
			ProductParamsBuilder logger = client.logger;
			result = BillingResults.INVALID_PRODUCT_TYPE;
			logger.logFailure(BillingLogger.buildFailure(50, 9, result));
		} else {
			// With a non-null return the result arrives later through purchaseListener, so the
			// method returns without reporting.
			if (client.executeAsync(
				new ProductQueryTask(client, purchaseListener),
				30000L,
				new BillingTimeoutTask(3, client, purchaseListener),
				client.getTimeoutHandler()
			) != null) return;
			result = client.getTimeoutResult();
			client.logger.logFailure(BillingLogger.buildFailure(25, 9, result));
		}
		// Every failure path ends here, giving purchaseListener its status together with a
		// constant second argument.
		purchaseListener.onPurchasesQueried(result, com.google.android.gms.internal.play_billing.b.f);
	}

	/**
	 * Each purchase is handled on its own: already acknowledged ones, or those in purchase state
	 * 4, are posted to the UI thread, and the rest get a request built from their token, with
	 * failures reported to setupListener.onAcknowledgeResponse.
	 */
	public final void reportPurchases(List purchases) {
		Log.d("PaymentHandler", "reportPurchases purchases");
		// A null list throws NullPointerException here, before the loop starts.
		Log.d("PaymentHandler", purchases.toString());
		for (Object purchaseObj : purchases) {
			Purchase purchase = (Purchase) purchaseObj;
			Log.d("PaymentHandler", "Got a purchase: " + purchase);
			Log.d("PaymentHandler", "JSON: " + purchase.a);
			Log.d("PaymentHandler", "Signature: " + purchase.b);

			JSONObject jsonObject = purchase.c;
			// optBoolean defaults to true, so JSON without an acknowledged key skips the request,
			// and purchaseState matters only when acknowledged is false; for example
			// {acknowledged:false, purchaseState:4} is posted, while {acknowledged:false,
			// purchaseState:0} goes on below.
			if (jsonObject.optBoolean("acknowledged", true) || jsonObject.optInt("purchaseState", 1) == 4) {
				// Posted to the activity's UI thread; the loop moves on without waiting for it.
				activity.runOnUiThread(new BillingTimeoutTask(this, purchase, 7, false));
				continue;
			}

			// Uses token, then purchaseToken; when both keys are missing the result is an empty
			// string, which the empty-token check below rejects with code 26.
			String token = jsonObject.optString("token", jsonObject.optString("purchaseToken"));
			if (token == null) {
				throw new IllegalArgumentException("Purchase token must be set");
			}
			ConsumeParams consumeParams = new ConsumeParams(1);
			consumeParams.token = token;

			BillingManager client = billingClient;
			BillingSetupListener setupListener = new BillingSetupListener(this);
			ProductParamsBuilder logger2;
			BillingStatus result;
			int errorCode;
			if (!client.isReady()) {
				logger2 = client.logger;
				result = BillingResults.serviceDisconnected;
				errorCode = 2;
			} else if (TextUtils.isEmpty(consumeParams.token)) {
				n_2.e("BillingClient", "Please provide a valid purchase token.");
				logger2 = client.logger;
				result = BillingResults.EMPTY_TOKEN;
				errorCode = 26;
			} else if (!client.subscriptionsSupported) {
				logger2 = client.logger;
				result = BillingResults.FEATURE_NOT_SUPPORTED;
				errorCode = 27;
			} else if (client.executeAsync(
				new ProductQueryTask(client, consumeParams, setupListener, 2),
				30000L,
				new BillingTimeoutTask(1, client, setupListener),
				client.getTimeoutHandler()
			) != null) {
				// Submitted: the result arrives through setupListener, and the loop moves to the
				// next purchase.
				continue;
			} else {
				result = client.getTimeoutResult();
				logger2 = client.logger;
				errorCode = 25;
			}
			// Each failing purchase is logged and reported separately, and the loop goes on to the
			// next one.
			logger2.logFailure(BillingLogger.buildFailure(errorCode, 3, result));
			setupListener.onAcknowledgeResponse(result);
		}
	}
}
