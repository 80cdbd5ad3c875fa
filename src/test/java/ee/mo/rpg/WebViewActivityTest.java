/*
 * Robolectric tests of WebViewActivity's page-facing behaviour, each starting a fresh activity
 * through Launcher. They call the JavaScript bridge directly and check the activity's window
 * flags, system services, toasts and the URLs loaded into the WebView, and they drive the WebView
 * client's request, navigation, load-error and TLS-error callbacks. Calls whose effect is posted
 * to the main thread are followed by Launcher.settle before checking.
 */
package ee.mo.rpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Vibrator;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * A new Launcher per test, started in the Before method, so no activity or WebView state
     * carries over between tests.
     */
    private final Launcher app = new Launcher();
    private ShadowWebView web;

    @Before
    public void start() {
        app.start();
        web = shadowOf(app.activity.webView);
    }

    @Test
    public void startLoadsTheGameWithBridgeAndSecureClient() {
        assertEquals("https://game.example/", web.getLastLoadedUrl());
        assertTrue(app.activity.webView.getSettings().getJavaScriptEnabled());
        assertTrue(app.bridge != null && app.client != null);
    }

    @Test
    public void deviceQueries() {
        // The expected SDK comes from the Robolectric runtime level this build runs on.
        assertEquals(35, app.bridge.SDK());
        assertEquals(4, app.bridge.version());
        // The expected answer is recomputed from the processor count so the test passes on any
        // host.
        assertEquals(Runtime.getRuntime().availableProcessors() >= 4, app.bridge.performanceDevice());
        // Empty until an installer is recorded for the package, then the recorded name is
        // returned.
        assertEquals("", app.bridge.getInstallerPackageName());
        app.activity.getPackageManager().setInstallerPackageName("ee.mo.rpg", "com.android.vending");
        assertEquals("com.android.vending", app.bridge.getInstallerPackageName());
    }

    @Test
    public void wakeLockVibrateClipboardAndToast() throws Exception {
        app.bridge.enableWakeLock();
        // Settling runs the posted window change before the flags are read.
        app.settle();
        int flags = app.activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        app.bridge.disableWakeLock();
        app.settle();
        flags = app.activity.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        assertTrue(app.bridge.vibrate(200));
        assertTrue(shadowOf(app.activity.getSystemService(Vibrator.class)).isVibrating());
        assertEquals(200, shadowOf(app.activity.getSystemService(Vibrator.class)).getMilliseconds());

        app.bridge.setClipboard("hello");
        assertEquals("hello", app.activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());

        app.bridge.showToast("it's me\n");
        app.settle();
        assertEquals("it's me\n", ShadowToast.getTextOfLatestToast());
        // The chat call escapes the apostrophe and newline, so the text reaches the page as one
        // quoted JavaScript string.
        assertEquals("javascript:addChatText('it\\'s me\\n');", web.getLastLoadedUrl());
    }

    @Test
    public void clearCacheReloadsWithoutCache() throws Exception {
        // Clearing the cache reloads the start page and leaves the cache mode at its default
        // afterwards.
        assertTrue(app.bridge.clearCache());
        app.settle();
        assertTrue(web.wasClearCacheCalled());
        assertEquals("https://game.example/", web.getLastLoadedUrl());
        assertEquals(WebSettings.LOAD_DEFAULT, app.activity.webView.getSettings().getCacheMode());
    }

    @Test
    public void webrootFilesAreServedFromAssets() throws Exception {
        // The query string does not stop the asset lookup, so the stylesheet is served with a
        // text/css type.
        assertEquals("GET https://game.example/style.css?v=2 -> text/css body { background: #203040; }",
                app.play("GET https://game.example/style.css?v=2"));
        // null tells the WebView to fetch the file from the network.
        assertNull(app.client.shouldInterceptRequest(app.activity.webView, "https://game.example/missing.css"));
    }

    @Test
    public void linksToOtherHostsLeaveTheApp() {
        // Links on the game's own host and the offline asset page stay in the WebView, so nothing
        // is started.
        assertFalse(app.client.shouldOverrideUrlLoading(app.activity.webView, "https://game.example/play"));
        assertFalse(app.client.shouldOverrideUrlLoading(app.activity.webView, "file:///android_asset/internet.html"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A link to another host is taken over and opened with an ACTION_VIEW intent carrying the
        // same URL.
        assertTrue(app.client.shouldOverrideUrlLoading(app.activity.webView, "https://other.example/x"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://other.example/x", started.getDataString());
    }

    @Test
    public void loadAndTlsErrorsShowTheOfflinePage() {
        // A load error on the main page switches the WebView to the offline asset page.
        app.client.onReceivedError(app.activity.webView, -2, "offline", "https://game.example/");
        assertEquals("file:///android_asset/internet.html", web.getLastLoadedUrl());

        // Each case, whether the certificate name, the URL host or the error type varies, is
        // expected to be cancelled.
        assertTrue(shadowOf(sslError(SslError.SSL_UNTRUSTED, "CN=cdn.game.example", "https://cdn.game.example/a")).wasCancelCalled());
        assertTrue(shadowOf(sslError(SslError.SSL_UNTRUSTED, "CN=evil.example", "https://cdn.game.example/a")).wasCancelCalled());
        assertTrue(shadowOf(sslError(SslError.SSL_UNTRUSTED, "CN=cdn.game.example", "https://evil.example/a")).wasCancelCalled());
        assertTrue(shadowOf(sslError(SslError.SSL_EXPIRED, "CN=cdn.game.example", "https://cdn.game.example/a")).wasCancelCalled());
    }

    private SslErrorHandler sslError(int error, String issuedTo, String url) {
        // Reloading the start page first means a later load of the offline page can only come from
        // this error.
        app.activity.webView.loadUrl("https://game.example/");
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        // Built with empty validity strings; only the error type, the issued-to name and the URL
        // vary between cases.
        SslError sslError = new SslError(error, new SslCertificate(issuedTo, "CN=ca", "", ""), url);
        app.client.onReceivedSslError(app.activity.webView, handler, sslError);
        boolean refused = "file:///android_asset/internet.html".equals(web.getLastLoadedUrl());
        // Ties the two outcomes together: the handler is cancelled exactly when the offline page
        // is shown.
        assertEquals(shadowOf(handler).wasCancelCalled(), refused);
        return handler;
    }
}
