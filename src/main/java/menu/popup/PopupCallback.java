package menu.popup;

/**
 * Told when a presenter's menu has closed.
 */
public interface PopupCallback {
    /**
     * It receives the closed menu, so one callback can serve several menus.
     */
    void onCloseMenu(MenuBuilder menu);
}
