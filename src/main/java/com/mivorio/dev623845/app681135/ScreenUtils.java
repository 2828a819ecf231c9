/*
 * Reads screen facts from resources: the display width in pixels, and whether the size class is
 * large or above.
 */
package com.mivorio.dev623845.app681135;

import android.content.Context;
import android.content.res.Configuration;

final class ScreenUtils {
    private ScreenUtils() {
    }

    static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    // Large and extra-large screens adapt their column count to the grid's width.
    static boolean usesAdaptiveColumns(Context context) {
        // The mask keeps only the size bits; LARGE and XLARGE compare at or above LARGE, while
        // SMALL and NORMAL fall below it.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
