/*
 * Robolectric tests of the dashboard screen, driven through a test subclass, Screen, that asks for
 * ads, uses the photo index layout and lists itself second. They check the share text and the Up
 * item, and the activity index and action bar against the static hideActionBar switch. They also
 * check that no ad shows, that detaching the grid drops its adapter, and which span count normal
 * and large screens reach for a grid twice the screen width.
 */
package com.mivorio.dev623845.app681135;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /** A dashboard screen on the grid's layout, listed second among the app's screens. */
    public static class Screen extends DashboardActivity {
        /**
         * Static because Robolectric constructs the activity itself; it carries over between
         * tests, so each test that depends on it sets it first.
         */
        static boolean hideActionBar;

        @Override
        protected boolean shouldHideActionBar() {
            return hideActionBar;
        }

        @Override
        protected boolean shouldShowAds() {
            // Asking for ads makes onCreate run the ad path, yet the content ad layout must still
            // end up GONE.
            return true;
        }

        @Override
        public String[] getActivityClassNames() {
            // Names are relative to the package, and the nested class appears by its binary name,
            // so getCurrentId finds this class at index 1.
            return new String[] {"Gallery107039", "DashboardTest$Screen"};
        }

        @Override
        protected String getScreenTitle() {
            return "Dashboard";
        }

        @Override
        protected String getActivityTitle() {
            return "Dashboard";
        }

        @Override
        protected void setLayout() {
            // This layout supplies both R.id.recycler and contentAdLayout, which the tests look
            // up.
            setContentView(R.layout.photo_index_main);
        }
    }

    @Test
    public void shareItemTellsOfTheAppAndUpGoesThroughMenuItemHandler() {
        Screen.hideActionBar = false;
        // setup takes the activity through create, start, post-create, resume and visible.
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        RoboMenu menu = new RoboMenu(screen);
        // Inflating into a RoboMenu gives real items whose ids can then be selected.
        screen.onCreateOptionsMenu(menu);
        screen.onOptionsItemSelected(menu.findItem(R.id.share));
        // The share item starts a chooser; Screens.chosen unwraps the ACTION_SEND inside it.
        Intent send = Screens.chosen(screen);
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text must name the app and end with the store query for this package, as
        // ShareIntentFactory formats it.
        assertTrue(text, text.contains(screen.getString(R.string.app_name)) && text.endsWith("details?id=com.mivorio.dev623845.app681135"));
        assertFalse(screen.isFinishing());
        // The click reaches onOptionsItemSelected, where MenuItemHandler finishes the screen on
        // Up.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shownActionBarGivesTheScreensIndexHiddenOneNoneAndNoAdShows() {
        Screen.hideActionBar = false;
        Screen shown = Robolectric.buildActivity(Screen.class).setup().get();
        // Index 1 matches the second entry of getActivityClassNames; with the bar hidden the test
        // expects -1.
        assertEquals(1, shown.activityIndex);
        assertTrue(shown.getSupportActionBar().isShowing());
        assertEquals(View.GONE, shown.findViewById(R.id.contentAdLayout).getVisibility());
        Screen.hideActionBar = true;
        Screen hidden = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals(-1, hidden.activityIndex);
        assertFalse(hidden.getSupportActionBar().isShowing());
    }

    @Test
    public void detachingRecyclerViewDropsItsAdapter() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recycler);
        // Ten items and a null listener, so that there is an adapter for the detach to drop.
        grid.setAdapter(new Gallery107039.GalleryAdapter(screen, 10, null));
        ((ViewGroup) grid.getParent()).removeView(grid);
        // Removing the view from its parent detaches it, and by then the adapter must already be
        // null.
        assertNull(grid.getAdapter());
    }

    @Test
    public void normalScreenKeepsTheSpanCountOnAWideGrid() {
        // Normal screen size: the span count stays at 2 even on a wide grid.
        assertEquals(2, spanCountOnGridTwiceTheScreenWidth());
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreenRaisesTheSpanCountOnceTheGridIsLaidOut() {
        // Large screen size: 2 columns per screen width, over twice the screen width, gives 4.
        assertEquals(4, spanCountOnGridTwiceTheScreenWidth());
    }

    // The recycler activity's ColumnGridLayoutManager meets a width of 0 when attached, and
    // recounts after the first layout.
    private static int spanCountOnGridTwiceTheScreenWidth() {
        Screen.hideActionBar = false;
        // Only create runs here, so the grid can be widened before its first layout.
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).create();
        RecyclerView grid = (RecyclerView) controller.get().findViewById(R.id.recycler);
        // assertSame on the class rules out a subclass or a plain GridLayoutManager.
        assertSame(ColumnGridLayoutManager.class, grid.getLayoutManager().getClass());
        // On a 320 px wide display this makes the grid 640 px wide.
        grid.getLayoutParams().width = 2 * ScreenUtils.getScreenWidth(controller.get());
        controller.start().resume().visible();
        // Idling runs the pending layout pass, after which the manager recounts its columns.
        Screens.idle();
        return ((GridLayoutManager) grid.getLayoutManager()).getSpanCount();
    }
}
