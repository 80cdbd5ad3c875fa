/*
 * Routes navigation and resource loading for a WebViewActivity. Links outside the activity's base
 * host open in another app, and load or certificate errors send the view to a bundled offline
 * page. Requests whose normalized URL is in the cache list are answered from the app's webroot
 * assets. Both shouldOverrideUrlLoading overloads share handleExternalUri, and the request-based
 * shouldInterceptRequest forwards to the string overload, so the old and new callbacks follow one
 * path.
 */
package app.billing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ee.mo.rpg.WebViewActivity;

import app.billing2.ProductParamsBuilder;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public final class SecureWebViewClient extends WebViewClient {
	public final WebViewActivity activity;
	/**
	 * Its payload is read as the list of cached normalized URLs, and its context supplies the
	 * assets those URLs are opened from.
	 */
	public final ProductParamsBuilder resourceCache;

	public SecureWebViewClient(WebViewActivity activity, ProductParamsBuilder resourceCache) {
		this.activity = activity;
		this.resourceCache = resourceCache;
	}

	/**
	 * Returns true once the URI has been handed to a VIEW intent, which keeps the WebView from
	 * loading it. The host match is by prefix: with baseHost "game.example", "game.example.net"
	 * also loads in place.
	 */
	public final boolean handleExternalUri(Uri uri) {
		String host = uri.getHost();
		String scheme = uri.getScheme();
		if ((host != null && host.startsWith(this.activity.baseHost)) || scheme.startsWith("file")) {
			return false;
		}
		this.activity.startActivity(
			new Intent(
				"android.intent.action.VIEW",
				uri
			)
		);
		return true;
	}

	@Override
	public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		// Errors from stopLoading are ignored so that the offline page still loads.
		try {
			webView.stopLoading();
		} catch (Exception err) {}
		// Steps back one history entry, then loads the bundled offline page in place of the failed
		// one.
		if (webView.canGoBack()) {
			webView.goBack();
		}
		webView.loadUrl("file:///android_asset/internet.html");
		super.onReceivedError(webView, errorCode, description, failingUrl);
	}

	@Override
	public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
		SslCertificate cert = sslError.getCertificate();
		Log.d("WebViewActivity", "SSL Error");
		// Any error set other than an untrusted certificate gets the default handling and the
		// offline page.
		if (!sslError.hasError(SslError.SSL_UNTRUSTED)) {
			Log.d("WebViewActivity", "SSL Error Permanent");
			super.onReceivedSslError(webView, sslErrorHandler, sslError);
			this.activity.webView.loadUrl("file:///android_asset/internet.html");
			return;
		}
		// Subject common name, matched by suffix together with the host of the failing URL.
		String commonName = cert.getIssuedTo().getCName();

		try {
			// untrusted certificates are refused, the game's own hosts included
			if (commonName.endsWith("game.example")
				&& new URL(sslError.getUrl().toString()).getHost().endsWith("game.example")) {
				Log.d("WebViewActivity", "SSL Error Untrusted");
				super.onReceivedSslError(webView, sslErrorHandler, sslError);
				this.activity.webView.loadUrl("file:///android_asset/internet.html");
				return;
			}

			// An untrusted certificate for any other name or host ends the same way as the branch
			// above; only the log text differs.
			Log.d("WebViewActivity", "SSL Error Permanent No Match " + sslError.getUrl().toString());
			super.onReceivedSslError(webView, sslErrorHandler, sslError);
			this.activity.webView.loadUrl("file:///android_asset/internet.html");
		} catch (MalformedURLException ignore) {
			// A URL that java.net.URL cannot parse also gets the default handling and the offline
			// page.
			super.onReceivedSslError(webView, sslErrorHandler, sslError);
			this.activity.webView.loadUrl("file:///android_asset/internet.html");
		}
	}

	@Override
	public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
		return shouldInterceptRequest(webView, webResourceRequest.getUrl().toString());
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
		return handleExternalUri(webResourceRequest.getUrl());
	}

	@Override
	public final WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
		ProductParamsBuilder cache = this.resourceCache;
		// The lookup uses the normalized form, so the key can differ from the raw request string.
		String cacheKey = ProductParamsBuilder.normalizeUrl(url);
		ArrayList cachedPaths = (ArrayList) cache.payload;
		if (!cachedPaths.contains(cacheKey)) {
			Log.d("AssetHandler", "Not in cache " + cacheKey);
			return super.shouldInterceptRequest(webView, url);
		}
		if (cachedPaths.contains(ProductParamsBuilder.normalizeUrl(url))) {
			try {
				Context ctx = (Context) cache.context;
				return new WebResourceResponse(
					ProductParamsBuilder.getMimeType(url),
					"UTF-8",
					ctx.getAssets().open(
						String.valueOf("webroot/" + Uri.parse(url).getPath().substring(1))
					)
				);
			} catch (IOException ex) {
				// A listed URL with no matching asset falls through to null, so the WebView loads
				// it itself.
				ex.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
		return handleExternalUri(Uri.parse(url));
	}
}
