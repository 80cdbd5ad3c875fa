package menu.popup;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The menu's visible items as text rows, each with its icon at the start when icons are shown.
 */
public class MenuAdapter extends BaseAdapter {
    public final MenuBuilder menu;
    public final boolean showIcons;
    /**
     * Visibility is read once here. An item shown or hidden later needs a new adapter.
     */
    private final ArrayList<MenuItemImpl> visibleItems = new ArrayList<>();

    public MenuAdapter(MenuBuilder menu, boolean showIcons) {
        this.menu = menu;
        this.showIcons = showIcons;
        for (MenuItemImpl item : menu.items) {
            if (item.isVisible()) {
                visibleItems.add(item);
            }
        }
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public MenuItemImpl getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the visible items, not an id of the menu item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a TextView is reused, since every row this adapter makes is one.
        final TextView row = convertView instanceof TextView
                ? (TextView) convertView : newRow(parent);
        final MenuItemImpl item = getItem(position);
        row.setText(item.getTitle());
        // A relative drawable puts the icon on the left in left-to-right layouts and on the right
        // in right-to-left ones.
        row.setCompoundDrawablesRelativeWithIntrinsicBounds(showIcons ? item.getIcon() : null, null, null, null);
        return row;
    }

    /** A 48dp high row with 16dp of padding at each side. */
    static TextView newRow(ViewGroup parent) {
        final TextView row = new TextView(parent.getContext());
        // Layout params let a recycled row take new text after it has been measured.
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final float density = parent.getResources().getDisplayMetrics().density;
        // The casts truncate. For example, density 1.5 gives 24 px of padding and a 72 px height,
        // and 2.625 gives 42 px and 126 px.
        final int padding = (int) (16 * density);
        row.setMinHeight((int) (48 * density));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, 0, padding, 0);
        // The gap between icon and text matches the 16dp side padding.
        row.setCompoundDrawablePadding(padding);
        return row;
    }
}
