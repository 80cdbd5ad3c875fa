/*
 * Lazily builds, configures and shows a MenuPopup for a menu anchored to a view. It chooses
 * StandardMenuPopup or CascadingMenuPopup by the display's smaller side. Fields such as callback,
 * forceShowIcon and gravity are copied into the popup only when it is created, so later changes do
 * not reach an existing popup. On dismissal, internalDismissListener clears the cached popup so
 * the next show builds a new one with current settings, and then the caller's dismissListener is
 * notified.
 */
package menu.popup;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import gravity.GravityCompat;
import view.ViewCompat;

public class MenuPopupHelper
{
	public PopupCallback callback;
	public PopupWindow.OnDismissListener dismissListener;
	public boolean forceShowIcon;
	public View anchorView;
	public MenuPopup popup;
	public int gravity;
	public final Context context;
	public final int defStyleRes;
	public final int defStyleAttr;
	public final boolean overlapAnchor;
	public final MenuBuilder menu;
	public final PopupDismissListener internalDismissListener;

	public MenuPopupHelper(final int defStyleAttr, final int defStyleRes, final Context context, final View anchorView, final MenuBuilder menu, final boolean overlapAnchor) {
		this.gravity = Gravity.START;
		this.internalDismissListener = new PopupDismissListener(this);
		this.context = context;
		this.menu = menu;
		this.anchorView = anchorView;
		this.overlapAnchor = overlapAnchor;
		this.defStyleAttr = defStyleAttr;
		this.defStyleRes = defStyleRes;
	}

	public final MenuPopup getPopup() {
		// From API 17 the real display size is used; older versions fall back to getSize.
		if (this.popup == null) {
			final Display display = ((WindowManager)this.context.getSystemService("window")).getDefaultDisplay();
			final Point point = new Point();
			if (Build.VERSION.SDK_INT >= 17) {
				DisplayHelper.getRealSize(display, point);
			}
			else {
				display.getSize(point);
			}
			final Context context = this.context;
			MenuPopup popup;
			// 2131165206: dimension resource for the minimum smallest screen width
			if (Math.min(point.x, point.y) >= context.getResources().getDimensionPixelSize(2131165206)) {
				popup = new StandardMenuPopup(this.context, this.anchorView, this.defStyleAttr, this.defStyleRes, this.overlapAnchor);
			}
			else {
				popup = new CascadingMenuPopup(this.defStyleAttr, this.defStyleRes, this.context, this.anchorView, this.menu, this.overlapAnchor);
			}
			// Configuration is applied only once here, when the popup is created.
			popup.setMenu(this.menu);
			popup.setOnDismissListener(this.internalDismissListener);
			popup.setAnchorView(this.anchorView);
			popup.setCallback(this.callback);
			popup.setForceShowIcon(this.forceShowIcon);
			popup.setGravity(this.gravity);
			this.popup = popup;
		}
		return this.popup;
	}

	public final boolean isShowing() {
		final MenuPopup popup = this.popup;
		return popup != null && popup.isShowing();
	}

	public void onDismiss() {
		this.popup = null;
		final PopupWindow.OnDismissListener dismissListener = this.dismissListener;
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}

	public final void show(int horizontalOffset, final int verticalOffset, final boolean useOffsets, final boolean showTitle) {
		final MenuPopup popup = this.getPopup();
		popup.setShowTitle(showTitle);
		if (useOffsets) {
			// When gravity resolves to RIGHT for the anchor's layout direction (for example START
			// in a right-to-left layout), the offset moves left by the anchor's width.
			if ((GravityCompat.getAbsoluteGravity(this.gravity, ViewCompat.getLayoutDirection(this.anchorView)) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
				horizontalOffset -= this.anchorView.getWidth();
			}
			popup.setHorizontalOffset(horizontalOffset);
			popup.setVerticalOffset(verticalOffset);
			// The radius is half of 48 dp in pixels. For example, density 2.0 gives 48, and
			// offsets (100, 200) give Rect(52, 152, 148, 248).
			final int epicenterRadius = (int)(this.context.getResources().getDisplayMetrics().density * 48.0f / 2.0f);
			popup.epicenterBounds = new Rect(horizontalOffset - epicenterRadius, verticalOffset - epicenterRadius, horizontalOffset + epicenterRadius, verticalOffset + epicenterRadius);
		}
		// Without offsets, any offsets and epicenter from an earlier show on the same popup stay
		// in effect.
		popup.show();
	}
}
