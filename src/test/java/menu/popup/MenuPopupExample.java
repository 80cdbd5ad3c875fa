/*
 * Prints a walk-through of a menu popup: it builds a three-item menu whose listeners print their
 * titles, shows it on a button with MenuPopupHelper, then clicks the second row and prints whether
 * the popup is still open.
 */
package menu.popup;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Shows a menu popup on a button and clicks its second item:
 * mvn -q test -Dtest=MenuPopupExample
 */
@RunWith(RobolectricTestRunner.class)
public class MenuPopupExample {
    @Test
    public void run() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Button button = new Button(activity);
        activity.setContentView(button);
        final MenuBuilder menu = new MenuBuilder(activity);
        for (String title : new String[] {"Open", "Save", "Quit"}) {
            // Returning true marks the click as handled, so MenuBuilder.performItemAction does not
            // look for an intent.
            menu.add(title).setOnMenuItemClickListener(item -> {
                System.out.println("ran: " + item.getTitle());
                return true;
            });
        }
        final MenuPopupHelper helper = new MenuPopupHelper(0, 0, activity, button, menu, false);
        helper.show(0, 0, false, false);
        // The popup appears through posted work, so the looper must run before the window is
        // looked up.
        shadowOf(getMainLooper()).idle();
        System.out.println("showing: " + helper.isShowing());
        final ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        // Row 1 is "Save"; its listener prints the title, and the click then closes the popup, so
        // the last line is expected to show false.
        list.performItemClick(list.getChildAt(1), 1, 1);
        System.out.println("still showing: " + helper.isShowing());
    }
}
