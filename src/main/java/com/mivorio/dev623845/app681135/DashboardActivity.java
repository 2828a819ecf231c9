/*
 * Dashboard base activity that, in onCreate, either hides the action bar or finds this activity's
 * position in the list from getActivityClassNames. It loads a content banner when the subclass
 * asks for ads and always preloads ads. The options menu adds a share item to the dashboard menu.
 * Item selection tries share first, then MenuItemHandler, then the superclass. Subclasses supply
 * the action bar and ad choices through the two abstract hooks.
 */
package com.mivorio.dev623845.app681135;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Base activity for dashboard screens, adding a share option to the menu.
 */
public abstract class DashboardActivity extends MivorioRecyclerActivity {
    /**
     * Released in onDestroy by clearing its drawables when it is set.
     */
    private ImageView backgroundImage;
    /**
     * Stays -1 when the action bar is hidden or when no listed class name matches this activity.
     */
    int activityIndex = -1;

    // Overridden Methods ----------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Adjust the action bar, or find the index of this activity
        if (shouldHideActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else {
            // The search runs only while the index is unset, so a value that is already set is
            // kept.
            if (activityIndex == -1) {
                String[] appActivities = getActivityClassNames();
                String thisActivity = this.getClass().getName();
                // Listed names are relative to the package: for a package "a.b" and an entry
                // "Home", the comparison is against "a.b.Home".
                String packagePrefix = this.getPackageName() + ".";
                for (int i = 0, length = appActivities.length; i < length; ++i) {

                    if (thisActivity.equals(packagePrefix + appActivities[i])) {
                        activityIndex = i;
                        break;
                    }
                }
            }
        }

        // Setup the ads
        if (shouldShowAds()) {
            // Requires the layout to contain a LinearLayout with id contentAdLayout to hold the
            // banner.
            LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
            AdHelper.loadBanner(this, contentAdLayout, AdSettings.Placement.CONTENT);
        }

        // Preloading happens whether or not this screen shows a banner.
        AdHelper.preloadAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // Add our own menu items
        MenuItem item = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
        // The share item is kept in the action bar with its icon, alongside any items from the
        // inflated dashboard menu.
        if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Do we have a background image?
        if (backgroundImage != null) {
            // Clearing both drawables drops the image view's references to them once the activity
            // is destroyed.
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true if share, MenuItemHandler or the superclass handles the item, and false
        // only when none of them does.
        if (item.getItemId() == R.id.share) {
            Intent shareIntent = ShareIntentFactory.createShareIntent(this);
            startActivity(shareIntent);
            return true;
        } else if (!MenuItemHandler.handleOptionsItem(this, item)) {
            if (super.onOptionsItemSelected(item)) {
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Protected Methods -----------------------------------------------------------------------
    protected abstract boolean shouldHideActionBar();
    /**
     * Read once in onCreate to decide whether a banner is loaded into contentAdLayout.
     */
    protected abstract boolean shouldShowAds();
}
