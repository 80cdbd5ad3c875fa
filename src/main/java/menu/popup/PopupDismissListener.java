/*
 * Forwards popup window dismissal to MenuPopupHelper.onDismiss, which drops the cached popup and
 * notifies the helper's listener.
 */
package menu.popup;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public PopupDismissListener(MenuPopupHelper popupHelper){this.menuHelper = popupHelper;}

    public final MenuPopupHelper menuHelper;

    @Override
    public final void onDismiss() {
        this.menuHelper.onDismiss();
    }
}
