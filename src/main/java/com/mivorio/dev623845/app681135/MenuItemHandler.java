/*
 * Static helpers shared by MivorioActivity screens: the Up item finishes the screen, and
 * getCurrentId finds the screen's class among the names that the screen itself lists.
 */
package com.mivorio.dev623845.app681135;

import android.app.Activity;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Options items shared by every screen, and the screen's place in the app's activity list.
 */
final class MenuItemHandler {
    private MenuItemHandler() {
    }

    static boolean handleOptionsItem(Activity activity, MenuItem item) {
        // Only Up is consumed here; any other item returns false so that onOptionsItemSelected
        // hands it to the superclass.
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }

    // Index of the activity in its getActivityClassNames(), whose entries are relative to the
    // package; -1 when it is not listed.
    static int getCurrentId(MivorioActivity activity) {
        String prefix = activity.getPackageName() + ".";
        String className = activity.getClass().getName();
        // In package com.mivorio.dev623845.app681135, DashboardTest.Screen strips to
        // DashboardTest$Screen, which is index 1 of {"Gallery107039", "DashboardTest$Screen"}; a
        // class outside the package gives -1 without a lookup.
        return className.startsWith(prefix) ? Arrays.asList(activity.getActivityClassNames()).indexOf(className.substring(prefix.length())) : -1;
    }
}
