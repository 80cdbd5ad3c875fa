package ui;

import android.view.View;

/**
 * Shows scroll indicators for a view.
 */
public final class ViewHelper {

    public View view;

    /**
     * Shows the first indicator only while the view can still scroll up, the second only while it
     * can still scroll down.
     */
    public static void apply(View view, View up, View down) {
        // -1 asks whether the view can scroll toward the top. INVISIBLE keeps each indicator's
        // space, so the layout does not shift as they toggle.
        up.setVisibility(view.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
        down.setVisibility(view.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
    }
}
