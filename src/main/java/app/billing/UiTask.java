/*
 * Runnable that PaymentBridge posts to the UI thread; it acts on the bridge's WebView or window
 * according to actionType.
 */
package app.billing;

import android.webkit.WebSettings;

public final class UiTask
        implements Runnable
{
    public UiTask(PaymentBridge bridge, int actionType)
    {
        this.actionType = actionType;
        this.bridge = bridge;
    }

    public final PaymentBridge bridge;
    // 0 reloads the page without cache, 1 keeps the screen on, anything else lets it turn off
    public final int actionType;

    @Override
    public final void run()
    {
        switch (actionType)
        {
            case 0:
            {
                // The cache is cleared with caching disabled and the page reloaded, then the
                // default mode is restored and the saved URL loaded again. The URL is read before
                // about:blank is loaded, because getUrl would afterwards return the blank page.
                bridge.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                bridge.webView.clearCache(true);
                final String url = bridge.webView.getUrl();
                bridge.webView.loadUrl("about:blank");
                bridge.webView.reload();
                bridge.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                bridge.webView.loadUrl(url);
                break;
            }
            case 1:
            {
                bridge.activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            }
            default:
            {
                bridge.activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            }
        }
    }
}
