package menu.popup;

import android.content.Context;
import android.view.View;

/**
 * The popup MenuPopupHelper uses on large screens; it differs from CascadingMenuPopup only in the
 * flag its item clicks pass to MenuBuilder.performItemAction.
 */
public class StandardMenuPopup extends CascadingMenuPopup {
    public StandardMenuPopup(Context context, View anchorView, int defStyleAttr, int defStyleRes, boolean overlapAnchor) {
        // The superclass takes the style values first, then the context, anchor, null and
        // overlapAnchor; this differs from this constructor's order.
        super(defStyleAttr, defStyleRes, context, anchorView, null, overlapAnchor);
    }
}
