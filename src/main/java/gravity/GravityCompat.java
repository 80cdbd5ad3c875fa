package gravity;

import android.view.Gravity;

/**
 * Gravity calls used by the menu popups.
 */
public final class GravityCompat {
    private GravityCompat() {
    }

    /** Resolves start and end in the gravity to left and right for the layout direction. */
    public static int getAbsoluteGravity(int gravity, int layoutDirection) {
        // With right-to-left direction START becomes RIGHT; with left-to-right it becomes LEFT.
        return Gravity.getAbsoluteGravity(gravity, layoutDirection);
    }
}
