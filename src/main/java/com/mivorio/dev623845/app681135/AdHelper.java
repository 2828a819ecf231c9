/*
 * Static ad hooks that screens call: loadBanner clears and collapses whatever layout it is given,
 * whatever the activity or placement, and preloadAds does nothing.
 */
package com.mivorio.dev623845.app681135;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service. The app's ad network is "none", so no ad is ever loaded: the ad
 * layout is left empty and hidden.
 */
final class AdHelper {
    private AdHelper() {
    }

    static void loadBanner(Activity activity, LinearLayout adLayout, MivorioActivity.AdSettings.Placement placement) {
        // A null layout is skipped, so a screen without an ad slot can still make the call.
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.setVisibility(View.GONE);
        }
    }

    static void preloadAds() {
        // No ad network, nothing to preload.
    }
}
