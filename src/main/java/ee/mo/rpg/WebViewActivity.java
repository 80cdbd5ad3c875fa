package ee.mo.rpg;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import app.billing.PaymentBridge;
import app.billing.SecureWebViewClient;
import app.billing2.ProductParamsBuilder;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The app's start: shows the game's page in a WebView, with the payment bridge as its JavaScript
 * interface and the files under assets/webroot served from the app.
 */
public class WebViewActivity extends Activity {

    public final String baseHost = "game.example";
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // The cache keys are kept in payload, with this activity as context.
        ProductParamsBuilder cache = new ProductParamsBuilder(false);
        ArrayList<String> cacheKeys = new ArrayList<>();
        // If listing fails partway, the keys found before the failure are still used.
        try {
            listAssets("webroot", "", cacheKeys);
        } catch (IOException e) {
            e.printStackTrace();
        }
        cache.payload = cacheKeys;
        cache.context = this;
        // The client and the interface are set before loadUrl, so the first page already goes
        // through them.
        webView.setWebViewClient(new SecureWebViewClient(this, cache));
        // Page scripts reach the bridge as window.Android.
        webView.addJavascriptInterface(new PaymentBridge(this, webView), "Android");
        setContentView(webView);
        webView.loadUrl("https://" + baseHost + "/");
    }

    /**
     * Adds the cache key of each file under the asset folder: its path below webroot.
     */
    private void listAssets(String folder, String prefix, ArrayList<String> cacheKeys) throws IOException {
        for (String name : getAssets().list(folder)) {
            String path = folder + "/" + name;
            // AssetManager.list gives no entries for a file and also for an empty folder, so an
            // empty folder is added as a key. For example, webroot/js/a.js gives js/a.js.
            if (getAssets().list(path).length > 0) {
                listAssets(path, prefix + name + "/", cacheKeys);
            } else {
                cacheKeys.add(prefix + name);
            }
        }
    }
}
