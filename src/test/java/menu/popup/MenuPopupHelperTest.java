/*
 * Robolectric tests of MenuPopupHelper on a 100 x 40 px anchor. Each test builds a fresh helper
 * whose menu items, callback and dismiss listener append to one shared event list, so the order of
 * that list shows the order of click, close and dismiss. Popups are found through Robolectric's
 * latest popup window after the main looper has run. The tests cover the choice of popup class by
 * screen width, item clicks, epicentre offsets and the width and icon measurements of MenuPopup.
 */
package menu.popup;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MenuPopupHelperTest {
    /**
     * Shared by the three listeners and both close hooks, so one list records the whole sequence
     * of a click.
     */
    private final List<String> events = new ArrayList<>();

    /** A helper on a 100 x 40 px anchor in an activity, for a menu whose three items log clicks. */
    private MenuPopupHelper helper() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout root = new FrameLayout(activity);
        final View anchor = new View(activity);
        root.addView(anchor, new FrameLayout.LayoutParams(100, 40));
        activity.setContentView(root);
        // Runs the layout pass so the anchor has its size before any popup is positioned against
        // it.
        shadowOf(getMainLooper()).idle();
        final MenuBuilder menu = new MenuBuilder(activity);
        menu.headerTitle = "Title";
        for (String title : new String[] {"One", "Two", "Three"}) {
            menu.add(title).setOnMenuItemClickListener(item -> events.add(item.getTitle().toString()));
        }
        final MenuPopupHelper helper = new MenuPopupHelper(0, 0, activity, anchor, menu, false);
        helper.callback = closed -> events.add("closed");
        helper.dismissListener = () -> events.add("dismissed");
        return helper;
    }

    /**
     * Idles first because showing is posted; without it the previous window, or none, would be
     * returned.
     */
    private static PopupWindow shownWindow() {
        shadowOf(getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void click(int position) {
        final ListView list = (ListView) shownWindow().getContentView();
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Measuring with specs of 0 (unspecified) gives each row its natural width.
     */
    private static int rowWidth(MenuAdapter adapter, int position) {
        final View row = adapter.getView(position, null, new FrameLayout(adapter.menu.context));
        row.measure(0, 0);
        return row.getMeasuredWidth();
    }

    @Test
    public void showListsItemsInPopupChosenBySmallestWidth() {
        MenuPopupHelper helper = helper();
        helper.show(0, 0, false, false);
        assertTrue(helper.isShowing());
        assertFalse(helper.popup instanceof StandardMenuPopup);
        final ListView list = (ListView) shownWindow().getContentView();
        assertEquals(3, list.getChildCount());
        assertEquals("Two", ((TextView) list.getChildAt(1)).getText().toString());

        // Only at this larger smallest width does the helper pick StandardMenuPopup.
        RuntimeEnvironment.setQualifiers("w720dp-h1280dp");
        helper = helper();
        helper.show(0, 0, false, false);
        assertTrue(helper.isShowing());
        assertTrue(helper.popup instanceof StandardMenuPopup);
    }

    @Test
    public void clickRunsItemClosesPopupAndNextPopupIsNew() {
        final MenuPopupHelper helper = helper();
        helper.show(0, 0, false, false);
        final MenuPopup first = helper.popup;
        click(0);
        // One click gives the listener's event, then the callback's close, then the dismiss
        // listener.
        assertEquals(List.of("One", "closed", "dismissed"), events);
        assertFalse(helper.isShowing());

        helper.show(0, 0, false, true);
        // Each show builds a new popup instead of reusing the dismissed one.
        assertNotSame(first, helper.popup);
        final MenuPopup second = helper.popup;
        click(2);
        // In this show position 2 yields "Two", so one row stands ahead of the items.
        assertEquals(List.of("One", "closed", "dismissed", "Two", "closed", "dismissed"), events);
        assertFalse(helper.isShowing());
        assertNotSame(second, helper.getPopup());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void offsetsShiftForRightGravityAndCentreEpicenter() {
        final MenuPopupHelper helper = helper();
        helper.show(10, 20, true, false);
        assertTrue(helper.isShowing());
        // At xhdpi the epicentre is a square reaching 48 px each way from the offset: x from -38
        // to 58, y from -28 to 68.
        assertEquals(new Rect(10 - 48, 20 - 48, 10 + 48, 20 + 48), helper.popup.epicenterBounds);
        // Dismissed first so the next show builds a new popup with the changed gravity.
        helper.popup.dismiss();

        helper.gravity = Gravity.RIGHT;
        helper.show(10, 20, true, false);
        // With right gravity the x offset is taken from the anchor's 100 px width: 10 - 100 = -90
        // becomes the centre.
        assertEquals(new Rect(-90 - 48, 20 - 48, -90 + 48, 20 + 48), helper.popup.epicenterBounds);
    }

    @Test
    public void widthIsWidestRowCappedAndIconsCountWhenVisible() {
        final MenuPopupHelper helper = helper();
        helper.menu.items.get(1).setTitle("Second and longest");
        final MenuAdapter adapter = new MenuAdapter(helper.menu, false);
        assertTrue(rowWidth(adapter, 1) > rowWidth(adapter, 0));
        helper.show(0, 0, false, false);
        // The window takes the width of its widest row, here the long second title.
        assertEquals(rowWidth(adapter, 1), shownWindow().getWidth());
        // The last argument caps the result: the rows are wider than 50, so 50 is returned.
        assertEquals(50, MenuPopup.measureContentWidth(adapter, adapter.menu.context, 50));

        assertFalse(MenuPopup.hasVisibleIcons(helper.menu));
        helper.menu.items.get(0).setIcon(new ColorDrawable()).setVisible(false);
        // An icon on a hidden item does not count; only a visible item with an icon makes this
        // true.
        assertFalse(MenuPopup.hasVisibleIcons(helper.menu));
        helper.menu.items.get(2).setIcon(new ColorDrawable());
        assertTrue(MenuPopup.hasVisibleIcons(helper.menu));
    }
}
