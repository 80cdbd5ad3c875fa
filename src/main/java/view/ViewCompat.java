package view;

import android.view.View;

/**
 * View calls used by the menu popups.
 */
public final class ViewCompat {
    private ViewCompat() {
    }

    public static int getLayoutDirection(View view) {
        // This gives the resolved direction, LTR or RTL, not an inherited value.
        return view.getLayoutDirection();
    }
}
