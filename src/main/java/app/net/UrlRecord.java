/*
 * Holds a response code, a URL and a time. The q_2 constructor sets none of them, leaving 0, null
 * and 0, and throws NullPointerException on a null source.
 */
package app.net;

import com.google.android.gms.internal.play_billing.q_2;

import java.net.URL;

public final class UrlRecord {

    public int code;
    public Object url;
    public long time;

    public UrlRecord(q_2 source) {
        source.getClass();
    }

    public UrlRecord(int code, URL url, long time) {
        this.code = code;
        this.url = url;
        this.time = time;
    }
}
