/*
 * Shows a menu's visible items as a list in a focusable PopupWindow dropped under the anchor view.
 * The setters only store values; show reads them when it builds a fresh list, adapter and window,
 * so changes made while the popup is open apply on the next show. The window is created in show
 * and cleared in onDismiss, and isShowing depends on it, so a dismissed popup can be shown again.
 */
package menu.popup;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A PopupWindow holding a list of the menu's items, shown under the anchor. StandardMenuPopup
 * uses the same implementation.
 */
public class CascadingMenuPopup extends MenuPopup implements PopupWindow.OnDismissListener {
    private final Context context;
    private final int defStyleAttr;
    private final int defStyleRes;
    private final boolean overlapAnchor;
    private View anchorView;
    private MenuBuilder menu;
    private PopupCallback callback;
    private PopupWindow.OnDismissListener dismissListener;
    private boolean forceShowIcon;
    private boolean showTitle;
    private int gravity;
    private int horizontalOffset;
    private int verticalOffset;
    /**
     * Null until show, and null again once the window has closed.
     */
    private PopupWindow window;

    public CascadingMenuPopup(int defStyleAttr, int defStyleRes, Context context, View anchorView, MenuBuilder menu, boolean overlapAnchor) {
        this.defStyleAttr = defStyleAttr;
        this.defStyleRes = defStyleRes;
        this.context = context;
        this.anchorView = anchorView;
        this.menu = menu;
        this.overlapAnchor = overlapAnchor;
    }

    @Override public void setForceShowIcon(boolean forceShow) { forceShowIcon = forceShow; }
    @Override public void setGravity(int gravity) { this.gravity = gravity; }
    @Override public void setHorizontalOffset(int x) { horizontalOffset = x; }
    @Override public void setVerticalOffset(int y) { verticalOffset = y; }
    @Override public void setOnDismissListener(PopupWindow.OnDismissListener listener) { dismissListener = listener; }
    @Override public void setMenu(MenuBuilder menu) { this.menu = menu; }
    @Override public void setAnchorView(View anchor) { anchorView = anchor; }
    @Override public void setShowTitle(boolean showTitle) { this.showTitle = showTitle; }
    @Override public void setCallback(PopupCallback callback) { this.callback = callback; }

    /**
     * Builds the list and window, at most half the screen wide, and shows it under the anchor.
     */
    @Override
    public void show() {
        // Stops a second window from opening over the one already showing.
        if (isShowing()) {
            return;
        }
        // Icons are shown when forced or when the menu has a visible icon.
        final MenuAdapter adapter = new MenuAdapter(menu, forceShowIcon || hasVisibleIcons(menu));
        final ListView list = new ListView(context);
        if (showTitle && menu.headerTitle != null) {
            final TextView title = MenuAdapter.newRow(list);
            title.setText(menu.headerTitle);
            // The false makes the title row unselectable; it is added before setAdapter, as older
            // ListView versions require.
            list.addHeaderView(title, null, false);
        }
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        window = new PopupWindow(context, null, defStyleAttr, defStyleRes);
        window.setContentView(list);
        // Content width capped at half the screen; for example, a 1080-pixel-wide display allows
        // at most 540 pixels.
        window.setWidth(measureContentWidth(adapter, context, context.getResources().getDisplayMetrics().widthPixels / 2));
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable window takes key input, so the back key closes it.
        window.setFocusable(true);
        window.setOnDismissListener(this);
        // setOverlapAnchor exists from API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            window.setOverlapAnchor(overlapAnchor);
        }
        // setEpicenterBounds is public from API 29.
        if (Build.VERSION.SDK_INT >= 29) {
            window.setEpicenterBounds(epicenterBounds);
        }
        window.showAsDropDown(anchorView, horizontalOffset, verticalOffset, gravity);
    }

    @Override
    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    @Override
    public void dismiss() {
        // Does nothing when closed; window.dismiss leads to onDismiss through the listener set in
        // show.
        if (isShowing()) {
            window.dismiss();
        }
    }

    /** Called by the window once it has closed. */
    @Override
    public void onDismiss() {
        // Cleared first so that isShowing is false inside both callbacks, which run in order: menu
        // callback, then dismiss listener.
        window = null;
        if (callback != null) {
            callback.onCloseMenu(menu);
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
