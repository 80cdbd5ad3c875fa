package menu.popup;

/**
 * A menu that can be shown on screen and closed again.
 */
public interface ShowableMenu {
    void show();

    /**
     * MenuBuilder.performItemAction calls this after every item action on a showable presenter.
     */
    void dismiss();

    boolean isShowing();
}
