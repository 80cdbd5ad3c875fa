package app.billing2;

import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.google.android.gms.internal.play_billing.t0_2;
import com.google.android.gms.internal.play_billing.w0_2;

/**
 * A small holder used in several roles: the billing client's event log, the holder of its
 * purchase receiver (payload and context), a product's id and type, a product's details and offer
 * token (data and id), and the page's resource cache (the cache keys in payload).
 */
public final class ProductParamsBuilder {

    public Object payload;
    public Object context;
    public String id;
    public Object data;

    // The flag is not read.
    public ProductParamsBuilder(boolean z) {
    }

    public final void logFailure(t0_2 failure) {
        // String.valueOf lets a null failure log as "null" instead of throwing.
        Log.w("BillingLogger", String.valueOf(failure));
    }

    public final void logEvent(w0_2 event) {
        Log.d("BillingLogger", String.valueOf(event));
    }

    /**
     * The cache key of a URL: its path without the leading slash, so that https://host/js/a.js
     * gives js/a.js, the name of the file under assets/webroot.
     */
    public static String normalizeUrl(String url) {
        String path = Uri.parse(url).getPath();
        return path == null || path.isEmpty() ? "" : path.substring(1);
    }

    public static String getMimeType(String url) {
        // A URL with no extension, or with an extension MimeTypeMap does not know, gets
        // application/octet-stream.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        return type == null ? "application/octet-stream" : type;
    }
}
