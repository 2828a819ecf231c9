/*
 * Template for the app's screens. onCreate applies the theme before the superclass sets up the
 * window and lets the subclass set its layout. It then sets up ads only when the subclass asks for
 * them and content ads are not disabled. Subclasses supply the layout, titles, ad choice and the
 * list of activity names, and the options menu sends Up through MenuItemHandler first.
 */
package com.mivorio.dev623845.app681135;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: theme, layout, ads and action bar.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether an ad network is in use. This app names only "none".
     */
    static class AdSettings {
        /**
         * CONTENT is the only placement; AdHelper.loadBanner takes it as a parameter.
         */
        enum Placement { CONTENT }

        boolean isEnabled(Context context, String network) {
            // Any network other than "none", null included, counts as enabled.
            return !"none".equals(network);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be in place before super.onCreate, so that the window and action bar are
        // created with it.
        setTheme(getThemeResource());
        super.onCreate(savedInstanceState);
        // The layout exists before setupAds runs, so ad code can find its views.
        setLayout();
        if (shouldShowAds() && !isContentAdDisabled()) {
            setupAds();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MenuItemHandler.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    // Subclasses fill their ad layout after calling this.
    public void setupAds() {
    }

    /**
     * onCreate never calls this; when the window has no support action bar it does nothing.
     */
    protected void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getActivityTitle());
            actionBar.setDisplayHomeAsUpEnabled(isBackEnabled());
        }
    }

    protected int getThemeResource() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected boolean isBackEnabled() {
        return false;
    }

    protected boolean isContentAdDisabled() {
        return false;
    }

    public abstract String[] getActivityClassNames();

    protected abstract String getScreenTitle();

    protected abstract String getActivityTitle();

    protected abstract boolean shouldShowAds();

    protected abstract void setLayout();
}
