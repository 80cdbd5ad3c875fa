package menu.popup;

import android.content.Context;
import android.view.MenuItem;

import java.util.ArrayList;

/**
 * A list of menu items with an optional header title.
 */
public class MenuBuilder {
    public final Context context;
    public final ArrayList<MenuItemImpl> items = new ArrayList<>();
    public CharSequence headerTitle;

    public MenuBuilder(Context context) {
        this.context = context;
    }

    public MenuItemImpl add(CharSequence title) {
        final MenuItemImpl item = new MenuItemImpl(context, title);
        items.add(item);
        return item;
    }

    public MenuItem getItem(int index) {
        return items.get(index);
    }

    /**
     * Runs the item's click listener, or starts its intent when there is no listener or it did not
     * handle the click, then closes the menu through the presenter. No flag changes this here, as
     * the menu has no submenus to keep open.
     */
    public void performItemAction(MenuItem item, MenuPresenter presenter, int flags) {
        // Only add() puts items into this menu, and it always creates MenuItemImpl, so the cast
        // holds for this menu's own items; any other MenuItem type throws ClassCastException.
        final MenuItemImpl impl = (MenuItemImpl) item;
        // A listener that returns true stops the intent from starting. The intent starts only when
        // it is non-null and there is no listener or the listener returned false.
        if ((impl.clickListener == null || !impl.clickListener.onMenuItemClick(impl))
                && impl.getIntent() != null) {
            context.startActivity(impl.getIntent());
        }
        // A presenter that is not a ShowableMenu is left as it is.
        if (presenter instanceof ShowableMenu) {
            ((ShowableMenu) presenter).dismiss();
        }
    }
}
