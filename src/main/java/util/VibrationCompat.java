package util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.VibrationEffect;

/**
 * Platform calls of newer SDKs: a one-shot vibration (26+) and receiver registration (33+).
 */
public final class VibrationCompat {

    /**
     * This needs API 26. Only the duration is chosen; the strength is the device default.
     */
    public static VibrationEffect oneShot(int milliseconds) {
        return VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE);
    }

    /**
     * The store's broadcasts come from another app, so the receiver is exported.
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }
}
