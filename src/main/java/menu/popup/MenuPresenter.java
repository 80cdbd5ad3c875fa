package menu.popup;

import android.content.Context;

/**
 * Presents a MenuBuilder and reports to a PopupCallback when the menu closes.
 */
public interface MenuPresenter {
    void initForMenu(Context context, MenuBuilder menu);

    /**
     * MenuItemImpl.hasSubMenu always returns false for items built here.
     */
    boolean onSubMenuSelected(MenuItemImpl item);

    boolean onMenuItemSelected(MenuItemImpl item);

    void setCallback(PopupCallback callback);
}
