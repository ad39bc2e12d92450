// Stand-in for the support library's MenuItemCompat, under the shrunk names that the app calls;
// the framework MenuItem does the work.
package android.support.v4.view;

import android.view.MenuItem;

public class MenuItemCompat {
    /** Collapses the item's action view. */
    public static boolean a(MenuItem item) {
        return item.collapseActionView();
    }

    /** Expands the item's action view. */
    public static boolean b(MenuItem item) {
        return item.expandActionView();
    }
}
