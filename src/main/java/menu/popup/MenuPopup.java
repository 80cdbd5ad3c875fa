/*
 * Abstract base for popups that show a MenuBuilder in a list. It provides shared helpers to detect
 * icons and measure item width, and turns list clicks into menu item actions. Subclasses implement
 * the placement setters, which MenuPopupHelper calls once when it creates a popup. The presenter
 * hooks initForMenu, onSubMenuSelected and onMenuItemSelected are final no-ops here.
 */
package menu.popup;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

public abstract class MenuPopup implements ShowableMenu, MenuPresenter, AdapterView.OnItemClickListener {
    /**
     * Set by MenuPopupHelper.show to a square centred on the touch offsets.
     */
    public Rect epicenterBounds;

    /**
     * Returns true as soon as any visible item has an icon, and false for an empty menu.
     */
    public static boolean hasVisibleIcons(MenuBuilder menu) {
        final int count = menu.items.size();
        for (int i = 0; i < count; i++) {
            final MenuItem item = menu.getItem(i);
            if (item.isVisible() && item.getIcon() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Measures the width of the given menu adapter and returns the width of the largest menu item.
     *
     *  @param adapter the adapter to be measured
     * @param context the context
     * @param maxAllowedWidth the maximum allowed width of the adapter
     * @return the width in pixels of the widest item in the provided adapter
     */
    public static int measureContentWidth(ListAdapter adapter, Context context, int maxAllowedWidth) {
        // UNSPECIFIED specs let each item report its natural, unconstrained width.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        FrameLayout parent = null;
        View itemView = null;
        int itemType = 0;

        int maxWidth = 0;
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = adapter.getItemViewType(i);
            // A view is reused only while the view type stays the same; on a type change null is
            // passed so the adapter builds a fresh view.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            // A single parent is created lazily and shared by all items, so an empty adapter
            // creates none.
            if (parent == null) {
                parent = new FrameLayout(context);
            }
            itemView = adapter.getView(i, itemView, parent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            final int itemWidth = itemView.getMeasuredWidth();
            // Measuring stops at the cap: with a limit of 300 and widths 120 then 350, it returns
            // 300 without measuring the rest. An empty adapter gives 0.
            if (itemWidth >= maxAllowedWidth) {
                return maxAllowedWidth;
            } else if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }

        return maxWidth;
    }

    public abstract void setForceShowIcon(boolean forceShow);

    public abstract void setGravity(int gravity);

    public abstract void setHorizontalOffset(int x);

    public abstract void setVerticalOffset(int y);

    public abstract void setOnDismissListener(PopupWindow.OnDismissListener listener);

    public abstract void setMenu(MenuBuilder menu);

    public abstract void setAnchorView(View anchor);

    public abstract void setShowTitle(boolean showTitle);

    @Override
    public final void initForMenu(Context context, MenuBuilder menu) {
    }

    @Override
    public final boolean onSubMenuSelected(MenuItemImpl item) {
        return false;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final ListAdapter outerAdapter = (ListAdapter) parent.getAdapter();
        // The list may wrap the menu adapter to add header or footer views
        final MenuAdapter adapter = outerAdapter instanceof HeaderViewListAdapter
                ? (MenuAdapter) ((HeaderViewListAdapter) outerAdapter).getWrappedAdapter()
                : (MenuAdapter) outerAdapter;
        // The item comes from the outer adapter at position, so header rows are counted correctly;
        // the unwrapped adapter only supplies the menu. The flag passed is 4 for a
        // StandardMenuPopup and 0 otherwise.
        adapter.menu.performItemAction((MenuItem)
                outerAdapter.getItem(position), MenuPopup.this, (this instanceof StandardMenuPopup
        ) ? 4 : 0);
    }

    @Override
    public final boolean onMenuItemSelected(MenuItemImpl item) {
        return false;
    }
}
