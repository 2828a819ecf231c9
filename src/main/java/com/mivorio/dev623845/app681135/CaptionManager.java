/*
 * Process-wide caption toggler. getInstance builds one instance from the first context it is given
 * and reuses it afterwards. setCaptionVisible can start an alpha fade before it switches the
 * caption's visibility.
 */
package com.mivorio.dev623845.app681135;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Shows and hides the viewer's captions, fading them when asked to.
 */
final class CaptionManager {
    private static CaptionManager instance;
    private final long fadeMillis;

    private CaptionManager(Context context) {
        // The fade length is the platform's medium animation time, read once here, so later
        // contexts never change it.
        this.fadeMillis = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    static synchronized CaptionManager getInstance(Context context) {
        if (instance == null) {
            instance = new CaptionManager(context);
        }
        return instance;
    }

    void setCaptionVisible(View caption, boolean visible, boolean animate) {
        if (animate) {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(fadeMillis);
            caption.startAnimation(fade);
        }
        // Visibility changes at once, whether or not a fade was started.
        caption.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
