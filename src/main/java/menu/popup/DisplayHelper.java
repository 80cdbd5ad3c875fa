package menu.popup;

import android.graphics.Point;
import android.view.Display;

/**
 * Display calls used by MenuPopupHelper.
 */
public final class DisplayHelper {
    private DisplayHelper() {
    }

    /** The full size of the display in pixels, including system decorations. */
    public static void getRealSize(Display display, Point point) {
        // The size is written into point; this method returns nothing.
        display.getRealSize(point);
    }
}
